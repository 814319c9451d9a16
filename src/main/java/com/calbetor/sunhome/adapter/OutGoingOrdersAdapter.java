/*
 * Binds each outgoing order to a row of the order list and drives the action button on each row.
 * State codes arrive as the strings "0" to "9". Three lookup maps turn a state into the button's
 * visibility, the button's label and the state text color, with fallbacks for codes not in the
 * maps. Tapping a row opens the order detail screen, and tapping the button either asks to cancel
 * (states 1 to 3) or opens the rating screen (state 5). A confirmed cancel sends a GET request
 * through Volley, and the owning list activity reports the result and, on success, is asked to
 * refresh its data.
 */
package com.calbetor.sunhome.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.Activity.OutGoing.ZhuCanOrderDetailActivity;
import com.calbetor.sunhome.Activity.OutGoing.ZhuCanOrderListActivity;
import com.calbetor.sunhome.Activity.OutGoing.ZhuCanOrderPingFenActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.base.CommonAdapter;
import com.calbetor.sunhome.adapter.base.ViewHolder;
import com.calbetor.sunhome.entity.OutGoingListItem;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.util.HashMap;
import java.util.List;

public class OutGoingOrdersAdapter extends CommonAdapter<OutGoingListItem> {
    /**
     * The list activity is kept with its own type so that cancel results can call its refresh and
     * notification methods.
     */
    ZhuCanOrderListActivity mHolder;
    /**
     * Button visibility per state: only 1, 2, 3 and 5 show the button, and these are exactly the
     * states that doAction acts on.
     */
    HashMap<String, Integer> btState = new HashMap<String, Integer>() {{
        put("0", View.GONE);
        put("1", View.VISIBLE);
        put("2", View.VISIBLE);
        put("3", View.VISIBLE);
        put("4", View.GONE);
        put("5", View.VISIBLE);
        put("6", View.GONE);
        put("7", View.GONE);
        put("8", View.GONE);
        put("9", View.GONE);
    }};

    /**
     * Color resource for the state label, per state; setStateText falls back to blue for codes not
     * listed here.
     */
    HashMap<String, Integer> txtColor = new HashMap<String, Integer>() {{
        put("0", R.color.red01);
        put("1", R.color.blue);
        put("2", R.color.blue);
        put("3", R.color.blue);
        put("4", R.color.blue);
        put("5", R.color.gray01);
        put("6", R.color.gray01);
        put("7", R.color.red02);
        put("8", R.color.red02);
        put("9", R.color.red02);
    }};

    /**
     * Button label per state. Hidden states still get a label here, and a code not in the map
     * shows the raw code as its label.
     */
    HashMap<String, String> btText = new HashMap<String, String>() {{
        put("0", "");
        put("1", "取消订单");
        put("2", "取消订单");
        put("3", "取消订单");
        put("4", "服务中");
        put("5", "去评价");
        put("6", "已完成");
        put("7", "流单");
        put("8", "异常");
        put("9", "超時");
    }};

    public OutGoingOrdersAdapter(ZhuCanOrderListActivity context, List<OutGoingListItem> mData) {
        super(context, mData, R.layout.item_order_base);
        // The same activity serves both as the base adapter's context and as mHolder, which is
        // typed so that its list-specific methods can be called.
        mHolder = context;
    }

