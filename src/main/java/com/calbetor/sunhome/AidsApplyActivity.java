/*
 * Shows the current user's applications returned by the queryAidsAdpatApply service as a paged
 * list of 15 rows per page, fetched through the base class's Volley queue. onCreate stores the
 * customer id and auth mark, initUrl builds the query from them and the current page, and
 * startRequest sends a GET whose parsed result goes to setAidsData, which replaces or extends
 * listOrder. AidsApplyAdapter draws listOrder and opens ApplyDetailActivity with the tapped row's
 * fields. When a load fails or its ret is rejected, page is stepped back, so the same page is
 * requested again next time.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.AidsApplyEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AidsApplyActivity extends MyAffairsBaseActivity{
    /**
     * The adapter reads this list directly. A page 1 result replaces it, even with null, and later
     * pages append to it.
     */
    protected List<AidsApplyEntity> listOrder;
    private static final String TAG = "AidsApplyActivity";
    AidsApplyAdapter aidsApplyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read by initUrl, so they have to be set before the first startRequest.
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        startRequest();
        setTitleText("辅具适配申请单");
    }

    @Override
    protected void initUrl(){
        // The page field is read at build time, and the page size is fixed at 15 rows.
        url = WorldData.BaseHttp  + "/MyService/queryAidsAdpatApply?authMark=" + authMark+"&customerId=" + customerId + "&pageSize=15" + "&pageNum=" + page;
    }

    @Override
    protected void startRequest() {
        initUrl();
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        Log.i(TAG, "url:" + url);
        // The dialog is local, so each request dismisses only the spinner it opened itself.
        final GsonRequest<AidsApplyListEntity> rawDataRequest = new GsonRequest(Request.Method.GET, url, AidsApplyListEntity.class, "cookie-token", new Response.Listener<AidsApplyListEntity>() {
            @Override
            public void onResponse(AidsApplyListEntity response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Called on both outcomes, so the list's refreshing state always ends.
                orderListView.onRefreshComplete();
                if (checkRet(response.ret, AidsApplyActivity.this)){
                    setAidsData(response.data);
                } else {
                    // When checkRet rejects the reply, an advanced page is rolled back; for
                    // example, page 2 returns to 1, while page 1 stays at 1.
                    if (page>1) page--;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                orderListView.onRefreshComplete();
                if (page>1) page--;
                Log.i(TAG,"error:" + error.getMessage());
                ToastHelper.showWarnToast(AidsApplyActivity.this, VolleyHelper.getMessage(error,AidsApplyActivity.this),0);
            }
        });
        rawDataRequest.setTag(TAG);
        // Caching is off so each page is refetched, and the TAG lets pending requests be cancelled
        // as a group.
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * page 1 assigns data directly. For higher pages, rows are appended one by one, while an empty
     * or null reply warns that there is no more data and decrements page, so a second load of page
     * 5 that returns nothing leaves page at 4.
     */
    private void setAidsData(List<AidsApplyEntity> data) {
        if (page>1) {
            if (data==null||data.size()==0) {
                ToastHelper.showWarnToast(this, "没有更多数据！", 1000);
                page--;
            } else {
                if (listOrder == null) listOrder = new ArrayList<AidsApplyEntity>();
                for (int i = 0; i < data.size(); i++) {
                    listOrder.add(data.get(i));
                }
            }
        } else {
            listOrder = data;
        }
        // Uses the adapter from initAdapter, which therefore must have run before a reply is
        // handled.
        aidsApplyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        aidsApplyAdapter = new AidsApplyAdapter(this);
        orderListView.setAdapter(aidsApplyAdapter);
    }

    public class AidsApplyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        public AidsApplyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 while the list is null, so no row is ever bound before data arrives.
            return listOrder == null ? 0 : listOrder.size();
        }

        @Override
        public Object getItem(int position) {
            return listOrder.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // The extra sections are hidden once, at inflate time; a reused view keeps that
                // state and supplies its holder from the tag.
                convertView = inflater.inflate(R.layout.listitem_order, null);
                setOperateInvisable(convertView);
                holder = new ViewHolder();
                holder.server_name = (TextView) convertView.findViewById(R.id.order_list_item_server_name);
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.order_time = (TextView) convertView.findViewById(R.id.order_list_item_order_time);
                holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AidsApplyEntity ety = listOrder.get(position);

            // The category id and op_type are shown as text mapped through Utils rather than as
            // the raw values.
            holder.server_name.setText(Utils.getAidsApplyName(ety.catid));
            holder.order_state.setText(Utils.getAidsApplyState(ety.op_type));
            holder.order_time.setText(ety.createTime);
            holder.order_id.setText("(单号:" + ety.id + ")");
            // The listener is replaced on every bind, so it always refers to the entity currently
            // shown in this row.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AidsApplyActivity.this, ApplyDetailActivity.class);
                    // Passes the index this activity was started with (0 if absent) plus the
                    // entity's fields; both dates go through DateUtil, and catid and op_type go
                    // through the same Utils mappings as the row.
                    intent.putExtra("index", getIndex());
                    intent.putExtra("id", ety.id);
                    intent.putExtra("time", DateUtil.formatEndateToChStrDate(ety.createTime));
                    intent.putExtra("allotmentTime", DateUtil.formatEndateToChStrDate(ety.allotmentTime));
                    intent.putExtra("catid", Utils.getAidsApplyName(ety.catid));
                    intent.putExtra("state", Utils.getAidsApplyState(ety.op_type));
                    intent.putExtra("userName", ety.userName);
                    intent.putExtra("userPhone", ety.user_phone);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        protected int getIndex() {
            return getIntent().getIntExtra("index", 0);
        }

        private void setOperateInvisable(View convertView) {
            LinearLayout ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            ll_address.setVisibility(View.GONE);
            LinearLayout ll_order_operate = (LinearLayout) convertView.findViewById(R.id.ll_order_operate);
            ll_order_operate.setVisibility(View.GONE);
        }

        public class ViewHolder {
            public TextView server_name;
            public TextView order_id;
            public TextView order_time;
            public TextView order_state;
        }
    }

    /**
     * Gson target for one page: checkRet tests ret, and data holds that page's rows or is null.
     */
    public class AidsApplyListEntity {
        public int ret;
        public List<AidsApplyEntity> data;
    }

}
