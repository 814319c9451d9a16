/*
 * Shows the user's bookings in a two-page swipeable pager with a matching pair of tabs above it,
 * plus a back control and a link to the history screen. Page 0 holds the ordinary order list and
 * page 1 the insurance order list. The tab views carry those same numbers as tags. Tapping a tab
 * and swiping the pager both end in selectTabView. That method moves the selected state, the
 * highlight text colour and the indicator view from the previous tab to the new one.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.adapter.MyFragmentPagerAdapter;
import com.calbetor.sunhome.fragment.InsuranceOrderFragment;
import com.calbetor.sunhome.fragment.OrderFragment;

import java.util.ArrayList;

public class OrderListActivity extends FragmentActivity {

    private ArrayList<Fragment> fragmentList;
    private TextView mTitle;
    LinearLayout mLlBack;
    ImageButton mIvBack;
    LinearLayout llHistoryOrder;
    public boolean TAG_FIRST = true;
    public boolean TAG_VISIBLE = false;

    private View nomal_view;
    private View insurance_view;

    private LinearLayout view1;
    private LinearLayout view2;

    private TextView mTvOrder;
    private TextView mTvHome;
    private TextView mTvPre;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderfragmentnew);
        // initView must run before initViewpager, because the pager's page listener calls
        // selectTabView, which dereferences the preSelectView and mTvPre that initView sets.
        initTopView();
        initView();
        initViewpager();
    }

    private void initTopView() {
        mTitle = (TextView) findViewById(R.id.tv_top_title);
        mTitle.setText("我的预约");
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);
        mIvBack = (ImageButton) findViewById(R.id.img_top_back_back);
        mIvBack.setOnClickListener(mOnClickListener);
        llHistoryOrder = (LinearLayout) findViewById(R.id.ll_history);
        llHistoryOrder.setVisibility(View.VISIBLE);
        llHistoryOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderListActivity.this, HistoryOrderActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * One listener serves the back button, the back area and both tabs; the two tabs are told
     * apart only by the integer tag that initView gives them.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_top_back_back:
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.ll_nomal_order:
                case R.id.ll_insurance_order:
                    selectTabView((Integer) v.getTag());
                    // Moving the pager can also fire onPageSelected, which calls selectTabView
                    // again with the same index; running it twice gives the same result.
                    mViewPager.setCurrentItem((Integer) v.getTag());
                    break;
            }
        }
    };

    public void initView() {
        view1 = (LinearLayout) findViewById(R.id.ll_nomal_order);
        view2 = (LinearLayout) findViewById(R.id.ll_insurance_order);
        insurance_view = findViewById(R.id.insurance_view);
        nomal_view = findViewById(R.id.nomal_view);
        view1.setOnClickListener(mOnClickListener);
        view2.setOnClickListener(mOnClickListener);
        view1.setTag(0);
        view2.setTag(1);
        mTvHome = (TextView) findViewById(R.id.text_home);
        mTvOrder = (TextView) findViewById(R.id.text_order);
        // mTvPre tracks the highlighted tab label and starts on the order label to match page 0.
        mTvPre = mTvOrder;
        mTvPre.setTextColor(0xFF0093D9);
        preSelectView = view1;
        view1.setSelected(true);
        insurance_view.setVisibility(View.INVISIBLE);
    }

    /**
     * Tab view currently marked selected; it is null until initView runs.
     */
    private View preSelectView;

    /**
     * Only index 0 or 1 is valid; any other value fails on the two-element arrays. Example: index
     * 1 deselects view1 and selects view2. It sets the order label to 0xFF333333 and the home
     * label to 0xFF0093D9, then shows insurance_view in place of nomal_view.
     */
    private void selectTabView(int index) {
        preSelectView.setSelected(false);
        Object view[] = {view1, view2};
        preSelectView = (View) view[index];
        preSelectView.setSelected(true);

        mTvPre.setTextColor(0xFF333333);
        TextView t[] = {mTvOrder, mTvHome};
        mTvPre = t[index];
        mTvPre.setTextColor(0xFF0093D9);
        if (index == 0) {
            insurance_view.setVisibility(View.INVISIBLE);
            nomal_view.setVisibility(View.VISIBLE);
        } else {
            nomal_view.setVisibility(View.INVISIBLE);
            insurance_view.setVisibility(View.VISIBLE);
        }
    }

    public void initViewpager() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The fragments are built only when the list is absent or empty; their insertion order
        // fixes which page each tab tag points at.
        if (fragmentList == null || fragmentList.size() == 0) {
            fragmentList = new ArrayList<Fragment>();
            Fragment insuranceOrderFragment = new InsuranceOrderFragment();
            Fragment orderFragment = new OrderFragment();
            fragmentList.add(orderFragment);
            fragmentList.add(insuranceOrderFragment);
        }
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(myFragmentPagerAdapter);
        // The page listener is attached after this call, so the starting tab state comes from
        // initView rather than from a callback.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTabView(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the application-wide instance to cancel its dialog when this screen is destroyed.
        SunHomeApplication.Instance.cancelDialog();
    }
}
