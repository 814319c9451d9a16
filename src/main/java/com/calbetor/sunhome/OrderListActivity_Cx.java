/*
 * Shows the signed-in customer's current orders in a pull-to-refresh list, loads them page by page
 * from the server and lets the user cancel an order or rate it. Each load runs through
 * startRequest, whose Volley callbacks either handle an auth failure in checkRet or post a
 * ServerOrderLoadEvent to EventBus; onEventMainThread then replaces or extends listOrder and
 * refreshes the adapter. The page field is shared by the pull listeners, the callbacks and the
 * event handler, and it is rolled back whenever a later page fails or comes back empty. When a
 * cancel or rating screen returns, the handled order is removed from the local list, and when the
 * login screen returns, the list is reloaded.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.entity.ServerOrderEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.ToastHelper;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the order list and paging state that the adapter, the request callbacks and the event
 * handler all read and change, so every change to listOrder is followed by notifyDataSetChanged.
 */
public class OrderListActivity_Cx extends BaseActivity {
    private final String TAG = "OrderListActivity_Cx";
    /**
     * Indexed by the numeric order_state from the server, so state 0 reads "已取消" and state 7 reads
     * "已评价"; setOrderState only indexes it when the state is below its length of 8.
     */
    public static String[] order_state_list = { "已取消", "已下单", "已接单",
            "已出发", "已到达", "已完成", "已付费", "已评价" };
    private ServerOrderAdapter adapter;
    private PullToRefreshListView orderListView;
    private List<ServerOrderEntity> listOrder;
    private VolleyHelper volleyHelper;
    /**
     * Set to true on a pull-down refresh.
     */
    private Boolean isManualRefresh = false;
    /**
     * Static, so it is shared by every instance of this activity; set to true when a load fails
     * and to false when one succeeds.
     */
    private static Boolean Refresh = false;
    private SharedPreferences settings;
    private SharedPreferences.Editor localEditor;
    private int customerId;
    private String authMark;
    /**
     * The 1-based page to request next. Pulling up increments it before the request is sent, and a
     * failed or empty result undoes that step.
     */
    private int page = 1;

    private TextView mTitle;
    LinearLayout mLlBack;
    ImageView mIvBack;

    LinearLayout llHistoryOrder;

    /**
     * The order matters here: initView must run before startRequest, because startRequest reads
     * the settings field that initView assigns and its callbacks use the adapter and list view
     * created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        initialEvent();
        this.initTopView();
        this.setTitleText("我的事务");
        initView();

        startRequest();
    }

    /**
     * Shared by the back layout and the back icon so that tapping either one closes the screen.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.img_top_back_back:
                finish();
                break;
            default:
                break;
            }
        }
    };

    private void initTopView() {
        mTitle = (TextView) this.findViewById(R.id.tv_top_title);
        mTitle.setText("我的事务");

        mLlBack = (LinearLayout) this.findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(mOnClickListener);

        mIvBack = (ImageView) this.findViewById(R.id.img_top_back_back);
        mIvBack.setOnClickListener(mOnClickListener);

        // 历史订单
        llHistoryOrder = (LinearLayout) findViewById(R.id.ll_history);
        llHistoryOrder.setVisibility(View.VISIBLE);
        // Opens the history screen as a separate activity; this screen keeps its own list and
        // paging state.
        llHistoryOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrderListActivity_Cx.this,
                        HistoryOrderActivity.class);
                OrderListActivity_Cx.this.startActivity(intent);
            }
        });
    }

    private void initView() {
        orderListView = (PullToRefreshListView) findViewById(R.id.order_list_view);

        // Mode.BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
        orderListView.setMode(Mode.BOTH);
        orderListView.setOnRefreshListener(new OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                Log.i("zzzz", "onPullDownToRefresh");
                // A pull-down always starts again from the first page, so the event handler
                // replaces the list rather than adding to it.
                page = 1;
                isManualRefresh = true;
                startRequest();
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A pull-up asks for the next page. For example, if page is 2, it becomes 3 and
                // page 3 is requested. If page 3 comes back empty or fails, page drops back to 2,
                // so the next pull asks for 3 again.
                page++;
                startRequest();
            }
        });
        // The app-wide "sunhome" preferences hold the login data. If the keys are missing, the
        // defaults give customerId 0 and an empty authMark.
        settings = getSharedPreferences("sunhome", MODE_PRIVATE);
        localEditor = settings.edit();
        customerId = settings.getInt("customerId", 0);
        authMark = settings.getString("authMark", "");

        adapter = new ServerOrderAdapter(this);

        orderListView.setAdapter(adapter);

        volleyHelper = VolleyHelper.getInstance(this);

    }

    private void initialEvent() {
        // The check keeps the activity from being registered with EventBus twice, which the
        // library rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtil.d(TAG, "EVENT REGISTER OK");
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering load results to a destroyed activity or
        // keeping a reference to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Carries either a parsed ServerOrderListEntity or a VolleyError from startRequest to
     * onEventMainThread. Each request posts only one of the two.
     */
    public class ServerOrderLoadEvent extends
            HttpResponseEvent<ServerOrderListEntity> {
    }

