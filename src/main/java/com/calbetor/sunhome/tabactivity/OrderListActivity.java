/*
 * Loads the current customer's orders page by page through a Volley GsonRequest and lists them
 * with a status and an action button. Two tabs pick the state filter: "1,2,3,4,5,6" for current
 * orders and "0,7" for history, tracked by isHistroy. startRequest sends the request, and both of
 * its listeners pass a ServerOrderLoadEvent to onEventMainThread. That method replaces listOrder
 * on page 1 or appends later pages, and it winds page back when a page fails or comes back empty.
 * Tapping a row opens its details. The action button opens the cancel or review screen, and a
 * successful result reloads the tab from page 1.
 */
package com.calbetor.sunhome.tabactivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.CancelOrderActivity;
import com.calbetor.sunhome.OrderDetailActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.SendYelpActivity;
import com.calbetor.sunhome.entity.ServerOrderEntity;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends TabBaseActivity implements
		View.OnClickListener {
	private final String TAG = "OrderListActivity";
	TextView tv_ziqiang ;
	TextView tv_canjirenjie;
	PullToRefreshListView order_list_view;
	ServerOrderAdapter adapter;
	int customerId;
	private VolleyHelper volleyHelper;
	private List<ServerOrderEntity> listOrder;
	private String authMark;
	/**
	 * The page is raised before a request is sent and lowered again on failure or an empty page.
	 * This way the next pull-up asks for the same page again.
	 */
	private int page = 1; //分页，初始默认为1
	/**
	 * Chooses which state filter pull-to-refresh and onActivityResult send: "0,7" when true,
	 * "1,2,3,4,5,6" when false.
	 */
	private Boolean isHistroy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist_tab);
		inittopview();
		setTitleText("预约订单");

		tv_ziqiang = (TextView)findViewById(R.id.tv_ziqiang);
		tv_canjirenjie = (TextView)findViewById(R.id.tv_canjirenjie);
		order_list_view = (PullToRefreshListView)findViewById(R.id.order_list_view);

		customerId = UserInfoUtil.getCurUserCustomerId(this);
		// BOTH enables pulling in both directions. Pulling down resets to page 1 and replaces the
		// list; pulling up asks for the next page and appends it.
		order_list_view.setMode(PullToRefreshBase.Mode.BOTH);
		order_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Log.i(TAG, "onPullDownToRefresh");
				page = 1;
				if(isHistroy){
					startRequest("0,7");
				}else {
					startRequest("1,2,3,4,5,6");
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page += 1; //上拉加载更多
				if(isHistroy){
					startRequest("0,7");
				}else {
					startRequest("1,2,3,4,5,6");
				}
			}
		});

		adapter = new ServerOrderAdapter(mContext);
		order_list_view.setAdapter(adapter);

		tv_ziqiang.setOnClickListener(this);
		tv_canjirenjie.setOnClickListener(this);

		volleyHelper = VolleyHelper.getInstance(this);
		startRequest("1,2,3,4,5,6");
	}


	/**
	 * The shape Gson fills from the order-list response: a ret code that checkRet tests, and the
	 * list of orders in data.
	 */
	public class ServerOrderListEntity {
		public int ret;

		public List<ServerOrderEntity> data;
	}

	/**
	 * Reads customerId and authMark again on every call, so each request uses the current user's
	 * values. The loading dialog shown here is closed in both the success and the error listener.
	 */
	private void startRequest(String orderState) {
		customerId = UserInfoUtil.getCurUserCustomerId(this);
		authMark = UserInfoUtil.getCurUserAuthMark(this);
		showLoadingDlg();
		String url = WorldData.GetOrderURL(customerId + "", authMark, orderState,page);
		Log.i(TAG, "url:" + url);

		GsonRequest<ServerOrderListEntity> rawDataRequest = new GsonRequest<ServerOrderListEntity>(
				Request.Method.GET, url,
				ServerOrderListEntity.class, "cookie-token",
				new Response.Listener<ServerOrderListEntity>() {

					@Override
					public void onResponse(ServerOrderListEntity response) {
						closeLoadingDlg();
						order_list_view.onRefreshComplete();
						// When checkRet rejects ret, the list is left as it is and a raised page
						// is lowered, for example from 3 back to 2, so the same page can be asked
						// for again.
						if (checkRet(response.ret, OrderListActivity.this)) {
							Log.i(TAG, "GsonRequest");
							//发送数据到onEventMainThread，去解析网络返回的数据
							ServerOrderLoadEvent serverOrderLoadEvent = new ServerOrderLoadEvent();
							serverOrderLoadEvent.setResponse(response);
							onEventMainThread(serverOrderLoadEvent);
						}else{
							if(page>1){
								page -= 1;
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				closeLoadingDlg();
				order_list_view.onRefreshComplete();
				//发送数据到onEventMainThread，去解析网络返回的数据
				ServerOrderLoadEvent serverOrderLoadEvent = new ServerOrderLoadEvent();
				serverOrderLoadEvent.setVolleyError(error);
				onEventMainThread(serverOrderLoadEvent);
			}
		});
		rawDataRequest.setTag(TAG);
		// Caching is off, so every refresh and every next-page pull reaches the server instead of
		// a stored Volley response.
		rawDataRequest.setShouldCache(false);
		volleyHelper.getAPIRequestQueue().add(rawDataRequest);
	}

	/**
	 * Called directly by the listeners of startRequest. With no error, page 1 replaces listOrder
	 * with response.data, while a higher page appends to it: a list of 10 plus a page of 10 makes
	 * 20 rows. On an error, or on an empty later page, page drops by one and a warning toast is
	 * shown.
	 */
	public void onEventMainThread(ServerOrderLoadEvent event) {
		Log.i(TAG, "onEventMainThread");
		VolleyError error = event.getVolleyError();
		ServerOrderListEntity response = event.getResponse();
		// Ensures a list exists before the first append. A page-1 response may still set listOrder
		// to a null data, and getCount then reports 0.
		if (listOrder == null) {
			listOrder = new ArrayList<ServerOrderEntity>();
		}

		if (error == null) {
			if(page>1){ //不是第一页，追加数据
				if(response.data == null || response.data.size() == 0) {
					ToastHelper.showWarnToast(this, "没有更多数据！",
							1000);
					page -= 1;
				}else{
					for (int i=0;i<response.data.size();i++){//追加数据
						listOrder.add(response.data.get(i));
					}
				}
			}else {
				Log.i(TAG, "response.data:" + (response.data == null ? 0 : response.data.size()));
				listOrder = response.data;
			}
			adapter.notifyDataSetChanged();


		} else {
			if(page>1){
				page -= 1;
			}
			ToastHelper.showWarnToast(this, VolleyHelper.getMessage(error, this),
					0);
		}
	}

	class ServerOrderAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public ServerOrderAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Rows reuse a ViewHolder cached in the view's tag. Both click listeners are set again on
		 * every bind because recycled views would otherwise keep the order of an earlier position.
		 */
		@Override
		public View getView(final int position, View convertView,
                            ViewGroup parent) {

			ViewHolder holder = null;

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

				holder.order_operate_ll = (LinearLayout) convertView.findViewById(R.id.ll_order_operate);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			final ServerOrderEntity ety = listOrder.get(position);

			holder.server_name.setText(ety.server_type_name);
			holder.order_time.setText(ety.order_time);
			holder.order_req_address.setText(ety.order_req_address);
			holder.order_id.setText("(单号:" + ety.order_id + ")");
			setOrderState(holder, ety.order_state);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View info) {
					Intent detailIntent = new Intent();
					detailIntent.setClass(OrderListActivity.this, OrderDetailActivity.class);
					detailIntent.putExtra("orderId", ety.order_id);
					startActivity(detailIntent);
				}
			});

			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Order state 1 goes to CancelOrderActivity with request 998. Any other state
					// goes to SendYelpActivity with request 999, carrying the service type and
					// address. onActivityResult reloads the list when either screen reports
					// success.
					if(ety.order_state == 1){
						Intent intent = new Intent();
						intent.putExtra("order_id",ety.order_id);
						intent.setClass(OrderListActivity.this,
								CancelOrderActivity.class);
						startActivityForResult(intent, 998);
					}else{
						Intent intent = new Intent();
						intent.putExtra("order_id",ety.order_id);
						intent.putExtra("type",ety.server_type_name);
						intent.putExtra("address",ety.order_req_address);
						intent.setClass(OrderListActivity.this,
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
			int ret = 0;
			if (listOrder == null) {
				Log.i(TAG, "listOrder == null");
			} else {
				Log.i(TAG, "listOrder.size():" + listOrder.size());
				ret = listOrder.size();
			}
			return ret;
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
		 * Sets the label from order_state_list for codes 0 to 7 and a separate label for 17. The
		 * switch then sets the colour and the button: 0, 7 and 17 are grey with the button and
		 * operate bar hidden; 1 is yellow and shows the bar with the cancel text; 2 to 4 are
		 * yellow with the bar hidden; 5 and 6 are red and show the review button.
		 */
		private void setOrderState(ViewHolder holder, int order_state) {
			if (order_state < order_state_list.length) {
				holder.order_state.setText(order_state_list[order_state]);
			} else if (order_state == 17) {
				holder.order_state.setText("未咨询");
			}

			switch (order_state) {
				case 0:
				case 7:
				case 17:

					holder.action.setVisibility(View.GONE);
					holder.order_operate_ll.setVisibility(View.GONE);
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_gray));
					break;
				case 1:
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
					holder.action.setText("取消订单");
					holder.action.setVisibility(View.VISIBLE);
					holder.order_operate_ll.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
					holder.action.setText("取消订单");
					holder.order_operate_ll.setVisibility(View.GONE);
					break;
				case 3:
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
					holder.action.setText("取消订单");
					holder.order_operate_ll.setVisibility(View.GONE);
					break;
				case 4:
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_yellow));
					holder.action.setText("取消订单");
					holder.order_operate_ll.setVisibility(View.GONE);
					break;
				case 5:
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_red));
					holder.action.setText("去评论");
					holder.action.setVisibility(View.VISIBLE);
					holder.order_operate_ll.setVisibility(View.VISIBLE);
					break;
				case 6:
					holder.order_state.setTextColor(context.getResources().getColor(R.color.order_red));
					holder.action.setText("去评论");
					holder.action.setVisibility(View.VISIBLE);
					holder.order_operate_ll.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}

		/**
		 * Maps an order-state code to its label with a switch; codes with no case, including 0,
		 * get the default label.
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

		public class ViewHolder {
			public TextView order_id;
			public TextView order_time;
			public TextView order_req_address;
			public TextView server_name;
			public TextView order_state;
			public Button action;
			public LinearLayout order_operate_ll;
		}

	}

	/**
	 * Labels indexed by order-state code, so index 0 is state 0 and index 7 is state 7;
	 * setOrderState only indexes it for codes below its length of 8.
	 */
	public static String[] order_state_list = new String[]{"已取消", "已下单",
			"已接单", "已出发", "已到达", "已完成", "已付费", "已评价"};

	/**
	 * Carries either the parsed response or the VolleyError from one request into
	 * onEventMainThread.
	 */
	public class ServerOrderLoadEvent extends HttpResponseEvent<ServerOrderListEntity> {
	}

	@Override
	protected void setData() {
		super.setData();
		// Redraws the list after the base class's setData; getCount reads listOrder again,
		// including a null list.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 998 returns from CancelOrderActivity and 999 from SendYelpActivity; the order has moved
		// to another state, so the current tab is loaded again from page 1.
		if (data != null && ("success".equals(data.getStringExtra("cancelOrder"))
				|| "success".equals(data.getStringExtra("sendYelp")))) {
			page = 1;
			startRequest(isHistroy ? "0,7" : "1,2,3,4,5,6");
		}
	}

	@Override
	public void onClick(View view) {
		Resources res = getResources();
		Drawable drawable_left_checked = res.getDrawable(R.drawable.top_border_left_checked);
		Drawable drawable_right_checked = res.getDrawable(R.drawable.top_border_right_checked);
		switch (view.getId()) {
			case R.id.tv_ziqiang: {
				tv_ziqiang.setBackgroundDrawable(drawable_left_checked);
				tv_canjirenjie.setBackgroundDrawable(null);
				tv_ziqiang.setTextColor(Color.WHITE);
				tv_canjirenjie.setTextColor(Color.BLACK);
				isHistroy = false;
				page = 1;
				startRequest("1,2,3,4,5,6");
				break;
			}
			case R.id.tv_canjirenjie: {
				tv_ziqiang.setBackgroundDrawable(null);
				tv_canjirenjie.setBackgroundDrawable(drawable_right_checked);
				tv_ziqiang.setTextColor(Color.BLACK);
				tv_canjirenjie.setTextColor(Color.WHITE);
				isHistroy = true;
				page = 1;
				startRequest("0,7");
				break;
			}
		}
	}
}
