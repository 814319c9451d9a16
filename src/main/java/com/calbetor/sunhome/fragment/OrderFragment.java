/*
 * Shows the current user's service orders in a pull-to-refresh list that loads one page at a time
 * with a GET request. startRequest builds the URL from the stored customer id, the auth mark and
 * the page field, and queues a Volley request tagged with TAG. On reply it posts a
 * ServerOrderLoadEvent on EventBus, and onEventMainThread then replaces listOrder for page 1 or
 * appends to it for later pages. The inner adapter renders listOrder directly. The static Refresh
 * flag is shared by all instances: setRefresh or a failed or rejected reply raises it, and a good
 * reply clears it, so onResume reloads only in those cases. Row buttons open the cancel or review
 * screens for a result, and onActivityResult then drops the affected order from the list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.CancelOrderActivity;
import com.calbetor.sunhome.OrderDetailActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.SendYelpActivity;
import com.calbetor.sunhome.entity.ServerOrderEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment
 {
    /**
     * Serves as both the log tag and the Volley request tag, so cancelAll(TAG) in onDestroy drops
     * this fragment's pending loads.
     */
    private final String TAG = "OrderFragment";
    private PullToRefreshListView orderListView;
    private View currentView;
    /**
     * Page index starting at 1. A pull-up raises it before requesting, and an empty or failed
     * later page lowers it again, so the next pull-up asks for the same page.
     */
    private int page = 1;
    private ServerOrderAdapter adapter;
    /**
     * Backing data for the adapter. It is null until the first reply, and getCount treats null as
     * zero rows.
     */
    private List<ServerOrderEntity> listOrder;
    private int customerId;
    private String authMark;
    private VolleyHelper volleyHelper;
    /**
     * Labels indexed by the order_state number, from index 0 to 7. setOrderState indexes into it
     * directly for any state below its length of 8.
     */
    public static String[] order_state_list = new String[]{"已取消","已下单","已接单","已出发","已到达","已完成","已付费","已评价"};
    /**
     * Static, so a raise from OrderFragmentNew, from InsuranceOrderFragment's caller or from a
     * failed load affects every OrderFragment instance.
     */
    private static Boolean Refresh = false;

     /**
      * Raises the reload flag here and in InsuranceOrderFragment, so both lists reload the next
      * time loadListData runs, which onResume triggers.
      */
     public static void setRefresh() {
         InsuranceOrderFragment.setRefresh();
         Refresh = true;
     }
     @Override
    public void onResume() {
        // Reload only when a refresh has been requested
        if(Refresh) {
            // loadListData also needs volleyHelper, which is only assigned once the view has been
            // created.
            loadListData();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "OrderFragment onCreateView");
        // initialView must run before setListener because it assigns orderListView.
        initialView(inflater, container, savedInstanceState);
        initialEvent();
        setListener();
        return currentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The identity is read here and again in every startRequest, so a login made later is
        // picked up by the next request.
        customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
        authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
        // The first load runs here, after onCreateView, when the view, the adapter and
        // volleyHelper already exist.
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
        // After unregistering, EventBus stops delivering load events to this destroyed fragment,
        // and cancelAll drops any request still queued under this tag.
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "onDestroy");
        if (volleyHelper != null) {
            volleyHelper.getAPIRequestQueue().cancelAll(TAG);
        }
    }


    /**
     * EventBus calls this on the main thread for each ServerOrderLoadEvent. The bus is global, so
     * every registered OrderFragment instance receives the events posted by any of them.
     */
    public void onEventMainThread(OrderFragment.ServerOrderLoadEvent event) {

        VolleyError error = event.getVolleyError();
        ServerOrderListEntity response = event.getResponse();

        if (error == null) {

            // Page 1 replaces the whole list and later pages append to it. Example: with page at 2
            // and a reply of 0 items, a warning toast shows, page falls back to 1 and listOrder
            // stays unchanged.
            if (page > 1) {
                if (response.data == null || response.data.size() == 0) {
                    ToastHelper.showWarnToast(getActivity(),"没有更多数据！",1000);
                    page--;
                } else {
                    if (listOrder == null) listOrder = new ArrayList<ServerOrderEntity>();
                    for(int i = 0;i<response.data.size();i++) {
                        listOrder.add(response.data.get(i));
                    }
                }
            } else {
                // response.data may be null here, and getCount then reports 0 rows.
                listOrder = response.data;
            }

            adapter.notifyDataSetChanged();
        } else {

            // A network error on a later page undoes the pull-up's increment. Page 1 stays at 1.
            if(page > 1) page--;
            ToastHelper.showWarnToast(getActivity(), VolleyHelper.getMessage(error,getActivity()),0);
        }

    }

    private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in currentView and reused when this instance's view is created
        // again, so the list and its refresh listener are set up once.
        if (currentView == null) {
            currentView = inflater.inflate(R.layout.orderfragment, container, false);
            orderListView = (PullToRefreshListView) currentView.findViewById(R.id.order_list_view);
            // BOTH enables pull-down, which resets to page 1, and pull-up, which moves to the next
            // page.
            orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                    Log.i(TAG, "onPullDownToRefresh");
                    page = 1;
                    startRequest();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    page++;
                    startRequest();
                }
            });
        }
        // A reused view may still be attached to its old parent. Detaching it lets the caller
        // attach it again, because ViewGroup refuses a child that already has a parent.
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent != null) {
            parent.removeView(currentView);
        }

        adapter = new ServerOrderAdapter(getActivity());
        orderListView.setAdapter(adapter);
        volleyHelper = VolleyHelper.getInstance(getActivity());

    }

    private void initialEvent()
    {
        // The check keeps the same subscriber from being registered twice when onCreateView runs
        // again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            LogUtil.d(TAG, "EVENT REGISTER OK");
            EventBus.getDefault().register(this);
        }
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

     /**
      * Resets to page 1 and reloads only when the shared Refresh flag is set and volleyHelper
      * exists. Otherwise it does nothing.
      */
     public void loadListData() {
        if(volleyHelper != null && Refresh) {
            Log.i(TAG, "loadListData:");
            page = 1;
            startRequest();
        }
     }
     /**
      * Drops the order with the given id from listOrder through changeState, then redraws the
      * list.
      */
     public void setOrderDone(String orderId,int state){

         listOrder = changeState(listOrder,orderId,state);
         adapter.notifyDataSetChanged();

     }
    /**
     * Both reply paths first dismiss the progress dialog and end the pull-to-refresh animation, so
     * the list leaves its loading state whichever way the request ends.
     */
    private void startRequest() {
        customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
        authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "正在努力加载中");

        String url = WorldData.GetOrderURL(customerId+"",authMark,"1,2,3,4,5,6",page);
        Log.i(TAG, "url:" + url);
        GsonRequest<ServerOrderListEntity> rawDataRequest = new GsonRequest(Request.Method.GET, url,
                ServerOrderListEntity.class, "cookie-token", new Response.Listener<ServerOrderListEntity>() {
            @Override
            public void onResponse(ServerOrderListEntity response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                orderListView.onRefreshComplete();
                // When checkRet returns false (ret -1 or -2), Refresh stays raised so the next
                // onResume retries, and the page increment is undone. No event is posted, so this
                // reply does not update the list.
                if(!checkRet(response.ret,getActivity())) {
                    Refresh = true;
                    if(page > 1) page--;
                } else {
                    // Clearing Refresh stops onResume from reloading until something raises the
                    // flag again.
                    Refresh = false;
                    EventBus.getDefault().post(new OrderFragment.ServerOrderLoadEvent().setResponse(response));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors also post an event, so that onEventMainThread can show the message and
                // roll back the page.
                Refresh = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                orderListView.onRefreshComplete();
                EventBus.getDefault().post(new OrderFragment.ServerOrderLoadEvent().setVolleyError(error));
            }
        });
        // The tag lets onDestroy cancel this request. Caching is off, so every pull gets a fresh
        // reply from the server instead of Volley's cache.
        rawDataRequest.setTag(TAG);
        rawDataRequest.setShouldCache(false);
        volleyHelper.getAPIRequestQueue().add(rawDataRequest);
    }


     /**
      * Maps the server's ret code to success. On -2 the list is emptied, the stored cookie is
      * cleared and the application's login dialog is shown. -1 is a plain failure, and every other
      * value, including 0, counts as success. Example: ret 3 returns true, and ret -2 returns
      * false after the login prompt.
      */
     protected boolean checkRet(int ret,Context context)
     {
         boolean ret_flag = false;
         Log.i(TAG, "ret:" + ret);
         switch(ret)
         {
             case -2:
             {
                 Log.i(TAG, "the ret is -2");
                 listOrder = null;
                 adapter.notifyDataSetChanged();
                 clearPrefence();
                 SunHomeApplication.Instance.showLoginDailog(context);
                 break;
             }
             case -1:
                 ret_flag = false;
                 break;
             default:
                 ret_flag = true;
                 break;


         }
         return ret_flag;
     }

     /**
      * Variant that shows desc as a toast on -1. On -2 it uses this fragment's own login dialog
      * instead of the application's, and it leaves listOrder as it is.
      */
     protected boolean checkRet(int ret,String desc,Context context)
     {
         boolean ret_flag = false;
         Log.i(TAG, "ret:" + ret);
         switch(ret)
         {
             case -2:
             {
                 Log.i(TAG, "the ret is -2");

                 clearPrefence();
                 showLoginDailog(context);
                 break;
             }
             case -1:

                 ToastHelper.showWarnToast(getActivity(), desc, 0);

                 ret_flag = false;
                 break;
             default:
                 ret_flag = true;
                 break;


         }
         return ret_flag;
     }

     public void clearPrefence() {
         UserInfoUtil.clearCookie(getActivity());

     }

    /**
     * The positive button starts the password-login activity by class name as a string, so that
     * class is only resolved at runtime.
     */
    protected void showLoginDailog(Context context) {
        Log.i(TAG, "the  ret is -2  showLoginDailog ");
         AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("登录失效，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                Intent it = new Intent();
                it.setClassName(getActivity().getApplicationContext(), "com.calbetor.sunhome.LoginWithPasswordActivity");
                startActivity(it);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
            }
        });
        AlertDialog dailog=builder.create();
        dailog.show();
    }


    /**
     * Shape of the reply that GsonRequest parses. ret is the status code read by checkRet, and
     * data is one page of orders, which may be null or empty.
     */
    public class ServerOrderListEntity {
        public int ret;
        public List<ServerOrderEntity> data;
    }

    /**
     * Event type that carries the result from the Volley callbacks to onEventMainThread. It holds
     * either a response or a VolleyError.
     */
    public class ServerOrderLoadEvent extends HttpResponseEvent<ServerOrderListEntity> {

    }

    /**
     * Tells the review result from the cancel result by the returned extras, not by the request
     * code. Either success removes that order from the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult");
        if (data != null){
            String orderId = data.getStringExtra("order_id");

            String yelp = data.getStringExtra("sendYelp");
            String cancelOrder = data.getStringExtra("cancelOrder");
            if (yelp != null && yelp.equals("success")){
                Log.i(TAG, "orderId:"+orderId);
                listOrder = changeState(listOrder,orderId,7);
                adapter.notifyDataSetChanged();

            } else if (cancelOrder != null && cancelOrder.equals("success")){
                Log.i(TAG, "orderId:" + orderId);
                listOrder = changeState(this.listOrder,orderId,0);
                adapter.notifyDataSetChanged();
            }
        }
    }
    // Returns a copy of the list without the given order
    private List<ServerOrderEntity> changeState(List<ServerOrderEntity> list,String orderId,int opType){

        // Matching uses equals on order_id, so every entry with that id is left out, and list must
        // not be null. Example: orders A, B, C with orderId B give a new list of A, C.
        List<ServerOrderEntity> list2 = new ArrayList<ServerOrderEntity>();
        for(int i = 0;i<list.size();i++){
            Log.i(TAG, "list.get(i).order_id:"+list.get(i).order_id);
            if(!list.get(i).order_id.equals(orderId)) list2.add(list.get(i));
        }
        return  list2;

    }

    /**
     * Reads the outer fragment's listOrder field on each call, so a replaced list shows after the
     * next notifyDataSetChanged.
     */
    public class ServerOrderAdapter extends BaseAdapter {
        private Context context;

        private LayoutInflater inflater;

        public ServerOrderAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Rows are recycled. A row is inflated and its views cached in a ViewHolder only when
            // convertView is null, and a reused row fetches the holder from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_order,
                        null);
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

            // Listeners are set again on every bind, because a recycled row must act on the order
            // it now shows, captured here as ety.
            final ServerOrderEntity ety = listOrder.get(position);
            holder.server_name.setText(ety.server_type_name);
            holder.order_time.setText(DateUtil.formatEndateToChStrDate(ety.order_time));
            holder.order_req_address.setText(ety.order_req_address);
            holder.order_id.setText("(单号:"+ety.order_id+")");
            setOrderState(holder,ety.order_state);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(getActivity(), OrderDetailActivity.class);
                    detailIntent.putExtra("orderId",ety.order_id);
                    getActivity().startActivity(detailIntent);
                }
            });

            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State 1 opens the cancel screen with request code 998, and any other state
                    // opens the review screen with 999. Both report back through onActivityResult.
                    if (ety.order_state == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("order_id",ety.order_id);
                        intent.setClass(getActivity(), CancelOrderActivity.class);
                        startActivityForResult(intent, 998);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("order_id",ety.order_id);
                        intent.putExtra("type",ety.server_type_name);
                        intent.putExtra("address",ety.order_req_address);
                        intent.setClass(getActivity(), SendYelpActivity.class);
                        startActivityForResult(intent, 999);
                    }

                }
            });
            holder.action.setTag(position);


            return convertView;
        }
        public class ViewHolder {
            public TextView server_name,order_id,order_time,order_req_address,order_state;
            public Button action;
            public LinearLayout order_operate_ll;
            public View order_operate_view;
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



        /**
         * Sets the label, color and button for a row. States 0 to 7 take their label from
         * order_state_list, and 17 has its own. Example: state 5 shows the label at index 5 in
         * red, with the review button and operate area visible.
         */
        private void setOrderState(ViewHolder holder,int order_state){

            if(order_state < order_state_list.length){
                holder.order_state.setText(order_state_list[order_state]);
            } else if(order_state == 17) {
                holder.order_state.setText("未咨询");
            }

            if(order_state == 1){
                holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
                holder.action.setText("取消订单");
                holder.action.setVisibility(View.VISIBLE);
                holder.order_operate_ll.setVisibility(View.VISIBLE);
                holder.order_operate_view.setVisibility(View.VISIBLE);
            } else if(order_state == 2 || order_state == 3 || order_state == 4){
                holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
                holder.action.setText("取消订单");
                holder.order_operate_ll.setVisibility(View.GONE);
                holder.order_operate_view.setVisibility(View.GONE);
            } else if(order_state == 5 || order_state == 6){
                holder.order_state.setTextColor(context.getResources().getColor(R.color.order_red));
                holder.action.setText("去评论");
                holder.action.setVisibility(View.VISIBLE);
                holder.order_operate_ll.setVisibility(View.VISIBLE);
                holder.order_operate_view.setVisibility(View.VISIBLE);
            } else if(order_state == 17){
                holder.action.setVisibility(View.GONE);
                holder.order_operate_ll.setVisibility(View.GONE);
                holder.order_operate_view.setVisibility(View.GONE);
                holder.order_state.setTextColor(context.getResources().getColor(R.color.order_gray));
            }
        }

        /**
         * Switch-based counterpart to order_state_list that also covers 17. Any other value, 0
         * included, returns the fallback label.
         */
        public String getOrderState(int order_state){
            Log.i(TAG,"order_state:"+order_state);
            String state = "";
            switch (order_state){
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

}