    /**
     * EventBus calls this on the main thread, so it can change listOrder and the adapter directly.
     * On success, page 1 replaces the whole list and any later page is appended. On a network
     * error, a later page is rolled back and a toast shows the message from VolleyHelper.
     */
    public void onEventMainThread(ServerOrderLoadEvent event) {
        VolleyError verror = event.getVolleyError();
        ServerOrderListEntity response = event.getResponse();

        if (verror == null) {
            if (page > 1) {
                // An empty later page means the end of the list. The page number is rolled back so
                // the next pull-up asks for the same page again.
                if (response.data == null || response.data.size() == 0) {
                    ToastHelper.showWarnToast(OrderListActivity_Cx.this,
                            "没有更多数据！", 1000);
                    page--;
                } else {
                    int num = response.data.size();
                    if (listOrder == null) {
                        listOrder = new ArrayList<ServerOrderEntity>();
                    }
                    for (int i = 0; i < response.data.size(); i++) {
                        listOrder.add(response.data.get(i));
                    }
                }
            } else {
                // The list is replaced as it is, even if it is null; getCount treats a null list
                // as empty.
                listOrder = response.data;
            }
            adapter.notifyDataSetChanged();

        } else {
            // The page only needs rolling back for later pages, because page 1 is the floor.
            if (page > 1) {
                page--;
            }
            String toast_txt = VolleyHelper
                    .getMessage(verror, OrderListActivity_Cx.this);
            ToastHelper
                    .showWarnToast(OrderListActivity_Cx.this, toast_txt, 0);
        }

    }

    /**
     * Removes the order with this id from the list through changeState and redraws the rows.
     */
    public void setOrderDone(String order_id, int state) {
        listOrder = changeState(listOrder, order_id, state);
        adapter.notifyDataSetChanged();
    }

    /**
     * Turns listOrder into order rows. Each row's text, state label, colour and action button are
     * all derived from that row's ServerOrderEntity.
     */
    public class ServerOrderAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public ServerOrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled row views reuse the ViewHolder stored in their tag, so findViewById only
            // runs when a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_order, null);

                holder = new ViewHolder();
                holder.server_name = (TextView) convertView
                        .findViewById(R.id.order_list_item_server_name);
                holder.order_id = (TextView) convertView
                        .findViewById(R.id.order_id);
                holder.order_time = (TextView) convertView
                        .findViewById(R.id.order_list_item_order_time);
                holder.order_req_address = (TextView) convertView
                        .findViewById(R.id.order_list_item_order_address);
                holder.order_state = (TextView) convertView
                        .findViewById(R.id.order_state);
                holder.action = (Button) convertView
                        .findViewById(R.id.order_list_item_btn);

