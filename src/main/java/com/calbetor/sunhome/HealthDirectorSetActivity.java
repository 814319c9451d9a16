/*
 * Looks up suppliers near a stored location for the current order's service type and shows them in
 * a pull-to-refresh list. onCreate reads the type id, builds the views and sends a GET request
 * through initData. The response appends suppliers to mListVendorProfile, which backs the adapter.
 * Tapping a row copies that supplier into the shared order info and opens HealthTimeLineActivity.
 * An address picker can return new coordinates, and the list is then cleared and reloaded.
 * onDestroy cancels tagged requests and dismisses the loading dialog.
 */
package com.calbetor.sunhome;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.VendorProfile;
import com.calbetor.sunhome.entity.VendorProfileWrapper;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.List;

public class HealthDirectorSetActivity extends  BaseActivity {

	/**
	 * Copied from the shared order info once at creation. Both query URLs and the timeline intent
	 * use it.
	 */
	private int typeId;
	private PullToRefreshListView ll_pullview = null;
	private ListView actualListView = null;
	// 添加成员变量
	private MyListAdapter adapter = null;

	private TextView mTvTopAddress = null; // 顶部地址标题

	private LinearLayout mLlTopTitle = null; // 整个顶部地址布局

	private LinearLayout mLlMap = null; // 地图显示按钮布局
	private TextView mIvMap = null; // 地图显示按钮

	/**
	 * Backing list for the adapter: responses append to it, and a result code of 20 clears it. It
	 * is also handed to the map screen through putParcelableArrayList.
	 */
	private ArrayList<VendorProfile> mListVendorProfile = new ArrayList<VendorProfile>();

	/**
	 * Every request is tagged with this value so that onDestroy can cancel all of them in one
	 * call.
	 */
	private final String TAG = "HealthDirectorSetActivity";

