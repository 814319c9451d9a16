/*
 * Lists the current user's assistance orders, fetched from the server and filtered by status
 * through three top tabs. A tab click stores the view's tag in currentFilter, and getRequestUrl
 * maps that key to a status list before doFilterData issues a GET. The same request runs on every
 * resume and on every pull-down. Replies reach OutGoingOrdersAdapter through showList, and each
 * reply path ends the pull-to-refresh spinner. A new-order button opens the volunteer map for a
 * result and shows the message it returns.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.OutGoingOrdersAdapter;
import com.calbetor.sunhome.entity.OutGoingListItem;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * main page for user order .shows orders' list
 */
public class ZhuCanOrderListActivity extends BaseActivity {
    private final static String TAG = "ZhuCanOrderListActivity";

    //ui elements
    PullToRefreshListView mListView;
    //append,set adapter
    OutGoingOrdersAdapter mAdapter;

    /**
     * Filtering only applies when this value matches a key of filterMap. Tab clicks replace it
     * with the tab view's tag, and an unknown tag falls back to no status filter in getRequestUrl.
     */
    private String currentFilter = "all";
    private HashMap<String,String> filterMap = new HashMap<String,String>(){{
        put("all","-1");  //0待确认 1 待服务 2 已咨询 3 办理中 4 服务完成 5待评分 6已评分 7 取消
        // %2c is a URL-encoded comma, so this entry sends the status list 2,3,4 in a single
        // parameter; "finish" likewise sends 5,6.
        put("doing","2%2c3%2c4");
        put("finish","5%2c6");
    }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_outgoing_orders);

