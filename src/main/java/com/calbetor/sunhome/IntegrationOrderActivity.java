/*
 * Shows the signed-in customer's points-redemption orders in a list. onCreate builds a GET URL
 * from the user's auth mark and customer id, starts the Volley request through initOrderData, and
 * attaches a MessageAdapter, which shows no rows while replyList is still null. When the response
 * arrives, the wrapper's data list goes into replyList, the activity field the adapter reads, and
 * a new adapter is attached so the list redraws. On error, replyList is cleared and a toast is
 * shown. Each row turns the order's type, order_status and charge_status strings into one status
 * line.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.ImageLoaderPicture;
import com.calbetor.sunhome.entity.IntegrationOrderEntity;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.List;

public class IntegrationOrderActivity extends BaseActivity {
    private final String TAG = "IntegrationOrderActivity";
    /**
     * Read by MessageAdapter on every call. It is null until the request succeeds and null again
     * after a failure; getCount treats both cases as an empty list.
     */
    private List<IntegrationOrderEntity> replyList;
    private ListView messageListView;
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        inittopview();
        setTitleText("积分记录");




        int customer_id = UserInfoUtil.getCurUserCustomerId(IntegrationOrderActivity.this);
        String authMark = UserInfoUtil.getCurUserAuthMark(IntegrationOrderActivity.this);

        // Both values are concatenated into the query string as they are, and customerId comes
        // from the stored user info.
        String url = WorldData.BaseHttp + "/Integration/queryOrderInfo" + "?authMark=" + authMark + "&customerId=" + customer_id;

        // The request is asynchronous, so the adapter set up below is attached before any data
        // exists and shows zero rows.
        initOrderData(url);

        messageListView = (ListView) findViewById(R.id.message_list_view);
        adapter = new MessageAdapter(this);
        messageListView.setAdapter(adapter);

    }


    private void initOrderData(String url) {
        Log.i("zzzz", "url:" + url);
        Class clazz = OrderWrapper.class;
        // The dialog closes only when one of the two listeners below runs, since each of them
        // dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(IntegrationOrderActivity.this, "", "正在努力加载中");
        // GsonRequest parses the response body into OrderWrapper; the tag set below groups the
        // request under TAG in the Volley queue.
        GsonRequest<OrderWrapper> serviceTypeWrapperQuest = new GsonRequest<OrderWrapper>(Request.Method.GET, url, clazz, "",
                new Response.Listener<OrderWrapper>() {
                    @Override
                    public void onResponse(OrderWrapper serviceTypeWraper) {
                        progressDialog.dismiss();
                        // Takes the list without looking at ret; a null data field leaves
                        // replyList null and the list empty.
                        replyList = serviceTypeWraper.data;

                        messageListView = (ListView) findViewById(R.id.message_list_view);
                        // Attaching a new adapter makes the ListView query getCount again and
                        // redraw with the loaded rows.
                        adapter = new MessageAdapter(IntegrationOrderActivity.this);
                        messageListView.setAdapter(adapter);

                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                replyList = null;
                Toast.makeText(IntegrationOrderActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }
        });
        serviceTypeWrapperQuest.setTag(TAG);
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }


    /**
     * Shape of the JSON response. ret and desc are parsed, but only data is read in this activity.
     */
    public class OrderWrapper {
        public int ret;
        public String desc;

        public List<IntegrationOrderEntity> data;
    }


    /**
     * Row adapter over the outer activity's replyList. It keeps no list of its own, so each call
     * sees the field's current value.
     */
    public class MessageAdapter extends BaseAdapter

    {


        private LayoutInflater inflater;
        private Context context;

        public MessageAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which covers both the time before the response and
            // a failed request.
            return replyList == null ? 0 : replyList.size();
        }

        @Override
        public Object getItem(int position) {
            return replyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        // /根据顺序加载对应的项的布局
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The four row views are inflated and looked up only for a new row; recycled rows
            // reuse the ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listitem_integration_order, null);
                viewHolder = new ViewHolder();
                viewHolder.good_img = (ImageView) convertView
                        .findViewById(R.id.iv_good_img);
                viewHolder.good_name = (TextView) convertView
                        .findViewById(R.id.tv_good_name);
                viewHolder.good_credits = (TextView) convertView
                        .findViewById(R.id.tv_integration_order_credits);
                viewHolder.order_status = (TextView) convertView
                        .findViewById(R.id.tv_order_status);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Log.i(TAG, position + "");

            // The image loads asynchronously into the holder's ImageView with options from
            // ImageLoaderPicture, so a recycled row is given the URL of its new position.
            ImageLoader.getInstance().displayImage(replyList.get(position).img_url, viewHolder.good_img, new ImageLoaderPicture(getApplicationContext()).getOptions(), new SimpleImageLoadingListener()
            );


            // Type "3" orders are shown with a logistics status. With order_status "1",
            // charge_status "0" gives pending shipment and "1" gives shipped, followed by the
            // carrier and tracking number. Any other order_status gives an order failure. For
            // example, type "3", order_status "1", charge_status "1" produces the shipped text.
            if ("3".equals(replyList.get(position).type)) {
                if ("1".equals(replyList.get(position).order_status)) {
                    if ("0".equals(replyList.get(position).charge_status)) {
                        viewHolder.order_status.setText("物流状态：待发货");
                    } else if ("1".equals(replyList.get(position).charge_status)) {
                        viewHolder.order_status.setText("物流状态：已发货（" + replyList.get(position).logistics_cmp + "，单号：" + replyList.get(position).logistics_id + "）");
                    }
                } else {
                    viewHolder.order_status.setText("订单状态：下单失败");
                }


            } else {
                // All other types are shown with a top-up status. With order_status "1",
                // charge_status "0", "1" and "2" map to in progress, succeeded and failed. Any
                // other order_status gives an order failure.
                if ("1".equals(replyList.get(position).order_status)) {
                    if ("0".equals(replyList.get(position).charge_status)) {
                        viewHolder.order_status.setText("充值状态：充值中");
                    } else if ("1".equals(replyList.get(position).charge_status)) {
                        viewHolder.order_status.setText("充值状态：充值成功");
                    } else if ("2".equals(replyList.get(position).charge_status)) {
                        viewHolder.order_status.setText("充值状态：充值失败");
                    }
                } else {
                    viewHolder.order_status.setText("订单状态：下单失败");
                }
            }


            viewHolder.good_name.setText(replyList.get(position).good_name);


            // The credits value gets the points suffix, so 20 displays as 20分.
            viewHolder.good_credits.setText(replyList.get(position).credits + "分");


            return convertView;
        }


        public void refresh() {
            notifyDataSetChanged();
        }


        public class ViewHolder {
            public ImageView good_img;
            public TextView good_name;
            public TextView good_credits;
            public TextView order_status;


        }
    }


}