                holder.order_operate_ll = (LinearLayout) convertView
                        .findViewById(R.id.ll_order_operate);
                holder.order_operate_view = convertView
                        .findViewById(R.id.view_order_operate);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final so that the click listeners below capture the entry for this
            // position. The listeners are set again on every bind, so a recycled view never opens
            // the previous row's order.
            final ServerOrderEntity ety = listOrder
                    .get(position);

            holder.server_name.setText(ety.server_type_name);
            holder.order_time.setText(DateUtil
                    .formatEndateToChStrDate(ety.order_time));
            holder.order_req_address.setText(ety.order_req_address);
            holder.order_id.setText("(单号:" + ety.order_id + ")");

            // 订单状态
            setOrderState(holder, ety.order_state);

            // Tapping anywhere on the row opens the order detail screen, passing the order id
            // under the key "orderId".
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(OrderListActivity_Cx.this,
                            OrderDetailActivity.class);
                    detailIntent.putExtra("orderId",
                            ety.order_id);
                    startActivity(detailIntent);
                }
            });

            holder.action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For state 1 the button cancels the order; request code 998 tells
                    // onActivityResult to drop the order from the list. Any other state opens the
                    // rating screen with request code 999, passing the service type and address
                    // along with the id.
                    if (ety.order_state == 1) { // 等于1时，显示“取消订单”
                        Intent intent = new Intent();
                        intent.putExtra("order_id", ety.order_id);
                        intent.setClass(OrderListActivity_Cx.this,
                                CancelOrderActivity.class);
                        startActivityForResult(intent, 998);
                    } else {
                        // 其他状态（如5、6）时，显示“去评论”
                        Intent intent = new Intent();
                        intent.putExtra("order_id", ety.order_id);

                        intent.putExtra("type", ety.server_type_name);
                        intent.putExtra("address", ety.order_req_address);

                        intent.setClass(OrderListActivity_Cx.this,
                                SendYelpActivity.class);
                        startActivityForResult(intent, 999);
                    }

                }
            });

            holder.action.setTag(position);
            return convertView;
        }

        @Override
        public int getCount() {
            // Returns 0 while nothing has loaded yet or after checkRet has cleared the list, so
            // the list view can be bound before the first response arrives.
            return listOrder == null ? 0 : listOrder.size();
        }

        @Override
        public Object getItem(int position) {
            return listOrder.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever an order is removed or the
            // list is reloaded.
            return position;
        }

        public class ViewHolder {
            public TextView server_name;
            public TextView order_time;
            public TextView order_req_address;
            public TextView order_id;
            public TextView order_state;
            public Button action;

            public LinearLayout order_operate_ll;
            public View order_operate_view;
        }

        /**
         * Sets the label and the row controls for a state code. For example, state 5 shows "已完成"
         * in red with a "去评论" button and the action row visible. States 2 to 4 hide the action
         * row, and states 7 and 17 hide both the button and the row and grey out the label.
         */
        private void setOrderState(ViewHolder holder, int order_state) {
            if (order_state < order_state_list.length) {
                holder.order_state.setText(order_state_list[order_state]);

            } else if (order_state == 17) {
                holder.order_state.setText("未咨询");
            }

            switch (order_state) {
            case 1:
                holder.order_state.setTextColor(context.getResources().getColor(
                        R.color.order_yellow));
                holder.action.setText("取消订单");
                holder.action.setVisibility(View.VISIBLE);
                holder.order_operate_ll.setVisibility(View.VISIBLE);
                holder.order_operate_view.setVisibility(View.VISIBLE);
                break;

            case 2:
            case 3:
            case 4:
                holder.order_state.setTextColor(context.getResources().getColor(
                        R.color.order_yellow));
                holder.action.setText("取消订单");
                holder.order_operate_ll.setVisibility(View.GONE);
                holder.order_operate_view.setVisibility(View.GONE);
                break;

            case 5:
            case 6:
                holder.order_state.setTextColor(context.getResources().getColor(
                        R.color.order_red));
                holder.action.setText("去评论");
                holder.action.setVisibility(View.VISIBLE);
                holder.order_operate_ll.setVisibility(View.VISIBLE);
                holder.order_operate_view.setVisibility(View.VISIBLE);
                break;

            case 7:
            case 17:
                holder.action.setVisibility(View.GONE);

                holder.order_operate_ll.setVisibility(View.GONE);
                holder.order_operate_view.setVisibility(View.GONE);

                holder.order_state.setTextColor(context.getResources().getColor(
                        R.color.order_gray));
                break;
            }

        }

        /**
         * Maps a state code to its label without touching any view. Codes outside 1 to 7 and 17
         * fall through to "其他".
         */
        public String getOrderState(int order_state) {
            Log.i("zzzz", "order_state:" + order_state);
            String state;
            switch (order_state) {
            case 1:
                state = "已下单";
                break;

            case 2:
                state = "已接单";
                break;
            case 3:
                state = "已出发";
                break;
            case 4:
                state = "已到达";
                break;
            case 5:
                state = "已完成";
                break;
            case 6:
                state = "已付费";
                break;
            case 7:
                state = "已评价";
                break;

            case 17:
                state = "未咨询";
                break;
            default:
                state = "其他";
                break;
            }
            return state;
        }
    }

    /**
     * Reads the login data again on every call, so a login or a cleared preference takes effect on
     * the next load. It then shows a blocking progress dialog and sends a GET request for orders
     * in states 1 to 6 on the current page.
     */
    private void startRequest() {
        customerId = settings.getInt("customerId", 0);
        authMark = settings.getString("authMark", "");

        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                "正在努力加载中");

        String url = WorldData.GetOrderURL(customerId + "", authMark,
                "1,2,3,4,5,6", page);
        Log.i("zzzz", "url:" + url);

        GsonRequest<ServerOrderListEntity> rawDataRequest = new GsonRequest<>(Method.GET, url, ServerOrderListEntity.class,
                "cookie-token", new Listener<ServerOrderListEntity>() {
                    public void onResponse(ServerOrderListEntity response) {
                        // Both callbacks close the dialog and end the pull-to-refresh animation
                        // before doing anything else, so the UI is released whatever the outcome.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        orderListView.onRefreshComplete();

                        // An auth or system failure is handled inside checkRet and no event is
                        // posted, so the page rollback has to happen here; otherwise a failed
                        // pull-up would skip a page.
                        if (checkRet(response.ret, OrderListActivity_Cx.this)) {
                            Refresh = false;
                            EventBus.getDefault()
                                    .post(new ServerOrderLoadEvent()
                                            .setResponse(response));
                        } else {
                            Refresh = true;
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        Refresh = true;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        orderListView.onRefreshComplete();

                        // A network failure is posted as an event, and the handler both rolls back
                        // the page and shows the toast.
                        EventBus.getDefault().post(
                                new ServerOrderLoadEvent()
                                        .setVolleyError(error));

                    }
                }

        );
        // Tagging the request with TAG groups it in the shared queue, and turning off the cache
        // makes each page come from the server.
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * The Gson target for the order list response: ret is the status code that checkRet checks,
     * and data holds the orders for the requested page.
     */
    public class ServerOrderListEntity {
        public List<ServerOrderEntity> data;
        public int ret;
    }

    /**
     * The Gson target for the cancel response. desc is the text toasted when ret is -1.
     */
    public class OrderOperateResult {
        private String desc;
        private int ret;
    }

    @Override
    protected boolean checkRet(int ret, Context context) {
        Log.i("zzzz", "ret:" + ret);
        switch (ret) {
        case -2:
            Log.i("sunhome", "the ret is -2");
            listOrder = null;
            page = 1;
            adapter.notifyDataSetChanged();

            clearPrefence();
            showLoginDailog(context);
            return false;
        case -1: // 系统错误，不做处理
            return false;
        default:
            return true;
        }
    }

    /**
     * Used for the cancel request. It handles -2 the same way but keeps the list, and for -1 it
     * toasts the server's desc.
     */
    protected boolean checkRet(int ret, String desc, Context context) {
        Log.i("zzzz", "ret:" + ret);
        switch (ret) {
        case -2:
            Log.i("sunhome", "the ret is -2");
            clearPrefence();
            showLoginDailog(context);
            return false;
        case -1: // 参数错误，系统异常等
            ToastHelper.showWarnToast(OrderListActivity_Cx.this, desc, 0);
            return false;
        default:
            return true;
        }
    }

    @Override
    public void clearPrefence() {
        // Clears every key in the "sunhome" preferences, including customerId and authMark. The
        // next startRequest therefore reads 0 and an empty string.
        localEditor.clear();
        localEditor.commit();
    }

    @Override
    protected void showLoginDailog(Context context) {
        Log.i("sunhome", "the  ret is -2  showLoginDailog ");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("登录失效，请登陆后再继续");
        // The login screen is started with request code 0, which onActivityResult treats as a
        // signal to reload the list.
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                Intent it = new Intent();
                it.setClassName(getApplicationContext(),
                        "com.calbetor.sunhome.LoginWithPasswordActivity");
                startActivityForResult(it, 0);
                DialogInterface df = dialogInterface;
                df.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                DialogInterface df = dialogInterface;
                df.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zzzz", "onActivityResult");
        // Code 0 comes from the login dialog, code 998 from the cancel screen and code 999 from
        // the rating screen. The last two remove the handled order from the list instead of
        // reloading it.
        if (requestCode == 0) {
            startRequest();
        } else if (requestCode == 998) {
            // A cancel screen that returns no intent leaves the list unchanged, though the rows
            // are still redrawn.
            if (data != null) {
                String orderId = data.getStringExtra("order_id");
                listOrder = changeState(listOrder, orderId, 0);
            }
            adapter.notifyDataSetChanged();
        } else if (requestCode == 999) {
            if(data == null){
            	return;
            }
            String orderId = data.getStringExtra("order_id");
            listOrder = changeState(listOrder, orderId, 7);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds a new list that holds every entry except the one whose order_id equals the given id,
     * keeping the original order. For example, ids A, B, C with B gives A, C. An unknown id gives
     * a copy of the whole list. The list passed in is expected to be non-null.
     */
    private List<ServerOrderEntity> changeState(
            List<ServerOrderEntity> list, String order_id, int opType) {
        List<ServerOrderEntity> newList = new ArrayList<ServerOrderEntity>();
        for (int i = 0; i < list.size(); i++) {
            Log.i("zzzz", "list.get(i).order_id:" + list.get(i).order_id);
            if (!list.get(i).order_id.equals(order_id)) {
                newList.add(list.get(i)); // 遍历所有订单，如果是该订单号，则将该订单从listOrder中删除
            }
        }

        return newList;

    }

    /**
     * Sends a cancel request for one order with a fixed, URL-encoded reason. On success it removes
     * that order from the list; on a network error it toasts a generic message.
     */
    private void orderSupCancelRequest(final String order_id) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                "正在努力加载中");

        String mCancelReason = "";
        try {
            // The reason text is percent-encoded as UTF-8 so that the non-ASCII text is safe
            // inside the query string. If encoding fails, an empty reason is sent.
            mCancelReason = URLEncoder.encode("无", "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String url = WorldData.GetCancelOrderURL(Integer.toString(customerId),
                authMark, order_id, mCancelReason);

        Log.i(TAG, "url:" + url);

        GsonRequest<OrderOperateResult> rawDataRequest = new GsonRequest<>(Method.GET, url,
                OrderOperateResult.class, "cookie-token",
                new Listener<OrderOperateResult>() {
                    public void onResponse(OrderOperateResult response) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The order is only removed locally after the server confirms the cancel.
                        // On -1 or -2, checkRet shows the toast or the login dialog and the list
                        // is left as it was.
                        if (checkRet(response.ret, response.desc,
                                OrderListActivity_Cx.this)) {

                            listOrder = changeState(listOrder, order_id, 0);

                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        Toast.makeText(OrderListActivity_Cx.this,
                                "网络不给力，请稍后再试", (int) 1).show();
                    }
                }

        );

        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }
}