	/**
	 * Holds the most recent loading dialog so onDestroy can dismiss it; each initData call
	 * replaces it.
	 */
	private ProgressDialog mProgressDialog = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_director_set);
		typeId = sunHomeApplication.orderInfo.getServiceTypeId();

		initTopView();
		initView();
		Log.i("sunhome","the typeId is "+sunHomeApplication.orderInfo.getServiceTypeId());
		// The start-up query uses the application's stored longitude and latitude with pageSize
		// 9999. The address-change query uses pageSize 10.
		String url = WorldData.BaseHttp+"/BaseData/qryNearbySupplier?";
		url += "lng=" + sunHomeApplication.mLongitude + "&lat=" + sunHomeApplication.mLatitude
				+ "&typeId=" + typeId + "&radius=" + 50000000 + "&groupid="
				+ 3 + "&pageNum=1&pageSize=9999";
		Log.i("sunhome", "url:" + url);
		// With a type id of 0 no request or dialog is started, and the list stays empty.
		if(typeId!=0 ) {
			initData(url);
		}

	}

	private void initData(String url) {
		Log.i("sunhome","initData");


		Class<VendorProfileWrapper> mClazz = VendorProfileWrapper.class;
		// Shown before the request is queued. Either listener or onDestroy dismisses it.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "",
				"正在努力加载中");
		mProgressDialog = progressDialog;
		GsonRequest<VendorProfileWrapper> mGsonPost = new GsonRequest<VendorProfileWrapper>(
				Request.Method.GET, url, mClazz, "",
				new Response.Listener<VendorProfileWrapper>() {

					@Override
					public void onResponse(
							VendorProfileWrapper vendorProfileTypeWraper) {
						if (progressDialog.isShowing()
								&& progressDialog != null) {
							progressDialog.dismiss();
						}
						Log.i("sunhome", "onResponse");
						Log.i("sunhome", "ret:" + vendorProfileTypeWraper.getRet());
						Log.i("sunhome", "desc:" + vendorProfileTypeWraper.getDesc());

						// Rows are appended, not replaced. Only the address-change path clears the
						// list before loading again.
						List<VendorProfile> listVendorProfile = vendorProfileTypeWraper.getData();
						for(VendorProfile vendorProfile:listVendorProfile) {
							// The split keeps the text before the first 【 for logging only; the
							// stored name is left whole.
							Log.i("sunhome","Name:"+vendorProfile.getSupplier_name().split("【")[0]);
							mListVendorProfile.add(vendorProfile);
						}
						adapter.notifyDataSetChanged();
						ll_pullview.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("sunhome", "onResponse" + error.getMessage());
						if (progressDialog.isShowing()
								&& progressDialog != null) {
							progressDialog.dismiss();
						}

						Toast toast=Toast.makeText(HealthDirectorSetActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG);
						toast.show();
						// On failure the list is left as it was; the user gets a toast and then
						// the warning dialog.
						showWarningDialog(HealthDirectorSetActivity.this);
					}
				});
		mGsonPost.setTag(TAG);
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
				.add(mGsonPost);
	}

	@Override
	protected void onDestroy() {
		// Cancelled Volley requests deliver no callbacks, so no listener touches this activity's
		// views after it is destroyed.
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
				.cancelAll(TAG);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initTopView() {
		// 设置顶部布局
		inittopview();

		// 只显示返回箭头
		setLlBackVisibility(true);

		setTitleText(sunHomeApplication.orderInfo.getServiceTypeName());

	}
	
	private void initView() {
		
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_ref_recommend_list);
		ll_pullview.setBackgroundColor(Color.WHITE);
		adapter = new MyListAdapter();
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		// 得到Listview
		actualListView = ll_pullview.getRefreshableView();
		// 给Listview注册上下文菜单
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
		

		// Both the address text and the title open the customer location picker (request 51),
		// whose result arrives in onActivityResult.
		mTvTopAddress = (TextView) findViewById(R.id.tv_top_address);
		mLlTopTitle = (LinearLayout) findViewById(R.id.ll_top_title);
		mLlMap = (LinearLayout) findViewById(R.id.ll_map);
		mIvMap = (TextView) findViewById(R.id.img_map);

		mLlTopTitle.setVisibility(View.VISIBLE);
		mLlMap.setVisibility(View.VISIBLE);
		mTvTopAddress.setText(sunHomeApplication.mStreet);

		mTvTopAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("sunhome","mTvTopAddress");
				showAddressList();
			}
		});

		setTitleClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("sunhome","mLitoptitle");
				showAddressList();
			}
		});


		// The map button is hidden, but its click handler is still attached.
		mIvMap.setVisibility(View.GONE);
		mIvMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddressInMap();
			}
		});
	
		
	}


	protected void showAddressInMap() {
		Bundle bundle = new Bundle();
		// Passes the whole current supplier list under the key "vendoraddress" and starts the map
		// screen with request code 52.
		bundle.putParcelableArrayList("vendoraddress", mListVendorProfile);
		Intent it = new Intent();
		it.setClassName(this, "com.calbetor.sunhome.map.VendorLocationActivity");
		it.setAction("com.calbetor.sunhome.map.HealthDirectorSetActivity");
		it.putExtras(bundle);
		startActivityForResult(it, 52);
	}

	protected void showAddressList() {
		Intent it = new Intent();
		it.setClassName(this, "com.calbetor.sunhome.map.CustomerLocationActivity");
		startActivityForResult(it, 51);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The switch is on resultCode, not requestCode, so any screen started from here that
		// returns 20 triggers a reload.
		switch (resultCode) {
			case 20:
				// The old rows are cleared and the list redrawn before the new request, so stale
				// suppliers are not shown while loading.
				mListVendorProfile.clear();
				adapter.notifyDataSetChanged();
				double latitude = data.getExtras().getDouble("latitude");
				double longitude = data.getExtras().getDouble("longitude");
				// Keeps only the text before the first '-'; for example "Main St-Block 3" displays
				// as "Main St".
				String address = data.getExtras().getString("address").split("-")[0];
				mTvTopAddress.setText(address);

				String url = WorldData.BaseHttp+"/BaseData/qryNearbySupplier?";
				url += "lng=" + longitude + "&lat=" + latitude
						+ "&typeId=" + typeId + "&radius=" + 50000000 + "&groupid="
						+ 3 + "&pageNum=1&pageSize=10";
				Log.i("sunhome","the onactivity url is "+url);
				initData(url);
				break;

		}
	}


	/**
	 * Row count equals the supplier list size, and the item id is just the position.
	 */
	@SuppressLint("InflateParams")
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListVendorProfile.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Passing position - 1 here and reading position + 1 in addHotView cancels out. For
			// example, row 0 becomes -1 and reads index 0, so row n shows element n. The click
			// listener uses the same shifted value.
			return addHotView(position - 1, convertView);
		}

		private class ItemTag {
			ItemView item;
		}

		private View addHotView(final int position, View convertView) {
			ItemTag itemTag = null;
			ItemView itemView = null;
			// Inflates the row layout only when no recycled view is given. It caches the found
			// child views in an ItemTag on the view, so recycled rows skip findViewById.
			if (convertView == null) {
				itemView = new ItemView();

				convertView = LayoutInflater.from(HealthDirectorSetActivity.this).inflate(R.layout.item_location, null);
				itemView.linearLayout = (LinearLayout) convertView.findViewById(R.id.llItem);
				itemView.tv_title1 = (TextView) convertView.findViewById(R.id.name1);
				itemView.tv_title3 = (TextView) convertView.findViewById(R.id.name3);
				itemView.tv_title4 = (TextView) convertView.findViewById(R.id.name4);
				itemView.tv_title5 = (TextView) convertView.findViewById(R.id.name5);

				itemTag = new ItemTag();
				itemTag.item = itemView;
				convertView.setTag(itemTag);
			} else {
				itemTag = (ItemTag) convertView.getTag();
				itemView = itemTag.item;
			}


			// Fills the four text fields from the supplier: service content, rating, name and
			// distance in metres.
			itemView.tv_title1.setText(mListVendorProfile.get(position+1).getServiceContent());
			itemView.tv_title3.setText("用户评分："+mListVendorProfile.get(position+1).getGoodbad());
			itemView.tv_title4.setText(mListVendorProfile.get(position+1).getSupplier_name());
			itemView.tv_title5.setText(mListVendorProfile.get(position+1).getDistance()+"米");

			// A fresh listener is set on every bind so that a recycled row points to the supplier
			// it now shows.
			itemView.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the chosen supplier's address, id, coordinates, name, description,
					// service list id, schedule flag, single price and rating into the shared
					// order info before the next screen opens.
					sunHomeApplication.orderInfo.setVendorAddress(mListVendorProfile.get(position+1).getAddress());
					sunHomeApplication.orderInfo.setVendorId(mListVendorProfile.get(position+1).getId());
					sunHomeApplication.orderInfo.setVendorLat(mListVendorProfile.get(position+1).getSupplier_lat());
					sunHomeApplication.orderInfo.setVendorLng(mListVendorProfile.get(position+1).getSupplier_long());
					sunHomeApplication.orderInfo.setVendorName(mListVendorProfile.get(position+1).getSupplier_name());
					sunHomeApplication.orderInfo.setVendorServiceDesc(mListVendorProfile.get(position+1).getService_desc());
					sunHomeApplication.orderInfo.setVendorServiceListId(mListVendorProfile.get(position+1).getServiceListId());
					sunHomeApplication.orderInfo.setIsSchedule(mListVendorProfile.get(position+1).getIs_schedule());
					sunHomeApplication.orderInfo.setNoSehedulingSingleprice(mListVendorProfile.get(position+1).getSingle_price());
					sunHomeApplication.orderInfo.setGoodbad(mListVendorProfile.get(position+1).getGoodbad());


					Intent intent =new Intent();
					// The supplier id, type id and rating also go to HealthTimeLineActivity as
					// intent extras.
					intent.putExtra("supId",mListVendorProfile.get(position+1).getId());
					intent.putExtra("typeId",typeId);
					intent.putExtra("goodbad",mListVendorProfile.get(position+1).getGoodbad());
					intent.setClass(HealthDirectorSetActivity.this,HealthTimeLineActivity.class);
					startActivity(intent);

				}
			});

			return convertView;
		}

		/**
		 * Holds the clickable row layout and the four text views that a bind fills.
		 */
		private class ItemView {
			private LinearLayout linearLayout;
			private TextView tv_title1;
			private TextView tv_title3;
			private TextView tv_title4;
			private TextView tv_title5;
		}
	}
}
