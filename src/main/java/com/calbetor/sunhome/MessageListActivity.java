/*
 * Shows the current user's system messages in a pull-to-refresh list and lets the user mark them
 * all as read. onCreate wires the "all read" bar to updateUserNewsStatus, builds the list and then
 * calls requestData. requestData sends a Volley GET; a reply is stored in the application's
 * msgList and passed to showList, while a failure sets msgList to null. Marking all read changes
 * read_flag on the entries in SunHomeApplication.Instance.msgList and redraws the adapter, without
 * reloading from the server.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.MessageListAdapter;
import com.calbetor.sunhome.entity.JobInfoData;
import com.calbetor.sunhome.entity.MessageEntity;
import com.calbetor.sunhome.entity.MessageWraper;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.LinkedList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    PullToRefreshListView mListView;
    public static List<JobInfoData> mJobData = new LinkedList<JobInfoData>();
    MessageListAdapter mAdapter;
    int possiton, id;
    private LinearLayout ll_all_read;
    private Boolean isread = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        inittopview();
        setTitleText("消息提醒");
        ll_all_read = (LinearLayout) findViewById(R.id.ll_all_read);
        ll_all_read.setVisibility(View.VISIBLE);
        ll_all_read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int customerId = UserInfoUtil.getCurUserCustomerId(MessageListActivity.this);
                String authMark = UserInfoUtil.getCurUserAuthMark(MessageListActivity.this);

                // The bulk update sends the same two query parameters as the list query: the
                // current user's auth mark and customer id.
                String url = WorldData.BaseHttp + "/MyService/updateAllUserNewsStatus?authMark=" + authMark
                        + "&customerId=" + customerId;
                updateUserNewsStatus(url);
            }
        });

        initCtrls();
        requestData();
    }

    private void initCtrls() {
        mListView = (PullToRefreshListView) findViewById(R.id.message_list_view);
        // BOTH turns on pull-down and pull-up. Both handlers reload the whole list through
        // requestData, and the query has no paging parameter, so pulling up fetches the same
        // result again.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e(TAG, "onPullDownToRefresh");
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e(TAG, "onPullUpToRefresh");
                requestData();
            }
        });


    }

    private void requestData() {
        // Both callbacks below close this dialog, so it never outlives the request.
        showLoadingDlg();
        int customerId = UserInfoUtil.getCurUserCustomerId(MessageListActivity.this);
        String authMark = UserInfoUtil.getCurUserAuthMark(MessageListActivity.this);

        String msgurl = WorldData.BaseHttp + "/BaseData/querySysNewInfo?authMark=" + authMark + "&customerId=" + customerId;

        LogUtil.e(TAG, msgurl);

        GsonRequest<MessageWraper> serviceTypeWrapperQuest = new GsonRequest<MessageWraper>(
                Request.Method.GET, msgurl, MessageWraper.class, "",
                new Response.Listener<MessageWraper>() {

                    @Override
                    public void onResponse(MessageWraper serviceTypeWraper) {

                        closeLoadingDlg();
                        // The list is kept on the application so the mark-all-read handler can
                        // flag the same entries later.
                        sunHomeApplication.msgList = serviceTypeWraper.data;
                        showList(serviceTypeWraper.data);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                closeLoadingDlg();
                // The error path never reaches showList, so it has to end the refresh animation
                // here.
                mListView.onRefreshComplete();
                // Clearing msgList stops the mark-all-read handler from flagging entries left over
                // from an earlier load; that handler checks for null.
                sunHomeApplication.msgList = null;
                Toast.makeText(MessageListActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });

        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);

    }

    private void showList(List<MessageEntity> messageEntityList) {
        // The first response creates and attaches the adapter; later responses only swap its data.
        // Every response ends the pull-to-refresh animation.
        mListView.onRefreshComplete();
        if (mAdapter == null) {
            mAdapter = new MessageListAdapter(MessageListActivity.this, messageEntityList, R.layout.listitem_message);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(messageEntityList);
        }
    }

    /**
     * Gson target for the reply to the bulk update. Nothing in this class reads its fields; only
     * reaching the success callback matters.
     */
    public class updateUserNewsStatusEntity {
        public String ret;
        public String desc;
        public String data;

    }

    /**
     * A modal progress dialog blocks the screen while the request runs. Any reply that Gson parses
     * is handled as success: every cached entry is marked read locally and the home screen is
     * flagged to refresh.
     */
    private void updateUserNewsStatus(String url) {

        Log.i(TAG, "url:" + url);
        Class c = updateUserNewsStatusEntity.class;
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        GsonRequest<updateUserNewsStatusEntity> serviceTypeWrapperQuest = new GsonRequest<updateUserNewsStatusEntity>(
                Request.Method.GET, url, c, "",
                new Response.Listener<updateUserNewsStatusEntity>() {

                    @Override
                    public void onResponse(updateUserNewsStatusEntity serviceTypeWraper) {
                        Log.i(TAG, "url response");
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // The message list is null when loading it failed
                        if (SunHomeApplication.Instance.msgList != null) {
                            for (MessageEntity i : SunHomeApplication.Instance.msgList) {
                                // "1" is the value this code writes to mark an entry as read.
                                i.read_flag = "1";
                            }
                        }
                        if (mAdapter != null) {
                            // Redraws the visible rows so they pick up the changed flags. The null
                            // check covers a tap that arrives before the first list reply has
                            // created the adapter.
                            mAdapter.notifyDataSetChanged();
                        }
                        // Sets a static flag that HomeActivity_Cx reads, so the read state is
                        // refreshed there too.
                        HomeActivity_Cx.refreshMsg = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(MessageListActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();

            }
        });

        serviceTypeWrapperQuest.setTag("updateUserNewsStatus");
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }
}