    @Override
    public void convert(ViewHolder holder, final OutGoingListItem item, final int position) {
        TextView id = holder.getView(R.id.tv_order_id);
        // tv_order_id is set again a few lines below with getOrderID's format, so that later text
        // is what stays on screen.
        id.setText(getOrderIDString(item));
        ((TextView) holder.getView(R.id.tv_order_time_start)).setText("预约出发时间:"+item.timeStampStart);
        ((TextView) holder.getView(R.id.tv_order_time_end)).setText("预计结束时间:"+item.timeStampEnd);
        ((TextView) holder.getView(R.id.tv_location_start)).setText("出发地:"+item.locationStart);
        ((TextView) holder.getView(R.id.tv_location_end)).setText("目的地:"+item.locationEnd);
        ((TextView) holder.getView(R.id.tv_order_id)).setText(getOrderID(item));

        // The listener is replaced on every bind, so a recycled row always opens the detail screen
        // of the item it currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDetail(item);
            }
        });

        Button bt =holder.getView(R.id.bt_action);
        setActionButtonState(bt,item);

        setStateText((TextView) holder.getView(R.id.tv_order_state), item);
        ((TextView) holder.getView(R.id.order_update_time)).setText(getOrderUpdateTime(item));
    }

    /**
     * Passes both the id and the state to the detail screen; a null item does nothing.
     */
    private void gotoDetail(OutGoingListItem item) {
        if( item != null ) {
            Intent intent = new Intent(mContext,ZhuCanOrderDetailActivity.class);
            intent.putExtra("id",item.id);
            intent.putExtra("state",item.state);
            mContext.startActivity(intent);
        }
    }
    private void gotoPingfeng(String id)
    {
        Intent intent = new Intent(mContext,ZhuCanOrderPingFenActivity.class);
        intent.putExtra("id",id);
        mContext.startActivity(intent);
    }

    private String getOrderIDString(OutGoingListItem item) {
        return String.format("(单号:%s)",item.id);
    }
    private String getOrderOrderTime(OutGoingListItem item) {
        return String.format("预约出发时间:%s  预计结束时间:%s",item.timeStampStart,item.timeStampEnd);
    }
    private String getOrderUpdateTime(OutGoingListItem item) {
        return "发布时间:"+item.timeStampUpdate;
    }
    private String getOrderID(OutGoingListItem item) {
        return String.format("(单号: %s )",item.id);
    }



    /**
     * Starts from a visible button showing the raw state code, then overrides both from the maps,
     * so an unknown code such as "12" gives a visible button labelled "12". For example, state "4"
     * hides the button even though its label is still set. The item is stored as the tag and read
     * back in the click handler.
     */
    private void setActionButtonState(Button bt, OutGoingListItem item) {

        bt.setVisibility(View.VISIBLE);
        if (btState.containsKey(item.state)) {
            bt.setVisibility(btState.get(item.state) == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        bt.setText(item.state);
        if (btText.containsKey(item.state)) {
            bt.setText(btText.get(item.state));
        }
        bt.setTag(item);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAction((OutGoingListItem)v.getTag());
            }
        });
    }



    /**
     * The text comes from OutGoingListItem.getOrderStateTxt. The color defaults to blue and is
     * replaced when txtColor has the state, so "0" turns red01.
     */
    private void setStateText(TextView v, OutGoingListItem order) {
        v.setText(OutGoingListItem.getOrderStateTxt(order.state));
        v.setTextColor(mContext.getResources().getColor(R.color.blue));
        if (txtColor.containsKey(order.state)) {
            v.setTextColor(mContext.getResources().getColor(txtColor.get(order.state)));
        }
    }

    /**
     * Only states 1, 2 and 3 (cancel after confirmation) and 5 (rating) lead to an action; other
     * codes do nothing. The two checks exclude each other, so at most one branch runs.
     */
    private void doAction(OutGoingListItem item)
    {
        if(item!=null)
        {
            if (item.state.contentEquals("1") || item.state.contentEquals("2") || item.state.contentEquals("3")) {
                askCancelOrder(item.id);
            }
            if ( item.state.contentEquals("5") ) {
                gotoPingfeng(item.id);
            }
        }
    }
    private void askCancelOrder( final String id )
    {
        // Nothing is sent until the positive button is pressed; the negative button only closes
        // the dialog.
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        ab.setMessage("您确定要取消订单吗？");
        ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doCancelOrder(id);
                dialog.dismiss();
            }
        });
        ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dlg = ab.create();
        dlg.show();
    }

    /**
     * The reply is handled in the Volley listeners. A ret of 1 shows a success toast and asks the
     * list activity to re-run doFilterData. Any other ret shows a failure message with the
     * server's description, and a transport error shows one with the error message.
     */
    private void doCancelOrder(String id) {
        String reqUrl = getCancelActionUrl(id);
        Log.i(TAG, "cancel order:" + reqUrl);
        GsonRequest<BaseResponse> orderRequest = new GsonRequest<BaseResponse>(
                Request.Method.GET,
                reqUrl,
                BaseResponse.class,
                "",
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        Log.i(TAG, "response:" + response);
                        if (response.ret == 1) {
                            ToastHelper.showSuccessToast(mHolder,"取消订单成功！",Toast.LENGTH_SHORT);
                            mHolder.doFilterData();
                        } else {
                            mHolder.showNotifyMessage("取消订失败！", response.getDesc());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);
                        mHolder.showNotifyMessage("取消订失败！", error.getMessage());
                    }
                }

        );

        // The request starts only once it is queued here, and askCancelOrder calls this method
        // only after the user confirms.
        VolleyHelper.getInstance(mContext).getAPIRequestQueue().add(orderRequest);
    }

    /**
     * Builds a GET URL with the current user's auth mark and customer id, with order_satus fixed
     * at 0 for a cancel. For example, customer id 12 and order id A7 give a query ending in
     * customer_id=12&order_satus=0&order_id=A7.
     */
    private String getCancelActionUrl(String id) {
        String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!updateOrderInfoState.action";
        String authMark = UserInfoUtil.getCurUserAuthMark(mContext);
        int customerId = UserInfoUtil.getCurUserCustomerId(mContext);

        return String.format("%s?authMark=%s&customer_id=%d&order_satus=0&order_id=%s", urlString, authMark, customerId, id);
    }
}
