/*
 * Shows a paged, pull-to-refresh list of affair records fetched as JSON over Volley, and opens a
 * detail screen for the tapped row. Pulling down resets page to 1 and pulling up increments it.
 * Both gestures call startRequest, which asks initUrl for the address and hands the parsed
 * response to setData. initUrl is empty here and is filled in by subclasses. setData replaces or
 * extends listOrder, the list the inner adapter reads, and then the adapter is redrawn. Subclasses
 * must assign url in initUrl before a request is made. Outstanding requests are cancelled by tag
 * when the activity is destroyed.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.AffairsBaseEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyAffairsBaseActivity extends BaseActivity {
    protected final String TAG = "MyAffairsBaseActivity";

    public static String[] order_state_list = {"未受理", "受理中", "已受理", "已出发", "已到达", "已完成", "已付费", "已评价"};
    protected PullToRefreshListView orderListView;
    protected BaseAdapter adapter;
    protected String url;
    protected VolleyHelper volleyHelper;
    protected int customerId;
    protected String authMark;
    protected List<AffairsBaseEntity> listOrder;
    /**
     * A 1-based page number that goes into each request. It is raised before a pull-up fetch and
     * lowered again when that fetch fails or returns nothing, so the next pull-up asks for the
     * same page.
     */
    protected int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lipeichaxun);
        inittopview();
        initialEvent();

        orderListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
        // BOTH turns on the pull-down gesture (reload from page 1) and the pull-up gesture (next
        // page).
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //刷新
                page=1;
                startRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                //翻页
                page++;
                startRequest();
            }
        });
        initAdapter();
        volleyHelper = VolleyHelper.getInstance(this);

    }

    protected void initAdapter() {
        adapter = new ServerOrderAdapter(this);
        orderListView.setAdapter(adapter);

    }

    /**
     * Hook for subclasses to assign url from the current page and the query fields. startRequest
     * calls it first; if nothing is assigned, url stays null.
     */
    protected void initUrl() {

    }

    protected void startRequest() {
        initUrl();
        // The dialog is dismissed in both the success callback and the error callback.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        // Log only the path; the query carries the auth mark
        int query = url == null ? -1 : url.indexOf('?');
        Log.i("zzzz", "url:" + (query < 0 ? url : url.substring(0, query)));
        GsonRequest<ServerOrderListEntity> rawDataRequest = new GsonRequest<>(Request.Method.GET, url,
                ServerOrderListEntity.class, "cookie-token", new Response.Listener<ServerOrderListEntity>() {
            @Override
            public void onResponse(ServerOrderListEntity response) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // Ends the pull gesture's spinner whatever the outcome, so the list can be pulled
                // again.
                orderListView.onRefreshComplete();
                // When checkRet rejects the ret code, the page counter is rolled back. For
                // example, a failed pull-up from page 2 to 3 leaves page at 2, so the next pull-up
                // asks for page 3 again.
                if (!checkRet(response.ret, MyAffairsBaseActivity.this)) {
                    if (page > 1) page--;
                    return;
                } else {
                    setData(response.data);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                orderListView.onRefreshComplete();
                // The same rollback as for a rejected ret code; the guard keeps page from going
                // below 1.
                if (page > 1) page--;
                Log.i("zzzz", "error:" + error.getMessage());
                ToastHelper.showWarnToast(MyAffairsBaseActivity.this, VolleyHelper.getMessage(error, MyAffairsBaseActivity.this), Toast.LENGTH_SHORT);
            }
        });
        // The tag lets onDestroy cancel every request this activity queued.
        rawDataRequest.setTag(TAG);
        // Caching is off, so each pull fetches fresh data.
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);

    }

    /**
     * Applies one response to listOrder according to page. Page 1 replaces the whole list with
     * data, which may be null and then shows an empty list. Later pages append in order. An empty
     * or null later page shows a toast and steps page back; for example, an empty page 4 returns
     * page to 3.
     */
    private void setData(List<AffairsBaseEntity> data) {
        if (page > 1) {
            if (data == null || data.size() == 0) {
                ToastHelper.showWarnToast(MyAffairsBaseActivity.this, "没有更多数据！", 1000);
                page--;
            } else {
                // Page 1 may have returned null, so the list is made here if needed.
                if (listOrder == null) listOrder = new ArrayList<AffairsBaseEntity>();
                for (int i = 0; i < data.size(); i++) {
                    listOrder.add(data.get(i));
                }
            }

        } else {
            listOrder = data;
        }
        // Redraws the rows in every case, including when nothing was added.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds listOrder rows to listitem_order views, reusing recycled views through a ViewHolder
     * stored in each view's tag.
     */
    public class ServerOrderAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ServerOrderAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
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
                convertView = inflater.inflate(R.layout.listitem_order, null);
                // The address and operation sections are hidden once, when a view is inflated;
                // recycled views keep that state.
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
            final AffairsBaseEntity ety = listOrder.get(position);
            holder.server_name.setText(ety.title);
            holder.order_state.setText(Utils.getMyApplyState(ety.op_type));
            holder.order_time.setText(DateUtil.formatEndateToChStrDate(ety.create_time));
            // When the launching intent's index is 5, the id is shown with a prefix in place of
            // the title and the separate id field is cleared. Other indexes show the title and the
            // id in brackets.
            if (getIndex() == 5) {
                holder.server_name.setText("登记单号：" + ety.id);
                holder.order_id.setText("");
            } else
                holder.order_id.setText("(单号:" + ety.id + ")");
            // A fresh listener is set on each bind and captures this row's entity, so a recycled
            // view opens the record it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MyAffairsBaseActivity.this, ApplyDetailActivity.class);
                    // The detail screen gets the same index, the display-ready time and state
                    // strings the row shows, and the entity's other fields.
                    intent.putExtra("index", getIndex());

                    intent.putExtra("id", ety.id);
                    intent.putExtra("time", DateUtil.formatEndateToChStrDate(ety.create_time));
                    intent.putExtra("title", ety.title);
                    intent.putExtra("state", Utils.getMyApplyState(ety.op_type));
                    intent.putExtra("userName", ety.userName);
                    intent.putExtra("expect_salary", ety.expect_salary);
                    intent.putExtra("work_status", ety.work_status);
                    intent.putExtra("describle", ety.describle);
                    intent.putExtra("userPhone", ety.contact_phone);
                    intent.putExtra("company", ety.company);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Read from the activity's intent on each call; it defaults to 0 when the extra is absent.
         */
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
            public TextView order_time;
            public TextView order_state;
            public TextView order_id;
        }
    }

    /**
     * The shape GsonRequest parses the response into: ret is passed to checkRet, and data becomes
     * one page of rows.
     */
    public class ServerOrderListEntity {
        public int ret;
        public List<AffairsBaseEntity> data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initialEvent() {
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests before teardown, so their callbacks do not touch dismissed
        // dialogs or the list.
        volleyHelper.getAPIRequestQueue().cancelAll(TAG);
        super.onDestroy();
    }
}
