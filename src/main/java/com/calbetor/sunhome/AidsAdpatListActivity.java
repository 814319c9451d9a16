/*
 * Shows the current user's applications returned by the queryAidsApply service as a paged list,
 * loading 15 rows per page through the base class's shared Volley queue. onCreate stores the
 * user's customer id and auth mark, initUrl puts them into the URL together with the current page,
 * and startRequest issues a GET whose parsed result setAidsData either uses to replace listOrder
 * or appends to it. AidsAdpatAdapter renders listOrder and opens ApplyDetailActivity for a tapped
 * row. A failed or rejected load moves page back by one, so the next request asks for the same
 * page again.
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
import com.calbetor.sunhome.entity.AidsAdpatEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class AidsAdpatListActivity extends MyAffairsBaseActivity {
    /**
     * Backs the adapter: it is replaced wholesale by a page 1 result and appended to for later
     * pages. It may be null, which the adapter counts as empty.
     */
    protected List<AidsAdpatEntity> listOrder;
    private static final String TAG = "AidsAdpatListActivity";
    AidsAdpatAdapter aidsAdpatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // customerId and authMark must be set before startRequest, because initUrl reads them when
        // it builds the query.
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        startRequest();
        setTitleText("爬楼机资格申请单");
    }

    @Override
    protected void initUrl(){
        // pageNum takes whatever value page holds at call time, and pageSize is fixed at 15.
        url = WorldData.BaseHttp  + "/MyService/queryAidsApply?authMark=" + authMark+"&customerId=" + customerId + "&pageSize=15" + "&pageNum=" + page;
    }

    @Override
    protected void startRequest() {
        initUrl();
        // The spinner belongs to this single request, so each call shows and dismisses its own
        // dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        Log.i(TAG, "url:" + url);
        final GsonRequest<AidsAdpatListEntity> rawDataRequest = new GsonRequest(Request.Method.GET, url, AidsAdpatListEntity.class, "cookie-token", new Response.Listener<AidsAdpatListEntity>() {
            @Override
            public void onResponse(AidsAdpatListEntity response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // onRefreshComplete runs on both the success and the error path, so the list
                // leaves its refreshing state whatever the outcome.
                orderListView.onRefreshComplete();
                if (checkRet(response.ret, AidsAdpatListActivity.this)){
                    setAidsData(response.data);
                } else {
                    // A rejected ret undoes the page advance: a failed load of page 3 leaves page
                    // at 2, so the next load asks for page 3 again. Page 1 is never decremented.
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
                ToastHelper.showWarnToast(AidsAdpatListActivity.this, VolleyHelper.getMessage(error,AidsAdpatListActivity.this),0);
            }
        });
        // The tag lets the queue cancel these requests by TAG, and turning off the cache makes
        // every page load go to the server.
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * For page 1 the response replaces the list outright, even when it is null. For later pages,
     * non-empty results are appended, while an empty or null result shows the "no more data" toast
     * and steps page back; for example, page 4 returning 0 rows leaves listOrder unchanged and
     * page at 3.
     */
    private void setAidsData(List<AidsAdpatEntity> data) {
        if (page>1) {
            if (data==null||data.size()==0) {
                ToastHelper.showWarnToast(this, "没有更多数据！", 1000);
                page--;
            } else {
                if (listOrder == null) listOrder = new ArrayList<AidsAdpatEntity>();
                for (int i = 0; i < data.size(); i++) {
                    listOrder.add(data.get(i));
                }
            }
        } else {
            listOrder = data;
        }
        // aidsAdpatAdapter is created in initAdapter, so initAdapter must have run before any
        // response arrives here.
        aidsAdpatAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        aidsAdpatAdapter = new AidsAdpatAdapter(this);
        orderListView.setAdapter(aidsAdpatAdapter);
    }

    public class AidsAdpatAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        public AidsAdpatAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list never asks getView or getItem for a
            // position.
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
                // The address and operate sections are hidden only when a view is inflated; a
                // recycled view already has them hidden and already holds its ViewHolder in its
                // tag.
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
            final AidsAdpatEntity ety = listOrder.get(position);

            holder.server_name.setText(ety.fujuName);
            holder.order_state.setText(Utils.getAidsAdpatState(ety.applyStatus));
            holder.order_time.setText(ety.applyDate);
            holder.order_id.setText("(单号:" + ety.id + ")");
            // A new listener is attached on every bind, so a recycled view opens the entity it
            // shows now rather than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AidsAdpatListActivity.this, ApplyDetailActivity.class);
                    // Forwards the index extra this activity received, defaulting to 0, together
                    // with the entity's fields; state and type go through Utils lookups and the
                    // apply date through DateUtil.
                    intent.putExtra("index", getIndex());
                    intent.putExtra("id", ety.id);
                    intent.putExtra("time", DateUtil.formatEndateToChStrDate(ety.applyDate));
                    intent.putExtra("state", Utils.getAidsAdpatState(ety.applyStatus));
                    intent.putExtra("userName", ety.userName);
                    intent.putExtra("userPhone", ety.contact_phone);
                    intent.putExtra("pass_time", ety.approveDate);
                    intent.putExtra("number", ety.timesYear);
                    intent.putExtra("type", Utils.getInsuranceAplay(ety.applyType));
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
    public class AidsAdpatListEntity {
        public int ret;
        public List<AidsAdpatEntity> data;
    }

}
