/*
 * Lists the current user's orders page by page in a pull-to-refresh list and opens an order's
 * detail screen when a row is tapped. Each pull sets the page number and calls startRequest. The
 * Volley reply is checked and posted on the EventBus, and the main-thread handler either replaces
 * the list for page 1 or appends to it for later pages, then refreshes the adapter. The page
 * counter is shared state: when a later page fails or comes back empty it is stepped back, so the
 * next pull-up asks for that page again. The inner adapter reads the activity's order list
 * directly and styles each row by its state.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.entity.ServerOrderEntity;
import com.calbetor.sunhome.fragment.OrderFragment;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UIHelper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderActivity extends BaseActivity {
    private final String TAG = "HistoryOrderActivity";

    /**
     * Carries either the parsed reply or the Volley error from startRequest to the main-thread
     * handler.
     */
    public class ServerOrderLoadEvent extends HttpResponseEvent<ServerOrderListEntity> {
    }

    /**
     * Target type for GsonRequest: ret is passed to checkRet, and data holds one page of orders.
     */
    public class ServerOrderListEntity {
        public int ret;
        public List<ServerOrderEntity> data;
    }

    /**
     * Shared with ServerOrderAdapter, which reads it directly; null until the first page arrives.
     */
    private List<ServerOrderEntity> listOrder;
    private ServerOrderAdapter adapter;
    private PullToRefreshListView orderListView;
    private SharedPreferences settings;
    private VolleyHelper volleyHelper;
    private int customerId;
    private String authMark;

    //默认第一页
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        initTopView();

        orderListView = (PullToRefreshListView) findViewById(R.id.order_list_view);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
        // page.
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Log.i("zzzz", "onPullDownToRefresh"); // 下拉刷新
                page = 1;
                startRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载更多
                page = page + 1;
                startRequest();
            }
        });

        adapter = new ServerOrderAdapter(this);
        orderListView.setAdapter(adapter);

        volleyHelper = VolleyHelper.getInstance(this);
        // Order matters: the bus subscription and the user's id and auth mark are set up before
        // loadListData fires the first request, which uses them.
        initialEvent();
        setListener();
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        loadListData();
    }

    private void initTopView() {
        inittopview();
        setLlBackVisibility(true);
        setTitleText("历史订单");
    }

    /**
     * Handles ServerOrderEntity events from the bus: one service type name goes to the vendor list
     * with code "00", and any other order goes to the review page for its supId.
     */
    public void onEventMainThread(ServerOrderEntity event) {
        if ("爬楼机".equals(event.server_type_name)) {
            UIHelper.showVendorList(this, "00", event.server_type_name);
        } else {
            //跳转到机构点评页
            UIHelper.showVendorYelps(this, Integer.toString(event.supId));
        }
    }

    public void onEventMainThread(ServerOrderLoadEvent event) {
        VolleyError err = event.getVolleyError();
        ServerOrderListEntity data = event.getResponse();
        if (err == null) {
            // Later pages are appended; an empty or missing page means the end of the list, so the
            // counter steps back, e.g. page 3 coming back empty leaves page at 2 and the next
            // pull-up requests 3 again.
            if (page > 1) {
                if (data.data != null && data.data.size() != 0) {
                    if (listOrder == null) {
                        listOrder = new ArrayList<ServerOrderEntity>();
                    }
                    for (int i = 0; i < data.data.size(); i++) {
                        ServerOrderEntity item = data.data.get(i);
                        listOrder.add(item);
                    }
                } else {
                    // 没有更多数据
                    ToastHelper.showWarnToast(this, "没有更多数据！", 1000);
                    page--;
                }
            } else {
                // Page 1 replaces the whole list, so a pull-down drops the pages appended before
                // it.
                listOrder = data.data;
            }
            adapter.notifyDataSetChanged();
        } else {
            // On error only later pages roll back; page 1 stays 1.
            if (page > 1) {
                page--;
            }
            ToastHelper.showWarnToast(this, VolleyHelper.getMessage(err, this), Toast.LENGTH_SHORT);
        }
    }

    private void initialEvent() {
        // Checked first because greenrobot EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtil.d(TAG, "EVENT REGISTER OK");
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops bus events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setListener() {
        orderListView.setClickable(true);
        orderListView.setFocusable(true);
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void loadListData() {
        // Skips the first load if no helper could be obtained.
        if (volleyHelper == null) {
            return;
        }
        startRequest();


    }

    public void setHistory() {
    }

    private void startRequest() {
        // The URL carries the customer id, the auth mark, the fixed "0,7" argument and the current
        // page.
        String url = WorldData.GetOrderURL(customerId + "", authMark, "0,7", page);
        Log.i("zzzz", "url:" + url);
        GsonRequest<ServerOrderListEntity> request = new GsonRequest<ServerOrderListEntity>(Request.Method.GET,
                url,
                ServerOrderListEntity.class,
                "cookie-token",
                new Response.Listener<ServerOrderListEntity>() {
                    @Override
                    public void onResponse(ServerOrderListEntity response) {
                        // The pull indicator is closed first, whatever the outcome.
                        orderListView.onRefreshComplete();
                        // checkRet decides whether ret counts as success; on failure the counter
                        // rolls back and no event is posted, so the list stays as it was.
                        if (!checkRet(response.ret, HistoryOrderActivity.this)) {
                            if (page > 1) {
                                page--;
                            }
                        } else {
                            // Posting instead of updating here sends every list change through
                            // onEventMainThread.
                            EventBus.getDefault().post(new ServerOrderLoadEvent().setResponse(response));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        orderListView.onRefreshComplete();
                        EventBus.getDefault().post(new ServerOrderLoadEvent().setVolleyError(error));
                    }
                });
        // Tagged with TAG on the shared API queue; caching is off, so each pull fetches fresh
        // data.
        request.setTag(TAG);
        request.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(request);


    }

    public class ServerOrderAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public ServerOrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can draw before any data loads.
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
            ServerOrderAdapter.ViewHolder holder;
            // Rows are inflated only when no recycled view is given; the holder keeps the child
            // views in the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_order, null);
                holder = new ServerOrderAdapter.ViewHolder();
                holder.server_name = (TextView) convertView.findViewById(R.id.order_list_item_server_name);
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.order_time = (TextView) convertView.findViewById(R.id.order_list_item_order_time);
                holder.order_req_address = (TextView) convertView.findViewById(R.id.order_list_item_order_address);
                holder.order_state = (TextView) convertView.findViewById(R.id.order_state);
                holder.action = (Button) convertView.findViewById(R.id.order_list_item_btn);
                holder.order_operate_ll = (LinearLayout) convertView.findViewById(R.id.ll_order_operate);
                holder.order_operate_view = convertView.findViewById(R.id.view_order_operate);
                convertView.setTag(holder);
            } else {
                holder = (ServerOrderAdapter.ViewHolder) convertView.getTag();
            }

            final ServerOrderEntity ety = listOrder.get(position);
            holder.server_name.setText(ety.server_type_name);
            holder.order_time.setText(DateUtil.formatEndateToChStrDate(ety.order_time));
            holder.order_req_address.setText(ety.order_req_address);
            holder.order_id.setText("(单号:" + ety.order_id + ")");

            setOrderState(holder, ety.order_state);

            // 跳转到订单详情
            holder.action.setTag(position);
            // A new listener is set on each bind, so a recycled row opens the order it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(HistoryOrderActivity.this, OrderDetailActivity.class);
                    detailIntent.putExtra("orderId", ety.order_id);
                    startActivity(detailIntent);
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView server_name;
            public TextView order_id;
            public TextView order_time;
            public TextView order_req_address;
            public TextView order_state;
            public Button action;
            public LinearLayout order_operate_ll;
            public View order_operate_view;
        }

        /**
         * 设置订单状态
         *
         * @param holder
         * @param order_state
         */
        private void setOrderState(ViewHolder holder, int order_state) {
            // The label is set only for states inside the label table; state 0 then colours it
            // yellow and shows the cancel button, while state 7 greys it and hides the button, and
            // both hide the operate row.
            if (order_state < OrderFragment.order_state_list.length) {
                holder.order_state.setText(OrderFragment.order_state_list[order_state]);
            }
            switch (order_state) {
                case 0:
                    holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
                    holder.action.setText("取消订单");
                    holder.action.setVisibility(View.VISIBLE);
                    holder.order_operate_ll.setVisibility(View.GONE);
                    holder.order_operate_view.setVisibility(View.GONE);
                    break;
                case 7:
                    holder.action.setVisibility(View.GONE);
                    holder.order_operate_ll.setVisibility(View.GONE);
                    holder.order_operate_view.setVisibility(View.GONE);
                    holder.order_state.setTextColor(context.getResources().getColor(R.color.order_gray));
                    break;
            }
        }
    }
}
