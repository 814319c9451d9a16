/*
 * Shows the current customer's unused coupons in a pull-to-refresh list, with a total count of
 * unused coupons above it. onCreateView builds or reuses the view, prepares the preferences
 * editor, then starts a Volley GET whose URL carries the customer id and auth mark. Pulling in
 * either direction reruns the same request and replaces the whole list rather than paging.
 * Responses pass through checkRet, which on an expired login empties the list, wipes the stored
 * preferences and asks the application to show its login dialog. The adapter reads listCoupon
 * directly, so a successful response only swaps that field and notifies.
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
import com.calbetor.sunhome.entity.CouponEntity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.List;

public class CouponUnUsedFragment extends Fragment {
	private final String TAG = "CouponUnReceiveFragment";
	private int customerId;
	private String authMark;
	private View currentView;
	private VolleyHelper volleyHelper;	
	private PullToRefreshListView orderListView;
	private CouponAdapter adapter;
	private List<CouponEntity> listCoupon;
	private SharedPreferences settings;
	private SharedPreferences.Editor localEditor;
	private TextView tv_total;
	/**
	 * Order matters: initialView creates the adapter and volleyHelper that startRequest uses, and
	 * the editor must exist before any response can reach clearPrefence.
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
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(TAG, "CouponUnUsedFragment onActivityResult");
	}
	
	/**
	 * The view is inflated and wired only once and kept in currentView. On later calls it is
	 * detached from its old parent, because Android refuses to add a view that already has one. A
	 * fresh adapter is attached each time, reading the same listCoupon field.
	 */
	private void initialView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == currentView) {
			currentView = inflater.inflate(
					R.layout.coupon_unreceive_fragment, container, false);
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
	
	/**
	 * Rereads the user id and auth mark on every call, so a refresh after re-login uses the new
	 * session. It shows a new blocking progress dialog per call.
	 */
	private void startRequest() {
		customerId = UserInfoUtil.getCurUserCustomerId(getActivity());
		authMark = UserInfoUtil.getCurUserAuthMark(getActivity());
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"", "正在努力加载中");
		final String url = WorldData.GetUnusedCouponsURL(customerId+ "", authMark);
		Log.i(TAG, "url:"+url);
		GsonRequest<CouponListEntity> rawDataRequest = new GsonRequest<CouponListEntity>(
				Request.Method.GET, url, CouponListEntity.class,
				"cookie-token", new Response.Listener<CouponListEntity>() {
					@Override
					public void onResponse(CouponListEntity response) {
						Log.i(TAG, "onResponse");
						// The dialog and the refresh indicator are cleared before checkRet, so
						// they stop even when the login has expired.
						if (null!=progressDialog&&progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						orderListView.onRefreshComplete();
						if(checkRet(response.ret,getActivity())){
							listCoupon = response.data;
							tv_total.setVisibility(View.VISIBLE);
							// Sums unUsedNum across entries rather than counting entries; e.g. two
							// coupon entries with 3 and 2 left give 5.
							int total = 0;
							for (int i = 0; i < listCoupon.size(); i++) {
								total+=listCoupon.get(i).unUsedNum;
							}
							tv_total.setText("总计有未使用政府补贴券"+total+"张");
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
		// The tag lets the queue cancel this fragment's requests by TAG. Caching is off so each
		// pull fetches fresh data.
		rawDataRequest.setTag(TAG);
		rawDataRequest.setShouldCache(false);
		volleyHelper.getAPIRequestQueue().add(rawDataRequest);
	}
	/**
	 * Only requests once onCreateView has set volleyHelper, so calls made before the view exists
	 * are ignored.
	 */
	public void loadListData(){
		if(volleyHelper!=null){
			startRequest();
		}
	}

	/**
	 * Renders each unused coupon with its name, start-to-end validity dates and remaining count.
	 * The price and threshold views get fixed labels and the fuhao view is hidden.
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
			// Rows are inflated once and recycled by the list. The ViewHolder stored in the tag
			// saves repeated view lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_coupon, null);
				holder = new ViewHolder();
				holder.coupon_name = (TextView) convertView.findViewById(R.id.couponName);
				holder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
				holder.useDate = (TextView) convertView.findViewById(R.id.use_date);
				holder.coupon_price = (TextView) convertView.findViewById(R.id.couponPrice);
				holder.coupon_order_amount = (TextView) convertView.findViewById(R.id.coupon_order_amount);
				holder.fuhao = (TextView) convertView.findViewById(R.id.fuhao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.coupon_name.setText(listCoupon.get(position).couponName);
			holder.useDate.setText("使用期限："+DateUtil.formatDateToDay(listCoupon.get(position).startTime)+"-"+DateUtil.formatDateToDay(listCoupon.get(position).endTime));
			holder.tv_index.setText("当前数量："+(listCoupon.get(position).unUsedNum));
			holder.coupon_price.setText("按次");
			holder.coupon_order_amount.setText("使用");
			holder.fuhao.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which is how the expired-login path in checkRet clears
			// the rows.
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
			public TextView coupon_name;
			public TextView coupon_price;
			public TextView coupon_order_amount;
			public TextView fuhao;
			public TextView useDate;
			public TextView tv_index;
		}
	}

	/**
	 * Returns false for -1 without touching the screen, and treats -2 as an expired login. Any
	 * other code, including positive ones, is taken as success.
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
				// Clears every key in the sunhome preferences file, not just login fields; commit
				// writes synchronously.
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
	 /**
	  * Target type for GsonRequest: ret carries the result code and data holds the coupon entries.
	  */
	 public class CouponListEntity {
		public int ret;
		public List<CouponEntity> data;
	}
}
