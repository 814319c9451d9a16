/*
 * Hosts two order lists in a ViewPager: an OrderFragment at page 0 and an InsuranceOrderFragment
 * at page 1, with a tab strip whose two tabs are tagged 0 and 1. Tab clicks and page swipes both
 * go through selectTabView, which moves the selected state, the highlight color and the underline
 * view to the chosen tab. The first time the fragment becomes visible, and each time it is hidden
 * after being visible, it raises the shared refresh flag so the child lists reload when they next
 * resume. Results from order actions are passed to the order list by its position in fragmentList.
 */
package com.calbetor.sunhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class OrderFragmentNew extends Fragment {
    private static final String TAG = "OrderFragmentNew";
    private View currentView;


    private LinearLayout view1,view2 ;
    private TextView mTvHome,mTvPre, mTvOrder;
    private View insurance_view,nomal_view;
    private View preSelectView;
    /**
     * TAG_FIRST marks that the first-visible refresh has not yet run. TAG_VISIBLE records the last
     * visibility, so only a change from visible to hidden triggers another refresh.
     */
    public boolean TAG_FIRST = true;
    public boolean TAG_VISIBLE=false;

    ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    /**
     * Each tab's tag holds its page index, so one listener serves both tabs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectTabView((int) v.getTag());
            mViewPager.setCurrentItem((int) v.getTag());
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        initialView(inflater, container, savedInstanceState);

        return currentView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            if (TAG_FIRST) {
                // setRefresh only raises flags. The actual reload happens when the children next
                // run onResume.
                OrderFragment.setRefresh();
                TAG_FIRST = false;
            }

            if(fragmentList!=null)
            {
            }

            TAG_VISIBLE = true;
        } else {
            if (TAG_VISIBLE) {
                //将可视状态置为false
                TAG_VISIBLE = false;
                if (fragmentList != null) {
                }
                OrderFragment.setRefresh();
            }
        }
    }

    private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // As in OrderFragment, the inflated view is kept and reused, and detached from any old
        // parent before it is returned.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.orderfragmentnew, container, false);
        }
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent != null) {
            parent.removeView(currentView);
        }

        // initView must run before initViewpager, because the page listener calls selectTabView,
        // which reads the tab views and text views that initView assigns.
        initView();
        initViewpager();


    }

    public void initView() {
        view1 = (LinearLayout) currentView.findViewById(R.id.ll_nomal_order);
        view2 = (LinearLayout) currentView.findViewById(R.id.ll_insurance_order);
        insurance_view = currentView.findViewById(R.id.insurance_view);
        nomal_view = currentView.findViewById(R.id.nomal_view);
        view1.setOnClickListener(mOnClickListener);
        view2.setOnClickListener(mOnClickListener);
        view1.setTag(0);
        view2.setTag(1);

        mTvHome = (TextView) currentView.findViewById(R.id.text_home);
        mTvOrder = (TextView) currentView.findViewById(R.id.text_order);
        // Tab 0 pairs with mTvOrder and tab 1 with mTvHome, matching the arrays in selectTabView.
        // mTvPre tracks the one that is currently highlighted.
        mTvPre=mTvOrder;
        mTvPre.setTextColor(0xff0093d9);


        preSelectView = view1;
        preSelectView.setSelected(true);
        insurance_view.setVisibility(View.INVISIBLE);
    }

    public void initViewpager() {


        mViewPager = (ViewPager) currentView.findViewById(R.id.pager);

        // The children are created once per instance. The order of the adds fixes page 0 as the
        // order list and page 1 as the insurance list, which loadListData and setOrderDone rely on
        // when they cast by index.
        if (fragmentList == null || fragmentList.size() == 0) {
            fragmentList = new ArrayList<Fragment>();
            InsuranceOrderFragment insuranceOrderFragment = new InsuranceOrderFragment();
            OrderFragment orderFragment = new OrderFragment();
            fragmentList.add(orderFragment);
            fragmentList.add(insuranceOrderFragment);
        }
        // The child fragment manager makes the pages children of this fragment.
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                selectTabView(position);
            }
        });
    }

    private void selectTabView(int index) {
        preSelectView.setSelected(false);
        View[] views = {view1, view2};
        // index must be 0 or 1, since any other value falls outside these two-element arrays.
        preSelectView = views[index];
        preSelectView.setSelected(true);

        mTvPre.setTextColor(0xff333333);
        TextView []  strings = {mTvOrder, mTvHome};
        mTvPre = strings[index];
        mTvPre.setTextColor(0xff0093d9);
        if(index == 0){
            insurance_view.setVisibility(View.INVISIBLE);
            nomal_view.setVisibility(View.VISIBLE);
        } else {
            nomal_view.setVisibility(View.INVISIBLE);
            insurance_view.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Asks both children to reload, then switches the pager to page 1.
     */
    public void loadListData() {
        ((OrderFragment)fragmentList.get(0)).loadListData();
        ((InsuranceOrderFragment)fragmentList.get(1)).loadListData();
        mViewPager.setCurrentItem(1);
    }

    public void setOrderDone(String orderid,int state) {
        ((OrderFragment)fragmentList.get(0)).setOrderDone(orderid,state);
    }

    /**
     * Uses the same extras as OrderFragment. A successful review passes state 7 and a successful
     * cancel passes state 0, both to the order list at index 0.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"onActivityResult new ");
        if(data != null) {
            String yelp = data.getStringExtra("sendYelp");
            String cancelOrder = data.getStringExtra("cancelOrder");
            if (yelp != null && yelp.equals("success")) {
                String orderId = data.getStringExtra("order_id");
                setOrderDone(orderId, 7);

            } else if (cancelOrder != null && cancelOrder.equals("success")) {
                String orderId = data.getStringExtra("order_id");
                setOrderDone(orderId, 0);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
