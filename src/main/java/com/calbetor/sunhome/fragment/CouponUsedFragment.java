/*
 * Shows the current customer's used coupons in a pull-to-refresh list, with a count of used
 * coupons above it. onCreateView builds or reuses the view, prepares the preferences editor and
 * sends a Volley GET for used coupons. Both pull directions rerun the same request and replace the
 * list. Results go through checkRet, where an expired login empties the list, wipes stored
 * preferences and shows the application's login dialog. The latest progress dialog is kept in
 * loadingDialog, so onDestroyView can dismiss it and cancel pending requests by TAG.
 */
package com.calbetor.sunhome.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CouponUsedEntity;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.text.DecimalFormat;
import java.util.List;

public class CouponUsedFragment extends Fragment {
	private final String TAG = "CouponUsedFragment";
	private int customerId;
	private String authMark;
	private View currentView;
	private VolleyHelper volleyHelper;	
	private PullToRefreshListView orderListView;
	private CouponAdapter adapter;
	private List<CouponUsedEntity> listCoupon;
	private SharedPreferences settings;
	private SharedPreferences.Editor localEditor;
	private TextView tv_total;
	/**
	 * Refers only to the dialog from the most recent startRequest. onDestroyView uses it to
	 * dismiss a dialog that is still showing when the view goes away.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Order matters: initialView creates the adapter and volleyHelper that startRequest needs, and
	 * the editor must exist before a response can reach clearPrefence.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "OrderFragment onCreateView");
		initialView(inflater, container, savedInstanceState);
		settings = getActivity().getSharedPreferences("sunhome", Context.MODE_PRIVATE);
		localEditor = settings.edit();
		customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
		startRequest();
		return currentView;
	}
	
	/**
	 * Inflates and wires the view only once, keeping it in currentView. A reused view is detached
	 * from its previous parent first, since Android will not add a view that already has one. A
	 * new adapter is attached on every call.
	 */
	private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == currentView) {
			currentView = inflater.inflate(
					R.layout.coupon_used_fragment, container, false);
			orderListView = (PullToRefreshListView) currentView.findViewById(R.id.order_list_view);
			tv_total = (TextView) currentView.findViewById(R.id.tv_total);
			orderListView.setMode(PullToRefreshBase.Mode.BOTH);
			orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					Log.i(TAG, "onPullDownToRefresh");
					startRequest();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					startRequest();
				}
			});
		}
		ViewGroup parent = (ViewGroup) currentView.getParent();
		if (null != parent) {
			parent.removeView(currentView);
		}
		adapter = new CouponAdapter(getActivity());
		orderListView.setAdapter(adapter);
		volleyHelper = VolleyHelper.getInstance(getActivity());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "CouponUnUsedFragment onActivityResult");
	}
	/**
	 * Cancelling by TAG stops delivery for requests still pending, so their listeners, which touch
	 * the list and total views, do not run after the view is destroyed. The tracked dialog is then
	 * dismissed and released.
	 */
	@Override
	public void onDestroyView() {
		volleyHelper.getAPIRequestQueue().cancelAll(TAG);
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
		super.onDestroyView();
	}

	/**
	 * Ignored until onCreateView has set volleyHelper.
	 */
	public void loadListData(){
		if(volleyHelper!=null){
			startRequest();
		}
	}
	/**
	 * Rereads the user id and auth mark so each refresh uses the current session, and shows a
	 * fresh blocking progress dialog.
	 */
	private void startRequest() {
		customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"", "正在努力加载中");
		// Each call overwrites this, so only the newest dialog is tracked.
		loadingDialog = progressDialog;
		final String url = WorldData.GetUsedCouponsURL(customerId+ "", authMark);
		Log.i(TAG, "url:"+url);
		GsonRequest<CouponListEntity> rawDataRequest = new GsonRequest<CouponListEntity>(
				Request.Method.GET, url, CouponListEntity.class,
				"cookie-token", new Response.Listener<CouponListEntity>() {
					@Override
					public void onResponse(CouponListEntity response) {
						Log.i(TAG, "onResponse");
						// The dialog and refresh indicator stop before checkRet, so they end even
						// on an expired login.
						if (null!=progressDialog&&progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						orderListView.onRefreshComplete();
						if(checkRet(response.ret,getActivity())){
							tv_total.setVisibility(View.VISIBLE);
							// The total here is the number of returned entries, unlike a sum of
							// counts.
							tv_total.setText("总计有已使用政府补贴券"+response.data.size()+"张");
							listCoupon = response.data;
							Log.i(TAG, "listCoupon.size:"+listCoupon.size());
							adapter.notifyDataSetChanged();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "onErrorResponse:" + error.toString());
						if (null!=progressDialog&&progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						tv_total.setVisibility(View.GONE);
						orderListView.onRefreshComplete();
					}
				});
		// The tag is what onDestroyView cancels by; caching is off so every pull refetches.
		rawDataRequest.setTag(TAG);
		rawDataRequest.setShouldCache(false);
		volleyHelper.getAPIRequestQueue().add(rawDataRequest);
	}

	/**
	 * Divides by 100 and formats with two decimals; e.g. 1250 gives "12.50" and 5 gives "0.05".
	 */
	private String changeToFen(int number) {
		DecimalFormat df = new DecimalFormat("0.00");
		Log.i(TAG, "aa:"+df.format(number / 100.00));
		return df.format(number / 100.00);
	}

	/**
	 * Shows each used coupon's name, use date and order number. The price area depends on useMode.
	 */
	public class CouponAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;

		public CouponAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and recycled. The ViewHolder in the tag caches the view
			// lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_coupon_used, null);
				holder = new ViewHolder();		
				holder.coupon_name = (TextView) convertView.findViewById(R.id.couponName);
				holder.useDate = (TextView) convertView.findViewById(R.id.used_date);
				holder.orderid = (TextView) convertView.findViewById(R.id.order_id);
				holder.coupon_price = (TextView) convertView.findViewById(R.id.couponPrice);
				holder.coupon_order_amount = (TextView) convertView.findViewById(R.id.coupon_order_amount);
				holder.fuhao = (TextView) convertView.findViewById(R.id.fuhao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.coupon_name.setText(listCoupon.get(position).couponName);
			holder.useDate.setText(listCoupon.get(position).useDate);
			holder.orderid.setText("订单号："+listCoupon.get(position).orderId);
			// useMode 1 shows the coupon value and the minimum order amount, both passed through
			// changeToFen, and makes fuhao visible; e.g. couponPrice 1000 and minimumOrderAmount
			// 5000 show 10.00 and 50.00. Any other mode shows fixed labels and hides fuhao.
			if (listCoupon.get(position).useMode == 1) {
				holder.coupon_price.setText(changeToFen(listCoupon.get(position).couponPrice)+"");
				holder.coupon_order_amount.setText("满"+changeToFen(listCoupon.get(position).minimumOrderAmount)+"使用");
				holder.fuhao.setVisibility(View.VISIBLE);
			}else {
				holder.coupon_price.setText("按次");
				holder.coupon_order_amount.setText("使用");
				holder.fuhao.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the expired-login path in checkRet clears the rows.
			return (listCoupon == null) ? 0 : listCoupon.size();
		}

		@Override
		public Object getItem(int position) {
			return listCoupon.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView server_content;
			public TextView useDate;
			public TextView coupon_name;
			public TextView coupon_price;
			public TextView coupon_order_amount;
			public TextView fuhao;
			public TextView orderid;
			
		}
	}

	/**
	 * Target type for GsonRequest: ret is the result code and data holds the used-coupon entries.
	 */
	public class CouponListEntity {
		public int ret;
		public List<CouponUsedEntity> data;
	}
	
	/**
	 * -1 returns false with no other effect, and -2 is handled as an expired login. Every other
	 * code, including positive values, counts as success.
	 */
	protected boolean checkRet(int ret, Context context) {
		Log.i(TAG, "ret:"+ret);
		switch (ret) {
			case -1:
				return false;
			case -2:
				Log.i(TAG, "the ret is -2");
				listCoupon=null;
				adapter.notifyDataSetChanged();
				// Wipes all keys in the sunhome preferences file, and commit writes them
				// synchronously.
				clearPrefence();
				SunHomeApplication.Instance.showLoginDailog(context);
				return false;
		}
		return true;
	}
	
	public void clearPrefence(){
        localEditor.clear();
        localEditor.commit();
    }
}
