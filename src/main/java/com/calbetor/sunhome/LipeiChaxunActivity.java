/*
 * Shows a paged list of insurance claim orders for the current user, with pull-down to reload page
 * one and pull-up to load the next page. startRequest sends a GET with the customer id, auth mark
 * and page number and shows a progress dialog. On success it posts a ServerOrderLoadEvent through
 * EventBus, and onEventMainThread then replaces or extends listOrder, which the inner adapter
 * reads. Failed loads roll page back so the same page is tried again. A ret of -2 calls
 * UserInfoUtil.clearAll and asks for a login dialog, and each row's button opens InsuranceActivity
 * with that order's fields.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.RESTful.HttpResponseEvent;
import com.calbetor.sunhome.entity.InsuranceOrderEntity;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class LipeiChaxunActivity extends BaseActivity {
	private final String TAG = LipeiChaxunActivity.class.getSimpleName();
	private PullToRefreshListView orderListView;
	private VolleyHelper volleyHelper;
	/**
	 * Set true after a failed or rejected load and false after a good one; loadListData only
	 * re-requests while it is true. Being static, it is shared by every instance of this screen.
	 */
	private static Boolean Refresh = false;
	private List<InsuranceOrderEntity> listOrder;
	private ServerOrderAdapter adapter;

	private int customerId;
	public static String[] order_state_list = { "未受理", "受理中", "已受理", "已出发",
			"已到达", "已完成", "已付费", "已评价" };
	/**
	 * One-based page number sent in the URL. Pull-up raises it before the request, and any failure
	 * or empty extra page lowers it again.
	 */
	private int page = 1;
	private String authMark;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lipeichaxun);
		inittopview();
		initialEvent();
		setTitleText("理赔查询");
		orderListView = (PullToRefreshListView) this
				.findViewById(R.id.order_list_view);
		// BOTH enables both pull directions, which arrive as the two listener methods below.
		orderListView.setMode(PullToRefreshBase.Mode.BOTH);
		PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Back to the first page, whose result replaces the whole list rather than being
				// appended.
				page = 1;
				startRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request so the URL asks for the next page.
				page = page + 1;
				startRequest();
			}
		};
		orderListView.setOnRefreshListener(refreshListener);
		adapter = new ServerOrderAdapter(this);
		orderListView.setAdapter(adapter);
		volleyHelper = VolleyHelper.getInstance(this);
		customerId = UserInfoUtil.getCurUserCustomerId(this);
		authMark = UserInfoUtil.getCurUserAuthMark(this);
		startRequest();
	}

	/**
	 * Registers only when not yet registered, so a second call does not register this activity
	 * twice.
	 */
	private void initialEvent() {
		if (!EventBus.getDefault().isRegistered(this)) {
			LogUtil.d(TAG, "EVENT REGISTER OK");
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity in startRequest, so no response is
		// delivered after the screen is gone.
		if (volleyHelper != null) {
			volleyHelper.getAPIRequestQueue().cancelAll(this);
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the main thread for each load result. With page 1 the list is replaced. With a later
	 * page the items are appended: for example, 10 items on page 2 added to 20 existing ones give
	 * 30 rows. An empty later page shows a toast and steps page back from 2 to 1.
	 */
	public void onEventMainThread(final ServerOrderLoadEvent event) {
		VolleyError error = event.getVolleyError();
		ServerOrderListEntity response = event.getResponse();
		// Ends the pull indicator for every outcome, success or error.
		orderListView.onRefreshComplete();
		if (error == null) {
			// 如果是加载更多，但没有更多数据了，给提示
			if (page > 1){
				if(response.data == null||response.data.size()==0){
				ToastHelper.showWarnToast(LipeiChaxunActivity.this,
						"没有更多数据！", 1000);
				page--;
				}else{
					if (listOrder == null) {
						listOrder = new ArrayList<InsuranceOrderEntity>();
					}
					for(int i = 0;i<response.data.size();i++){
						listOrder.add(response.data.get(i));
					}
				
				}
			}else {
				// May set listOrder to null; getCount then reports zero rows.
				listOrder = response.data;
			}
			adapter.notifyDataSetChanged();
		} else {
			// Only pages above 1 are rolled back, so page never drops below 1.
			if (page > 1)
				page--;
			// 如果加载失败，下次还要加载这一页
			ToastHelper.showWarnToast(this,
					VolleyHelper.getMessage(error, this), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Reissues the request only if the last load failed or was rejected.
	 */
	public void loadListData() {
		if (volleyHelper != null && Refresh) {
			startRequest();
		}
	}
	/**
	 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
	 */
	public static String getStringDate(Long date) {
	       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	       String dateString = formatter.format(date);
	       return dateString;
	   }

	/**
	 * 发起请求
	 */
	private void startRequest() {
		// Re-read on every request so a login made after a -2 response is used by the next page
		// load.
		customerId = UserInfoUtil.getCurUserCustomerId(this);
		authMark = UserInfoUtil.getCurUserAuthMark(this);
		// A new dialog per request; loadingDialog keeps only the latest so onDestroy can dismiss
		// it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"正在努力加载中");
		loadingDialog = progressDialog;
		
		// The status filter "1,2,3,4,5,6" is sent as one comma-separated string, and the customer
		// id becomes a string through concatenation.
		String url = WorldData.GetInsuranceOrderURL(customerId+"", authMark, "1,2,3,4,5,6", page);
		
	
		Log.i("zzzz","url:"+url);
		GsonRequest<ServerOrderListEntity> rawDataRequest = new GsonRequest<ServerOrderListEntity>(
				Request.Method.GET, url, ServerOrderListEntity.class,
				"cookie-token",new Response.Listener<ServerOrderListEntity>() {
					@Override
					public void onResponse(ServerOrderListEntity response) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// A rejected ret posts no event, so the refresh indicator and the page
						// rollback must be handled here instead of in onEventMainThread.
						if (!checkRet(response.ret,LipeiChaxunActivity.this)) {
							orderListView.onRefreshComplete();
							if (page > 1)
								page--;
							// 如果加载失败，下次还要加载这一页
							Refresh =  true;
						} else {
							Refresh = false;
							
							EventBus.getDefault().post(
									new ServerOrderLoadEvent()
											.setResponse(response));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Refresh = true;
						EventBus.getDefault().post(
								new ServerOrderLoadEvent()
										.setVolleyError(error));
					}
				});
		rawDataRequest.setTag(this);
		// Disables Volley's cache so each page load goes to the network.
		rawDataRequest.setShouldCache(false);
		volleyHelper.getAPIRequestQueue().add(rawDataRequest);
	}

	@Override
	protected boolean checkRet(int ret, Context context) {
		boolean isSuccess = false;
		Log.i("zzzz","ret:"+ret);
		switch (ret) {
		case -2:
			Log.i("sunhome", "the ret is -2");

			listOrder = null;
			adapter.notifyDataSetChanged();
			clearPrefence();//用户信息全部初始化

			SunHomeApplication.Instance.showLoginDailog(this);

			break;
		case -1:
			break;
		default:
			isSuccess = true;
			break;
		}
		return isSuccess;
	}
	
	/**
	 * Same codes as the other checkRet, but -1 shows desc as a warning toast, and -2 leaves the
	 * shown list untouched.
	 */
	protected boolean checkRet(int ret,String desc, Context context) {
		boolean isSuccess = false;
		Log.i("zzzz","ret:"+ret);
		switch (ret) {
		case -2:
			Log.i("sunhome", "the ret is -2");
			clearPrefence();//用户信息全部初始化

			SunHomeApplication.Instance.showLoginDailog(this);

			break;
		case -1:
			ToastHelper.showWarnToast(this, desc,
					Toast.LENGTH_SHORT);
			break;
		default:
			isSuccess = true;
			break;
		}
		return isSuccess;
	}

	/**
	 * Target type Gson fills from the response body: a ret code and the page's orders.
	 */
	public class ServerOrderListEntity {

		public int ret;
		public List<InsuranceOrderEntity> data;

	}

	/**
	 * Carries either a parsed response or a VolleyError; onEventMainThread tells them apart by the
	 * error being null.
	 */
	public class ServerOrderLoadEvent extends
			HttpResponseEvent<ServerOrderListEntity> {

	}

	@Override
	public void clearPrefence(){
		
		UserInfoUtil.clearAll(this);
	}


	@Override
	protected void showLoginDailog(Context context) {
		Log.i("sunhome", "the  ret is -2  showLoginDailog ");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("登录失效，请登陆后再继续");

		builder.setPositiveButton("登陆",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent it = new Intent();
						it.setClassName(getApplicationContext(),
								"com.calbetor.sunhome.LoginWithPasswordActivity");
						startActivity(it);
						dialog.dismiss();

					}

				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}

				});
		AlertDialog ad = builder.create();
		ad.show();
	}

	public class ServerOrderAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public class ViewHolder {
			public TextView server_name;
			public TextView order_time;
			public TextView order_id;
			public TextView order_state;
			public TextView order_req_address;
			public Button action;
		}

		public ServerOrderAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Null is treated as an empty list, so the view can draw before the first load
			// finishes.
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
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_order, null);
				setOperateInvisable(convertView);
				holder = new ViewHolder();
				holder.server_name = (TextView) convertView
						.findViewById(R.id.order_list_item_server_name);
				holder.order_id = (TextView) convertView
						.findViewById(R.id.order_id);
				holder.order_time = (TextView) convertView
						.findViewById(R.id.order_list_item_order_time);
				holder.order_state = (TextView) convertView
						.findViewById(R.id.order_state);
				holder.order_req_address = (TextView) convertView
						.findViewById(R.id.order_list_item_order_address);
				holder.action = (Button) convertView
						.findViewById(R.id.order_list_item_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InsuranceOrderEntity ety = listOrder.get(position);
			holder.server_name.setText(Utils.getInsuranceRiskCode(ety.riskCode));
			
			holder.order_state.setText(Utils.getInsuranceState(ety.inState));
			// One fully opaque color used for every state.
			int stageColor = 0xff0093d9;
			holder.order_state.setTextColor(stageColor);

			holder.action.setText("查看详情");

			holder.order_time.setText(ety.damageDate);
			holder.order_id.setText("(单号:" + ety.order_id + ")");
			holder.order_req_address.setText(ety.damageAddress);
			// Replaced on every bind, with ety captured, so a recycled row opens the order it now
			// shows.
			holder.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LipeiChaxunActivity.this,
							InsuranceActivity.class);
					//传入原保单信息，方便后面查看
					intent.putExtra("id", ety.order_id);
					intent.putExtra("custId", ety.custId);
					intent.putExtra("identifyNo", ety.identifyNo);
					intent.putExtra("reportorName", ety.reportorName);      
					intent.putExtra("phoneNumber", ety.phoneNumber);//电话
					intent.putExtra("damageAddress", ety.damageAddress);   //地址
					intent.putExtra("damageName", ety.damageName);
					intent.putExtra("damageDate", ety.damageDate);
					intent.putExtra("damageStartDate", ety.damageStartDate);
					intent.putExtra("damageStartHour", ety.damageStartHour);
					
					
					intent.putExtra("riskCode", ety.riskCode);
					intent.putExtra("subScribeNo", ety.subScribeNo);
					intent.putExtra("baoanid", ety.baoanid);
					intent.putExtra("inState", ety.inState);
					Log.i("zzzz", "ety.inState:"+ety.inState);
					intent.putExtra("sumpaid", ety.sumpaid);
					// The order time is passed under the key createDate.
					intent.putExtra("createDate", ety.order_time);
					intent.putExtra("trackInfo", ety.trackInfo);
					// The unacceptReason field is passed under the key reason.
					intent.putExtra("reason", ety.unacceptReason);
					intent.putExtra("comeFrom", ety.comeFrom);
			
					startActivity(intent);
				}
			});
			return convertView;
		}

		private void setOperateInvisable(View convertView) {

		}

		/**
		 * Maps a state code to its label, for example 17 gives "未咨询" and 0 gives "其他", like any
		 * code not listed.
		 */
		public String getOrderState(int order_state) {
			String state = "";
			Log.i("zzzz", "order_state:"+order_state);
			switch (order_state) {
			case 17:
				state = "未咨询";
				break;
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
			default:
				state = "其他";
				break;
			}
			return state;
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
			// Reloads the current page after any returned activity, whatever the request or result
			// code.
			startRequest();
		
		
	}

}
