/*
 * Displays the current user's insurance orders in a pull-to-refresh list that pages through server
 * results. startRequest sends a tagged Volley GET. Its listener checks ret and, on success or
 * network error, posts a ServerOrderLoadEvent to EventBus. This fragment receives that event on
 * the main thread in onEventMainThread, where it replaces or extends listOrder and refreshes the
 * adapter. The page counter is raised before a pull-up request and lowered again when that page
 * fails or comes back empty. The static Refresh flag, set by setRefresh or by a failed load, makes
 * onResume reload from page 1. Tapping a row opens InsuranceActivity with the order's fields as
 * extras.
 */
package com.calbetor.sunhome.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.InsuranceActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.entity.InsuranceOrderEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InsuranceOrderFragment extends Fragment {

    /**
     * Used as the Volley tag, so onDestroy can cancel this fragment's requests with
     * cancelAll(TAG).
     */
    private final String TAG = "InsuranceOrderFragment";
    private View currentView;

    private PullToRefreshListView orderListView;

    /**
     * Null until the first load; getCount treats null as an empty list.
     */
    private List<InsuranceOrderEntity> listOrder;
    private ServerOrderAdapter adapter;

    private int customerId;
    private String authMark;
    private VolleyHelper volleyHelper;

    //分页变量
    private int page = 1;

    /**
     * Static, so one flag is shared by every instance and outlives a recreated fragment. It is
     * true after setRefresh or a failed load and false after a successful response.
     */
    private static Boolean Refresh = false;

    public static String[] order_state_list = {"未受理", "受理中", "已受理", "已出发", "已到达", "已完成", "已付费", "已评价"};

    public static void setRefresh() {
        Refresh = true;
    }

    @Override
    public void onResume() {

        Log.i(TAG, "onResume");
        Log.i(TAG, "Refresh:" + Refresh);

        // Only a flagged fragment reloads on resume; loadListData checks the flag again and also
        // needs volleyHelper to be set.
        if (Refresh) {
            loadListData();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initialView must run first: it creates orderListView and the adapter, which setListener
        // and the event handler use.
        initialView(inflater, container, savedInstanceState);
        initialEvent();
        setListener();

        return currentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both values must be read before startRequest, which puts them into the request URL. By
        // now onCreateView has set volleyHelper, which startRequest needs.
        customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
        authMark = UserInfoUtil.getCurUserAuthMark(getActivity());

        startRequest();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "event unRegister");
        // Unregistering pairs with initialEvent, and cancelling the tagged requests stops late
        // responses from posting events for a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (volleyHelper != null) {
            volleyHelper.getAPIRequestQueue().cancelAll(TAG);
        }
    }


    /**
     * Example: with page 2 and five orders returned, the five are appended to listOrder; if page 2
     * returns none, a warning shows and page falls back to 1. On page 1 the list is replaced
     * outright, and a null data list then shows as empty.
     */
    public void onEventMainThread(ServerOrderLoadEvent event) {
        VolleyError error = event.getVolleyError();
        ServerOrderListEntity response = event.getResponse();

        // The spinner is completed before branching, so it stops on both success and error.
        orderListView.onRefreshComplete();

        if (error == null) {
            /* 分页功能 */
            if (page > 1) {
                if (response.data != null && response.data.size() != 0) {
                    if (listOrder == null) {
                        listOrder = new ArrayList<InsuranceOrderEntity>();
                    }
                    for (int i = 0; i < response.data.size(); i++) {
                        listOrder.add(response.data.get(i));
                    }
                } else {
                    ToastHelper.showWarnToast(getActivity(), "没有更多数据！", 1000);
                    page--; //如果没有更多数据,需要减1
                }
            } else {
                listOrder = response.data;
            }
            adapter.notifyDataSetChanged();

        } else {
            // The pull-up already raised page; lowering it on error means the next pull-up asks
            // for the same page again.
            if (page > 1) {
                page--;
            }

            ToastHelper.showWarnToast(getActivity(), VolleyHelper.getMessage(error, getActivity()), Toast.LENGTH_SHORT);
        }
    }


    private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // currentView is kept across onCreateView calls, so the layout is inflated and the refresh
        // listener attached only once.
        if (null == currentView) {
            currentView = inflater.inflate(R.layout.orderfragment, container, false);
            orderListView = (PullToRefreshListView) currentView.findViewById(R.id.order_list_view);

            //设置PullToRefresh下拉下滑均可
            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    // A pull-down restarts from the first page, so the event handler will replace
                    // the list rather than append to it.
                    page = 1;
                    startRequest();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // page is raised before the request; the event handler or the ret check lowers
                    // it again if the page cannot be used.
                    page++;
                    startRequest();
                }
            });
        }

        // A reused view may still sit in the previous container; it is removed there so the
        // framework can add it again.
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (null != parent) {
            parent.removeView(currentView);
        }

        // A new adapter is made on every onCreateView, while the view and list widget may be
        // reused.
        adapter = new ServerOrderAdapter(getActivity());
        orderListView.setAdapter(adapter);

        volleyHelper = VolleyHelper.getInstance(getActivity());
    }

    private void initialEvent() {
        // EventBus rejects a second registration of the same subscriber, and onCreateView can run
        // again while this fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtil.d(TAG, "EVENT REGISTER OK");
            EventBus.getDefault().register(this);
        }
    }

    private void setListener() {
        orderListView.setClickable(true);
        orderListView.setFocusable(true);
    }

    public void loadListData() {
        // volleyHelper is null before the first onCreateView, so a call made earlier does nothing.
        if (volleyHelper != null && Refresh) {
            page = 1;
            startRequest();
        }
    }

    private void startRequest() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "正在努力加载中");

        // customerId becomes text by string concatenation; the state list string and the current
        // page go into the URL as given.
        String url = WorldData.GetInsuranceOrderURL(customerId + "", authMark, "1,2,3,4,5,6", page);
        Log.i(TAG, "url:" + url);
        GsonRequest<ServerOrderListEntity> rawDataRequest = new GsonRequest<ServerOrderListEntity>(Request.Method.GET, url,
                ServerOrderListEntity.class, "cookie-token", new Response.Listener<ServerOrderListEntity>() {
            @Override
            public void onResponse(ServerOrderListEntity response) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A rejected ret stops here without posting an event, so the pull-to-refresh
                // spinner is completed directly on this path.
                if (!checkRet(response.ret, getActivity())) {
                    orderListView.onRefreshComplete();
                    if (page > 1) {
                        page--;
                    }

                    // A rejected ret marks the list for reload so the next onResume tries again.
                    Refresh = true;
                    return;
                }
                // The flag is cleared before the event is posted, since a successful response
                // means the list is current.
                Refresh = false;
                EventBus.getDefault().post(new ServerOrderLoadEvent().setResponse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // A network error also marks the list for reload; the event carries the error so
                // the handler can show its message.
                Refresh = true;
                EventBus.getDefault().post(new ServerOrderLoadEvent().setVolleyError(error));
            }
        });

        rawDataRequest.setTag(TAG);
        // Caching is off so a pull-down always goes to the server rather than replaying a stored
        // page.
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }

    /**
     * Example: ret 0 returns true; -1 returns false with no message; -2 empties the list, clears
     * the stored cookie and shows the application's login dialog before returning false.
     */
    protected boolean checkRet(int ret, Context context) {
        Log.i(TAG, "ret:" + ret);
        switch (ret) {
            case -1: {
                return false;
            }
            case -2: {
                Log.i(TAG, "the ret is -2");
                // The list is dropped and the adapter notified so no orders stay on screen once
                // the login has lapsed.
                listOrder = null;
                adapter.notifyDataSetChanged();
                clearPrefence();
                SunHomeApplication.Instance.showLoginDailog(getActivity());

                return false;
            }
        }
        return true;
    }


    /**
     * Unlike the two-argument check, a -1 here shows the given desc as a warning, and a -2 leaves
     * listOrder as it is.
     */
    protected boolean checkRet(int ret, String desc, Context context) {
        Log.i(TAG, "ret:" + ret);
        switch (ret) {
            case -1: {
                ToastHelper.showWarnToast(getActivity(), desc, Toast.LENGTH_SHORT);

                return false;
            }
            case -2: {
                Log.i(TAG, "the ret is -2");
                clearPrefence();
                SunHomeApplication.Instance.showLoginDailog(getActivity());

                return false;
            }
        }
        return true;
    }

    //清除cookie
    public void clearPrefence() {
        UserInfoUtil.clearCookie(getActivity());
    }

    /**
     * Builds a local dialog whose positive button starts LoginWithPasswordActivity by its class
     * name string; both buttons close the dialog.
     */
    protected void showLoginDailog(Context context) {
        Log.i(TAG, "the  ret is -2  showLoginDailog ");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("登录失效，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final Intent it = new Intent();
                it.setClassName(getActivity().getApplicationContext(), "com.calbetor.sunhome.LoginWithPasswordActivity");
                startActivity(it);

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    //订单编辑动作返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-null result data removes the named order, whatever the request and result codes
        // are.
        if (data != null) {
            String orderId = data.getStringExtra("order_id");
            listOrder = changeState(listOrder, orderId, 7);

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: orders [A, B, C] with orderId B give [A, C]; with no match the result is a copy of
     * all three. The list must not be null, and each order_id must be non-null because equals is
     * called on it.
     */
    private List<InsuranceOrderEntity> changeState(List<InsuranceOrderEntity> list, String orderId, int opType) {
        ArrayList<InsuranceOrderEntity> newList = new ArrayList<InsuranceOrderEntity>();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).order_id.equals(orderId)) {
                newList.add(list.get(i));
            }
        }
        return newList;
    }

    public class ServerOrderAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public ServerOrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public class ViewHolder {
            public TextView server_name;
            public TextView order_id;
            public TextView order_time;
            public TextView order_state;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View holder pattern: a row is inflated and its child views looked up once, then
            // reused through the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_order, null);

                //加上保险的东西直接影藏掉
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

            // ety is final so the click listener can capture it; the listener is set again on each
            // bind, so a recycled row opens its current order.
            final InsuranceOrderEntity ety = listOrder.get(position);
            holder.server_name.setText(Utils.getInsuranceRiskCode(ety.riskCode));
            holder.order_state.setText(Utils.getInsuranceState(ety.inState));
            holder.order_time.setText(DateUtil.formatEndateToChStrDate(ety.damageStartDate + " " + ety.damageStartHour));
            holder.order_id.setText("(单号:" + ety.order_id + ")");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), InsuranceActivity.class);
                    intent.putExtra("id", ety.order_id);
                    intent.putExtra("custId", ety.custId);
                    intent.putExtra("identifyNo", ety.identifyNo);
                    intent.putExtra("reportorName", ety.reportorName);
                    intent.putExtra("phoneNumber", ety.phoneNumber);
                    intent.putExtra("damageAddress", ety.damageAddress);
                    intent.putExtra("damageName", ety.damageName);
                    intent.putExtra("damageDate", ety.damageDate);
                    intent.putExtra("damageStartDate", ety.damageStartDate);
                    intent.putExtra("damageStartHour", ety.damageStartHour);
                    intent.putExtra("riskCode", ety.riskCode);
                    intent.putExtra("subScribeNo", ety.subScribeNo);
                    intent.putExtra("baoanid", ety.baoanid);
                    intent.putExtra("inState", ety.inState);
                    Log.i(TAG, "ety.inState:" + ety.inState);
                    intent.putExtra("sumpaid", ety.sumpaid);
                    intent.putExtra("createDate", ety.order_time);
                    intent.putExtra("trackInfo", ety.trackInfo);
                    intent.putExtra("reason", ety.unacceptReason);
                    intent.putExtra("comeFrom", ety.comeFrom);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        private void setOperateInvisable(View convertView) {
            LinearLayout ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            ll_address.setVisibility(View.GONE);

            View ll_view = convertView.findViewById(R.id.ll_view);
            ll_view.setVisibility(View.GONE);

            View view_order_operate = convertView.findViewById(R.id.view_order_operate);
            view_order_operate.setVisibility(View.GONE);

            LinearLayout ll_order_operate = (LinearLayout) convertView.findViewById(R.id.ll_order_operate);
            ll_order_operate.setVisibility(View.GONE);
        }

        @Override
        public int getCount() {
            // A null list, before loading or after a -2 ret, counts as zero rows.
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

        /**
         * Maps codes 1 to 7 and 17 to fixed labels; any other code gets the default label.
         */
        public String getOrderState(int order_state) {
            Log.i(TAG, "order_state:" + order_state);
            String state = "";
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
            }
            return state;
        }
    }

    /**
     * Gson fills this from the order list response: ret is the status code checked by checkRet,
     * and data holds one page of orders.
     */
    public class ServerOrderListEntity {
        public int ret;
        public List<InsuranceOrderEntity> data;
    }

    //接口返回结果（数据或错误）的Event
    public class ServerOrderLoadEvent extends HttpResponseEvent<ServerOrderListEntity> {
    }

}
