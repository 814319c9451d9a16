/*
 * Shows the current user's subsidy coupons in a pull-to-refresh list, with two top tabs that
 * switch between unused and used coupons. A tab click sets isUsed and starts a Volley GET for that
 * tab. When the response arrives, it is dropped if the tab has changed since, or if checkRet
 * rejects its ret code. Otherwise it replaces the shared listCoupon, updates the total line and
 * notifies CouponAdapter, which reads isUsed to pick the row layout. Pulling down or up refetches
 * the current tab's whole list, and each request shows a loading dialog that both of its listeners
 * close.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CouponUsedEntity;
import com.calbetor.sunhome.fragment.CouponUsedFragment.CouponListEntity;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTitle;
    LinearLayout mLlBack;
    ImageButton mIvBack;
    private TextView mTvOrder;
    private TextView mTvHome;

    private TextView tv_top_right;
    private TextView tv_top_left;

    private LinearLayout view1;
    private LinearLayout view2;

    /**
     * The previously highlighted tab container and its label, which selectTabView resets before
     * highlighting the new index.
     */
    private View preSelectView;
    private TextView mTvPre;

    private View nomal_view;
    private View insurance_view;

    RelativeLayout ll_designer_top;
    ViewPager mViewPager;
    private PullToRefreshListView orderListView;
    private TextView tv_total;
    CouponAdapter adapter;


    private VolleyHelper volleyHelper;
    private final String TAG = "MyCouponActivity";

    /**
     * Shared by both request listeners and CouponAdapter; it stays null until the first accepted
     * response, and every later response replaces it whole instead of appending.
     */
    private List<CouponUsedEntity> listCoupon;
    /**
     * Tab state: false means the left (unused) tab, true the right (used) tab. Response listeners
     * read it when the reply arrives to discard stale results, and getView reads it to choose the
     * row layout.
     */
    private Boolean isUsed = false;
    /**
     * Records which tab the last applied response belonged to; in this file it is only written by
     * the listeners and logged in getView.
     */
    private Boolean lastIsUsed = false;
    private int customerId;
    private String authMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);

        initTopView();

        ll_designer_top = (RelativeLayout) findViewById(R.id.rl_top);

        tv_top_left = (TextView) findViewById(R.id.tv_top_left);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        tv_top_left.setBackgroundResource(R.drawable.top_border_left_checked);
        tv_top_left.setTextColor(Color.WHITE);
        tv_top_left.setOnClickListener(this);

        tv_top_right.setOnClickListener(this);

        orderListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
        tv_total = (TextView) findViewById(R.id.tv_total);

        // BOTH enables pull-down and pull-up, but both handlers below refetch the full list for
        // the current tab, so pull-up does not page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            	Log.i("zzzz", "onPullDownToRefresh");
                if (isUsed) {
                    startRequestUsed();
                } else {
                    startRequestUnused();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (isUsed) {
                    startRequestUsed();
                } else {
                    startRequestUnused();
                }
            }
        });

        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        adapter = new CouponAdapter(this);
        orderListView.setAdapter(adapter);

        // The helper is created before the first request because startRequestUnused adds to its
        // API request queue.
        volleyHelper = VolleyHelper.getInstance(this);
        // The first load matches the left tab, which is styled as checked above.
        startRequestUnused();
    }


    /**
     * Credentials are re-read on every call, so the URL always carries the values UserInfoUtil
     * returns at request time, not those cached in onCreate.
     */
    private void startRequestUnused() {
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        showLoadingDlg();
        // The empty-string concatenation turns the int customerId into the String the URL builder
        // takes.
        String url = WorldData.GetUnusedCouponsURL("" + customerId, authMark);
        Log.i("zzzz", "url:" + url);
        GsonRequest<CouponListEntity> rawDataRequest = new GsonRequest<CouponListEntity>(Request.Method.GET,
                url, CouponListEntity.class,
                "cookie-token",
                new Response.Listener<CouponListEntity>() {
                    @Override
                    public void onResponse(CouponListEntity response) {
                        Log.i("zzzz", "onResponse");
                        closeLoadingDlg();
                        // Refresh completion runs before the ret and tab checks, so the pull
                        // indicator resets even when the response is rejected or discarded.
                        orderListView.onRefreshComplete();
                        if (!checkRet(response.ret, MyCouponActivity.this)) {
                            return;
                        }

                        // Guards against a late reply: if the user switched to the used tab after
                        // this request went out, writing unused data here would overwrite the list
                        // the adapter is rendering as used rows.
                        if (isUsed) {
                            return;
                        }
                        listCoupon = response.data;
                        tv_total.setVisibility(View.VISIBLE);
                        //需要累加
                        int total = 0;
                        // The total is the sum of each entry's unUsedNum, not the row count; for
                        // example, two rows with 2 and 3 give "5张".
                        for(int i=0;i<listCoupon.size();i++) {
                        	total += listCoupon.get(i).unUsedNum;
                        }
                        tv_total.setText("总计有未使用补贴券" + total + "张");
                        Log.i("zzzz", "listCoupon.size:" + listCoupon.size());
                        adapter.notifyDataSetChanged();
                        lastIsUsed = isUsed;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("zzzz", "onErrorResponse:" + error.toString());
                        closeLoadingDlg();
                        // On failure the total line is hidden, but listCoupon and the rows already
                        // shown are left as they were.
                        tv_total.setVisibility(View.GONE);
                        orderListView.onRefreshComplete();
                    }
                });
        // The tag groups these requests under the activity name on the shared queue, and disabling
        // the cache makes each refresh hit the network.
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * Mirrors startRequestUnused with two differences: the stale-reply guard is inverted, and the
     * total counts rows rather than summing unUsedNum.
     */
    private void startRequestUsed() {
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        showLoadingDlg();

        String url = WorldData.GetUsedCouponsURL("" + customerId, authMark);
        Log.i("zzzz", "url:" + url);
        GsonRequest<CouponListEntity> rawDataRequest = new GsonRequest<CouponListEntity>(Request.Method.GET,
                url, CouponListEntity.class,
                "cookie-token",
                new Response.Listener<CouponListEntity>() {
                    @Override
                    public void onResponse(CouponListEntity response) {
                        Log.i("zzzz", "onResponse");
                        closeLoadingDlg();
                        orderListView.onRefreshComplete();
                        if (!checkRet(response.ret, MyCouponActivity.this)) {
                            return;
                        }
                        if (!isUsed) {
                            return;
                        }
                        tv_total.setVisibility(View.VISIBLE);
                        // Each used coupon is one row, so the count is simply the size of the
                        // returned list.
                        tv_total.setText("总计有已使用补贴券" + response.data.size() + "张");
                        listCoupon = response.data;
                        Log.i("zzzz", "listCoupon.size:" + listCoupon.size());
                        adapter.notifyDataSetChanged();
                        lastIsUsed = isUsed;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("zzzz", "onErrorResponse:" + error.toString());
                        closeLoadingDlg();
                        tv_total.setVisibility(View.GONE);
                        orderListView.onRefreshComplete();
                    }
                });
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }


    /**
     * Sets the title and routes both the back container and its image button to mOnClickListener,
     * so tapping either one closes the screen.
     */
    private void initTopView() {
        mTitle = (TextView) findViewById(R.id.tv_top_title);
        mTitle.setText("补贴券");
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);
        mIvBack = (ImageButton) findViewById(R.id.img_top_back_back);
        mIvBack.setOnClickListener(mOnClickListener);
    }

    /**
     * Handles the header back controls plus two tab ids that read an Integer page index from the
     * clicked view's tag. Any view sent to those cases needs such a tag, or the cast fails.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // There is no break here on purpose: the image button falls through to the ll_back
                // case and also calls finish().
                case R.id.img_top_back_back:

                case R.id.ll_back:
                    finish();
                    break;
                case R.id.ll_insurance_order:
                    selectTabView((Integer) v.getTag());
                    mViewPager.setCurrentItem((Integer) v.getTag());
                    break;
                case R.id.ll_nomal_order:
                    selectTabView((Integer) v.getTag());
                    mViewPager.setCurrentItem((Integer) v.getTag());
                    break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zzzz", "onActivityResult");
    }

    /**
     * Moves the selected state and blue text colour from the previous tab to views[index] and
     * swaps the two indicator views. The index must be 0 or 1, because it directly indexes
     * two-element arrays.
     */
    private void selectTabView(int index) {
        preSelectView.setSelected(false);
        View[] views = {view1, view2};

        preSelectView = views[index];
        preSelectView.setSelected(true);

        mTvPre.setTextColor(0xff333333);
        TextView[] tvViews = {mTvOrder, mTvHome};
        mTvPre = tvViews[index];
        mTvPre.setTextColor(0xff0093D9);

        // Index 0 shows nomal_view and hides insurance_view; any other index does the reverse.
        if (index == 0) {
            insurance_view.setVisibility(View.INVISIBLE);
            nomal_view.setVisibility(View.VISIBLE);
        } else {
            nomal_view.setVisibility(View.INVISIBLE);
            insurance_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the application-wide instance to cancel its dialog, so a loading dialog still open
        // when the activity is destroyed is not left behind.
        SunHomeApplication.Instance.cancelDialog();
    }

    /**
     * Tab handler for the two top labels: it swaps their background and text colours, then
     * switches isUsed and reloads.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_top_left:
                tv_top_left.setBackgroundResource(R.drawable.top_border_left_checked);
                tv_top_right.setBackgroundResource(R.drawable.top_border_right);
                tv_top_left.setTextColor(Color.WHITE);
                tv_top_right.setTextColor(Color.BLACK);
                // isUsed is set before the request starts, so a reply for the other tab that
                // arrives afterwards fails its listener's guard and is ignored.
                isUsed = false;
                startRequestUnused();
                break;
            case R.id.tv_top_right:
                tv_top_left.setBackgroundResource(R.drawable.top_border_left);
                tv_top_right.setBackgroundResource(R.drawable.top_border_left_checked);
                tv_top_left.setTextColor(Color.BLACK);
                tv_top_right.setTextColor(Color.WHITE);
                // Set before startRequestUsed so its listener's guard accepts the reply, and so
                // getView switches to the used-row layout.
                isUsed = true;
                startRequestUsed();
                break;
            default:
                break;
        }
    }


    /**
     * Renders listCoupon straight from the enclosing activity without keeping its own copy, so
     * each listener must call notifyDataSetChanged after replacing that list.
     */
    public class CouponAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public CouponAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // Returning 0 while listCoupon is null lets the list attach before any data arrives.
            return (listCoupon == null) ? 0 : listCoupon.size();
        }

        @Override
        public Object getItem(int position) {
            return listCoupon.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            Log.i("zzzz", "isUsed:" + String.valueOf(isUsed));
            Log.i("zzzz", "lastIsUsed:" + String.valueOf(lastIsUsed));
            // Row recycling: only a new row is inflated and has its child views looked up, and the
            // holder is kept in the row's tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_coupon, null);
                viewHolder = new ViewHolder();
                viewHolder.coupon_name = (TextView) convertView.findViewById(R.id.couponName);
                viewHolder.useDate = (TextView) convertView.findViewById(R.id.used_date);
                viewHolder.orderid = (TextView) convertView.findViewById(R.id.order_id);
                viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
                viewHolder.ll_used = (LinearLayout) convertView.findViewById(R.id.ll_used);
                viewHolder.ll_unused = (LinearLayout) convertView.findViewById(R.id.ll_unused);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both sections live in the same row layout, so one is hidden and the other shown on
            // every bind. A recycled row can come from either tab, so both visibilities must be
            // set every time.
            if (isUsed) {
                viewHolder.ll_unused.setVisibility(View.GONE);
                viewHolder.ll_used.setVisibility(View.VISIBLE);
                viewHolder.coupon_name.setText(listCoupon.get(position).couponName);
                viewHolder.useDate.setText(listCoupon.get(position).useDate);
                viewHolder.orderid.setText("订单号：" + listCoupon.get(position).orderId);
            } else {
                viewHolder.ll_used.setVisibility(View.GONE);
                viewHolder.ll_unused.setVisibility(View.VISIBLE);
                viewHolder.coupon_name.setText(listCoupon.get(position).couponName);
                // In the unused tab, each entry carries its remaining quantity; this is the same
                // unUsedNum that the unused listener sums into the total.
                viewHolder.tv_index.setText("当前数量：" + listCoupon.get(position).unUsedNum);
            }
            return convertView;
        }

        /**
         * Caches child view references for one inflated row so that binding skips repeated
         * findViewById calls; getView fills in the six fields it uses.
         */
        public class ViewHolder {
            public TextView coupon_name;
            public TextView useDate;
            public TextView orderid;

            public TextView coupon_price;
            public TextView fuhao;
            public TextView tv_index;
            public TextView coupon_order_amount;

            public TextView server_content;
            public LinearLayout ll_used;
            public LinearLayout ll_unused;
        }
    }

}