        initialView();
    }

    private void initialView() {
        initialTopBar();

        // All three tabs share one listener, which tells them apart by view id and reads the
        // filter key from the view's tag.
        findViewById(R.id.tv_order_all).setOnClickListener(onTopButtonClicked);
        findViewById(R.id.tv_order_all).setContentDescription("查看所有订单");
        findViewById(R.id.tv_order_doing).setOnClickListener(onTopButtonClicked);
        findViewById(R.id.tv_order_doing).setContentDescription("查看服务中的订单");
        findViewById(R.id.tv_order_finish).setOnClickListener(onTopButtonClicked);
        findViewById(R.id.tv_order_finish).setContentDescription("查看完成的订单");

        initialList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads each time the screen returns to the foreground, including after the
        // new-order screen closes, so a submitted order appears without a manual refresh.
        doFilterData();
    }

    View.OnClickListener onTopButtonClicked = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            //数据刷新:
            currentFilter = (String) v.getTag();

            //详细处理:
            int id = v.getId();
            // All three backgrounds are reset first so only the clicked tab stays highlighted. The
            // left and right tabs have their own checked drawables, and any other id is treated as
            // the center tab.
            unFocusTopButton();
            if (id == R.id.tv_order_all){
                focusLeftButton();
            }else if(id == R.id.tv_order_finish){
                focusRightButton();
            }else{
                foucusCenterButton(id);
            }

            //重新获取服务器数据
            doFilterData();
        }
    };

    private void unFocusTopButton(){
        findViewById(R.id.tv_order_all).setBackground(getResources().getDrawable(R.drawable.top_border_left));
        findViewById(R.id.tv_order_doing).setBackground(getResources().getDrawable(R.drawable.top_border_center));
        findViewById(R.id.tv_order_finish).setBackground(getResources().getDrawable(R.drawable.top_border_right));
    }
    private void focusLeftButton(){
        findViewById(R.id.tv_order_all).setBackground(getResources().getDrawable(R.drawable.top_border_left_checked));
    }
    private void focusRightButton(){
        findViewById(R.id.tv_order_finish).setBackground(getResources().getDrawable(R.drawable.top_border_right_checked));
    }
    private void foucusCenterButton(int id){
        findViewById(id).setBackground(getResources().getDrawable(R.drawable.top_border_center_checked));
    }

    private void initialTopBar(){
        //buttons
        View newOrder = findViewById(R.id.bt_neworder);
        newOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNewOrderClicked();
            }
        });
    }


    private void initialList(){
        mListView = (PullToRefreshListView) findViewById(R.id.order_list_view);

        // Only pull-down is enabled, so onPullUpToRefresh never fires and no further pages are
        // loaded.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                doFilterData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });

        // The list starts empty; showList replaces the adapter's data after each successful reply.
        mAdapter = new OutGoingOrdersAdapter(this, new ArrayList<OutGoingListItem>());
        mListView.setAdapter(mAdapter);
    }

    //new order
    private void onNewOrderClicked(){
        Intent intent = new Intent(this, ZhuCanVolunteerMap.class);
        // Request code 1 is the value matched in onActivityResult.
        startActivityForResult(intent, 1); // 启动新的Activity
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: //接收提交订单成功通知
                // Only the presence of returned data is checked, not resultCode. A child that
                // finishes without setting a result delivers null here, and nothing is shown.
                if (data != null) {
                    String result = data.getExtras().getString("msg");
                    showNotifyMessage("提交订成功！",result);
                }
                break;
            default:
                break;

        }
    }

    //
    // 数据请求
    //
    public void doFilterData(){
        // Each call shows the loading dialog and sends a new request; both the success and the
        // error listener call closeLoadingDlg.
        showLoadingDlg();
        String reqUrl = getRequestUrl();
        Log.i(TAG, "get data with url:"+reqUrl);

        GsonRequest<OutGoingListItem.OutGoingListRet> request =
                new GsonRequest<>(Request.Method.GET,
                        reqUrl,
                        OutGoingListItem.OutGoingListRet.class,
                        "",
                        new Response.Listener<OutGoingListItem.OutGoingListRet>() {
                            @Override
                            public void onResponse(OutGoingListItem.OutGoingListRet response) {
                                Log.i(TAG, "response:" + response);
                                closeLoadingDlg();

                                // When ret is not 1, the list keeps its previous rows and checkRet
                                // handles the code.
                                if (response.ret == 1) {
                                    showList(response.data);
                                }else{
                                    mListView.onRefreshComplete();
                                    checkRet(response.ret,ZhuCanOrderListActivity.this);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                closeLoadingDlg();

                                mListView.onRefreshComplete();
                                Log.e(TAG, error.getMessage(), error);
                                showNotifyMessage("请求失败！", "" + VolleyHelper.getMessage(error, getApplicationContext()));
                            }
                        });

        VolleyHelper.getInstance(this).getAPIRequestQueue().add(request);

    }

    /**
     * Example: "finish" maps to 5%2c6 and yields "...&order_satus=5%2c6&pageNum=0&pageSize=50".
     * "all" maps to -1, which leaves out order_satus entirely. In either case only the first page,
     * at most 50 orders, is requested.
     */
    private String getRequestUrl(){
        String strList = "-1";
        if(filterMap.containsKey(currentFilter)){
            strList = filterMap.get(currentFilter);
        }

        String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!queryOrderList.action";
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        int customerId = UserInfoUtil.getCurUserCustomerId(this);

        String url = "";
        if (strList.equals("-1")) {  //0待确认 1 待服务 2 已咨询 3 办理中 4 服务完成 5待评分 6已评分 7 取消
            url = String.format("%s?authMark=%s&customer_id=%d&&pageNum=0&pageSize=50", urlString, authMark, customerId);
        }else {
            url = String.format("%s?authMark=%s&customer_id=%d&order_satus=%s&pageNum=0&pageSize=50", urlString, authMark, customerId, strList);
        }
        return url;
    }

    /**
     * A null list from the server is replaced by an empty one, so the adapter clears instead of
     * keeping old rows.
     */
    private void showList(List<OutGoingListItem> datas){
        mListView.onRefreshComplete();
        if (datas == null){
            mAdapter.updateData(new ArrayList<OutGoingListItem>());
        }else {
            mAdapter.updateData( datas);
        }
    }
}
