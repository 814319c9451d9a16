/*
 * Shows one outgoing order's details on two swipeable pages, an info page and a map page, and lets
 * the user cancel the order or text or call the volunteer. onCreate reads the order id and state
 * from the Intent, builds the pages and the action button, and registers with EventBus. Each
 * onResume centers the map and fetches the order details over Volley. A successful detail response
 * fills the info page, stores the volunteer id, starts ReportLocationService and, while resumed,
 * starts a Timer whose ticks fetch the volunteer's recorded locations and draw them as a path.
 * onPause clears mResumed and stops that timer, and the order state string decides whether the
 * cancel button, the volunteer block and location polling apply.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.viewpagerindicator.TabPageIndicator;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.Activity.BaseMapActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.OutGoingListItem;
import com.calbetor.sunhome.entity.OutGoingOrderInfo;
import com.calbetor.sunhome.entity.VolunteerLocPath;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.service.ReportLocationService;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.NoScrollViewPager;
import com.calbetor.sunhome.utils.ToastHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZhuCanOrderDetailActivity extends BaseMapActivity {
	static final String TAG = "ZhuCanOrderDetail";

	/**
	 * Order id and state come from the Intent extras "id" and "state" in onCreate. The state
	 * drives btState, isShowMap and the marker choice in markVolunteerLocs.
	 */
	String               mOrderID = "" ;
	String               mOrderState = "" ;
	TabPageIndicator     mPageIndicator;
	NoScrollViewPager mViewPager;
	List<View>           mViewList;
	Button              mActionBtn ;
	CheckBox          mFilterData ;
	/**
	 * Tab titles, one per page in mViewList and in the same order: the info page first, the map
	 * page second.
	 */
	String[]             titles = {"订单", "位置"};
	View mInfoView ;
	View mMapView ;
	/**
	 * Volunteer id used in the location query. It stays "0" until setData copies it from a
	 * successful detail response.
	 */
	String               mVolunteerID = "0" ;

	/**
	 * Maps each order state to the cancel button's visibility, and only "1" and "2" show it. A
	 * state not in the map, such as "12", leaves the button VISIBLE, because initActionBtn sets
	 * VISIBLE first and only overrides it on a hit.
	 */
	HashMap<String, Integer> btState = new HashMap<String, Integer>(){
		{
			put("0", View.GONE) ;
			put("1", View.VISIBLE) ;
			put("2", View.VISIBLE) ;
			put("3", View.GONE) ;
			put("4", View.GONE) ;
			put("5", View.GONE) ;
			put("6", View.GONE) ;
			put("7", View.GONE) ;
			put("8", View.GONE) ;
			put("9", View.GONE) ;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_order_detail);
		this.mOrderID = getIntent().getStringExtra("id") ;
		// Both extras are read before initialView, since initActionBtn picks the button visibility
		// from mOrderState.
		this.mOrderState = getIntent().getStringExtra("state") ;
		this.initialView();
		// The isRegistered check keeps a repeated register call from throwing, since EventBus
		// rejects a subscriber that is already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A zero coordinate from the application is taken as no fix. In that case the user
		// position becomes (-1.0, -1.0), which markVolunteerLocs later draws as the user marker
		// for states 2 to 4, and the map is centered on a fixed fallback point.
		if (sunHomeApplication.mLatitude != 0.0 && sunHomeApplication.mLongitude != 0.0){
			mLatitude = sunHomeApplication.mLatitude ;
			mLongitude = sunHomeApplication.mLongitude ;
			setMapCenterPt(mLatitude, mLongitude);
		} else {
			mLatitude = -1.0 ;
			mLongitude = -1.0 ;
			setMapCenterPt(31.250609, 121.547050);
		}
		// mResumed must be true before the request goes out so that setData, run from the
		// response, starts the polling timer. The details are reloaded on every resume, not just
		// once.
		mResumed = true ;
		this.loadOrderDetails(mOrderID);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Clearing the flag first means a detail response that lands after pause will not restart
		// the timer that freeTimer is about to stop.
		mResumed = false ;
		this.freeTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initMap() {
		mMapViewItem = (MapView)mMapView.findViewById(R.id.mapView);
		mBaiduMap = mMapViewItem.getMap();
		mFilterData = (CheckBox)mMapView.findViewById(R.id.rb_filter_yes);
		// Toggling smoothing refetches at once, so the path is redrawn with or without filterPath7
		// without waiting for the next timer tick.
		mFilterData.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getVolunteerLocations();
			}
		});
		// The checkbox is hidden, so it cannot be toggled from this screen. markVolunteerLocs
		// still reads its checked state on each draw.
		mFilterData.setVisibility(View.GONE);
	}

	private void initialView() {
		inittopview();
		this.setTitleText("订单详情");
		// Order matters: initialViewPager inflates mMapView and mInfoView, and initMap and setData
		// look up views inside them.
		this.initialViewPager() ;
		this.initActionBtn();
		this.initMap();
	}

	private void initialViewPager()  {
		mPageIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mViewPager = (NoScrollViewPager)findViewById(R.id.viewpager);
		this.buildViews() ;

		// With only two pages, a limit of 3 keeps both pages attached, so the map page is not
		// destroyed and rebuilt when the user switches tabs.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new MyPagerAdapter(mViewList, titles));
		mViewPager.setCurrentItem(0);
		// The adapter is set before the indicator is bound, because the indicator builds its tabs
		// from the adapter's page titles.
		mPageIndicator.setViewPager(mViewPager);
	}

	/**
	 * Serves the prebuilt views in mViewList directly. Pages are never created on demand, only
	 * attached to and detached from the pager.
	 */
	class MyPagerAdapter extends PagerAdapter {
		List<View> viewList;
		String[] titleArray;
		public MyPagerAdapter(List<View> list, String[] titles){
			viewList = list ;
			titleArray = titles ;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}
		@Override
		public int getCount() {
			return viewList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Indexes titles by position, so titleArray needs at least as many entries as viewList
			// has views.
			return titleArray[position];
		}
	}

	private void buildViews() {
		mViewList =new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Inflated without a parent because the pager adapter attaches each page later in
		// instantiateItem.
		mInfoView = mInflater.inflate(R.layout.view_order_detail_info, null);
		mViewList.add(mInfoView) ;
		mMapView = mInflater.inflate(R.layout.view_order_detail_map, null);
		mViewList.add(mMapView);

		// Both buttons act on the volunteer phone shown in the info page, so they only find a
		// number once setData has filled it.
		mInfoView.findViewById(R.id.img_send_sms).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSysAction("smsto:", Intent.ACTION_VIEW);
			}
		});

		mInfoView.findViewById(R.id.img_phone_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSysAction("tel:", Intent.ACTION_DIAL);
			}
		});
	}

	@Override
	public void onEventMainThread(BDLocation myLocation) {
		this.onMyLocationUpdated(myLocation);
	}

	@Override
	protected void onMyLocationUpdated(BDLocation myLocation) {
		// do nothing in detail activity
	}

	private void initActionBtn() {
		mActionBtn = (Button) findViewById(R.id.bt_01);
		// Starts VISIBLE so that an unknown state shows the button. A known state then sets it
		// from btState.
		mActionBtn.setVisibility(View.VISIBLE);
		if (this.btState.containsKey(mOrderState)){
			// Example: state "2" maps to VISIBLE and keeps the button, while state "5" maps to
			// GONE and hides it.
			mActionBtn.setVisibility(btState.get(mOrderState) == View.GONE ? View.GONE : View.VISIBLE);
		}
		mActionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only ever cancels, and the confirmation dialog stands between the tap
				// and the network call.
				askCancelOrder() ;
			}
		});
	}

	private boolean isShowMap(){
		// False for states "0", "1" and "9", and true for every other state, including unknown
		// ones. It gates location polling and the volunteer info block in setData.
		return !(this.mOrderState.contentEquals("0")
				|| this.mOrderState.contentEquals("1")
				|| this.mOrderState.contentEquals("9")
		);
	}

	private void setData(OutGoingOrderInfo info) {
		// The raw state is turned into display text by OutGoingListItem.getOrderStateTxt rather
		// than by the local btState table.
		String state = OutGoingListItem.getOrderStateTxt(info.order_satus) ;
		((TextView)mInfoView.findViewById(R.id.tv_order_info_state)).setText(String.format("状        态: %s", state));
		((TextView)mInfoView.findViewById(R.id.tv_order_info_createtime)).setText(String.format("下单时间: %s", info.create_date));
		String time = String.format("%s 至 %s", info.start_time, info.end_time);

		((TextView)mInfoView.findViewById(R.id.tv_order_info_time)).setText(time);
		((TextView)mInfoView.findViewById(R.id.tv_order_info_startAdd)).setText(info.start_address);
		((TextView)mInfoView.findViewById(R.id.tv_order_info_endAdd)).setText(info.end_address);
		((TextView)mInfoView.findViewById(R.id.tv_phone_emergency)).setText(info.urgent_phone);
		((TextView)mInfoView.findViewById(R.id.tv_order_info_svType)).setText(info.srv_content);
		String trip ;
		// trip_type "1" shows one-way. Any other value, not just one particular code, shows round
		// trip.
		if (info.trip_type.contentEquals("1"))
			trip = "单程" ;
		else
			trip = "往返" ;
		((TextView)mInfoView.findViewById(R.id.tv_order_info_tripType)).setText(trip);
		String gender ;
		// gender "1" and "2" map to male and female, and anything else shows none.
		if (info.gender.contentEquals("1"))
			gender = "男" ;
		else if (info.gender.contentEquals("2"))
			gender = "女" ;
		else
			gender = "无" ;
		((TextView)mInfoView.findViewById(R.id.tv_order_info_gender)).setText(gender);
		// Only language "0" reads as none, and every other value reads as yes.
		String s = info.language.contentEquals("0") ? "无" : "有" ;
		((TextView)mInfoView.findViewById(R.id.tv_order_info_language)).setText(s);
		((TextView)mInfoView.findViewById(R.id.tv_order_info_mark)).setText(info.remark);

		String vname = info.volunteer_name ;
		((TextView)mInfoView.findViewById(R.id.tv_order_info_volname)).setText(vname);
		((TextView)mInfoView.findViewById(R.id.tv_order_info_volphone)).setText(info.volunteer_phone);
		// Stored before the timer starts, so the first tick already queries this volunteer rather
		// than the default "0".
		this.mVolunteerID = info.volunteer_id ;
		// Start Timer
		if (mResumed) this.createTimer();
		// Started on every successful load, including each reload after a resume, with this
		// order's id.
		ReportLocationService.startReportService(this, mOrderID);
		// Hides the volunteer block for states "0", "1" and "9". The fields above are filled
		// either way.
		if (!this.isShowMap()){
			mInfoView.findViewById(R.id.ll__info_vol).setVisibility(View.GONE);
		}
	}

	private void doSysAction(String prefix, String ACTION_NAME) {
		// The number comes from the displayed TextView, so before the detail response arrives it
		// is empty and the error dialog shows.
		String phone = ((TextView)mInfoView.findViewById(R.id.tv_order_info_volphone)).getText().toString();

		// Accepts exactly 11 digits: a leading 1, then 3, 4, 5, 7 or 8. String.matches needs the
		// whole string to match, so "13800000000" passes while "12800000000" or a number with
		// spaces fails.
		String telRegex = "[1][34578]\\d{9}";
		boolean inValidatePhone = TextUtils.isEmpty(phone) ? true : (!phone.matches(telRegex));
		if (inValidatePhone){
			this.showNotifyMessage("操作错误", "手机号码无效！") ;
		} else {
			// prefix is "smsto:" or "tel:". With ACTION_DIAL the dialer opens with the number
			// filled in, but no call is placed.
			Uri uri = Uri.parse(prefix + phone);
			Intent it = new Intent(ACTION_NAME, uri);
			startActivity(it);
		}
	}

	private void askCancelOrder(){
		AlertDialog.Builder ab = new AlertDialog.Builder(this) ;
		ab.setMessage("您确定要取消订单吗？");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed right after the request is queued. The result arrives
				// later through doCancelOrder's listeners.
				doCancelOrder(mOrderID) ;
				dialog.dismiss();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dlg = ab.create() ;
		dlg.show();
	}

	//////////////////////////////////////////////////////////////////////
	//                 Network Access Functions
	//////////////////////////////////////////////////////////////////////
	private void loadOrderDetails(String orderID){
		String reqUrl = getRequestUrl(orderID) ;
		Log.i(TAG, "get order:" + orderID) ;
		GsonRequest<OutGoingOrderInfo.OutGoingOrderInfoRnt> orderRequest = new GsonRequest<OutGoingOrderInfo.OutGoingOrderInfoRnt>(Request.Method.GET, reqUrl, OutGoingOrderInfo.OutGoingOrderInfoRnt.class, "",
				new Response.Listener<OutGoingOrderInfo.OutGoingOrderInfoRnt>() {
					@Override
					public void onResponse(OutGoingOrderInfo.OutGoingOrderInfoRnt response) {
						Log.i(TAG, "response:" + response);
						// ret 1 is success. Any other value shows the server's description and
						// leaves the page as it was, so neither the timer nor the service starts.
						if (response.ret == 1){
							setData(response.getData()) ;
						} else {
							showNotifyMessage("获取详情失败！", response.getDesc()) ;
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				// A transport or parse failure shows the shared warning dialog instead of a server
				// message.
				ZhuCanOrderDetailActivity.this.showWarningDialog(ZhuCanOrderDetailActivity.this);
			}
		}) ;
		VolleyHelper.getInstance(this).getAPIRequestQueue().add(orderRequest);
	}

	private String getRequestUrl(String orderId){
		String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!queryOrderDetailInfo.action";
		String authMark = UserInfoUtil.getCurUserAuthMark(this) ;
		int customerId = UserInfoUtil.getCurUserCustomerId(this) ;
		// customer_id is formatted with %d because getCurUserCustomerId returns an int.
		return String.format("%s?authMark=%s&customer_id=%d&order_id=%s&", urlString, authMark, customerId, orderId);
	}

	/**
	 * Polling state. timer and timerTask exist only between createTimer and freeTimer, and
	 * mResumed tracks whether the activity is between onResume and onPause.
	 */
	Timer timer = null ;
	TimerTask timerTask = null ;
	boolean mResumed = false ;
	/**
	 * This runs on every successful detail load while the screen is resumed. The null check makes sure only one Timer polls at
	 * a time. The first poll comes after 1 second, then every 60 seconds.
	 */
	private void createTimer(){
		Log.w(TAG, "CREATE TIMER ? " + (timer == null)) ;
		if (timer == null){
			timer = new Timer() ;
			// Timer runs its task on its own background thread, so each tick hops to the UI thread
			// before touching activity fields and views.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Log.w(TAG, "ON TIMER Action ");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						onTimerTask() ;
						}
					});
				}
			};
			timer.schedule(timerTask, 1000, 60 * 1000) ;
		}
	}

	private void freeTimer(){
		Log.w(TAG, "FREE TIMER ? " + (timer == null)) ;
		if (timer != null){
			// A cancelled Timer cannot be scheduled again. It is set to null so that createTimer
			// builds a fresh one after the next resume and load.
			timer.cancel() ;
			timer.purge() ;
			timer = null ;
		}
	}

	private void onTimerTask(){
		// Each tick refetches the volunteer's recorded locations from the server.
		this.getVolunteerLocations() ;
	}

	private void updateMyLocation() {
		SunHomeApplication.getInstance().getLocation();
	}

	protected void markVolunteerLocs(List<VolunteerLocPath> data){
		// Null or empty data is ignored, so this call leaves the map untouched for such a reply.
		if (data != null && data.size() != 0){
			// Smoothing needs at least 7 points, and a shorter list comes back as the same list.
			List<VolunteerLocPath> thePath = (mFilterData.isChecked()) ? filterPath7(data) : data ;
			ArrayList<LatLng> LatDatas = new ArrayList<LatLng>(data.size());
			for (VolunteerLocPath loc : thePath){
				LatLng newLat = new LatLng(loc.loc_lat, loc.loc_lng);
				LatDatas.add(newLat);
			}

			Log.i(TAG, "draw path marks with size:" + LatDatas.size());
			// A path needs two points. With one point nothing is drawn and the map is not
			// recentered.
			if (LatDatas.size() >= 2){
				LatLng start = LatDatas.get(0) ;
				// The map centers on the first point in the list.
				setMapCenterPt(start.latitude, start.longitude);

				// For states "2", "3" and "4" the user's own position from onResume is drawn too,
				// with the user icon. Other states draw the path alone.
				if (this.mOrderState.contentEquals("2") || this.mOrderState.contentEquals("3") || this.mOrderState.contentEquals("4")){
					drawMapPathMarker(LatDatas, new LatLng(mLatitude, mLongitude), R.drawable.icon_mark_user);
				}
				else
				{
					drawMapPathMarker(LatDatas);
				}
			}
		}
	}

	private void getVolunteerLocations(){
		// For states "0", "1" and "9" the request is skipped, so the timer still ticks but sends
		// nothing.
		if (isShowMap()){
			// The query names the volunteer, the order and loc_type=2. mVolunteerID is "0" until
			// the first detail load.
			String base = WorldData.BaseHttp2 + "VolunteerMgrAction!queryVolunteerLocRec.action?volunteer_id=%s&authMark=%s&order_id=%s&loc_type=2";
			String authMark = UserInfoUtil.getCurUserAuthMark(this) ;
			String reqUrl = String.format(base, this.mVolunteerID, authMark, mOrderID) ;
			Log.i(TAG, "getVolunteer location for order:" + mOrderID) ;
			GsonRequest<VolunteerLocPath.VolunteerLocPathRnt> orderRequest = new GsonRequest<VolunteerLocPath.VolunteerLocPathRnt>(Request.Method.GET, reqUrl, VolunteerLocPath.VolunteerLocPathRnt.class, "",
					new Response.Listener<VolunteerLocPath.VolunteerLocPathRnt>() {
						@Override
						public void onResponse(VolunteerLocPath.VolunteerLocPathRnt response) {
							Log.i(TAG, "response:" + response);
							// ret 1 is success. Otherwise only a short toast shows, and polling
							// carries on at the next tick.
							if (response.ret == 1){
								markVolunteerLocs(response.data);
							} else {
								ToastHelper.showInfoToast(ZhuCanOrderDetailActivity.this, "获取志愿者位址信息错误！", Toast.LENGTH_SHORT) ;
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, error.getMessage(), error);
					ToastHelper.showInfoToast(ZhuCanOrderDetailActivity.this, "获取志愿者位址信息异常！", Toast.LENGTH_SHORT) ;
				}
			}) ;
			VolleyHelper.getInstance(this).getAPIRequestQueue().add(orderRequest);
		}
	}

	private void reportMyLocation(double lat, double lng){
			String base = WorldData.BaseHttp2 + "VolunteerMgrAction!submitVolunteerLoc.action?customer_id=%s&authMark=%s&order_id=%s&loc_lng=%s&loc_lat=%s&loc_type=1";
			String authMark = UserInfoUtil.getCurUserAuthMark(this) ;
			int customerId = UserInfoUtil.getCurUserCustomerId(this) ;
			String reqUrl = String.format(base, customerId, authMark, mOrderID, lng, lat) ;
			Log.i(TAG, "report location for order:" + mOrderID) ;
			GsonRequest<BaseResponse> orderRequest = new GsonRequest<BaseResponse>(Request.Method.GET, reqUrl, BaseResponse.class, "",
					new Response.Listener<BaseResponse>() {
						@Override
						public void onResponse(BaseResponse response) {
							Log.i(TAG, "response:" + response);
							getVolunteerLocations() ;
							if (response.ret == 1){

							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e(TAG, error.getMessage(), error);
					ToastHelper.showInfoToast(ZhuCanOrderDetailActivity.this, "上报位址信息异常！", Toast.LENGTH_SHORT) ;
				}
			}) ;
			VolleyHelper.getInstance(this).getAPIRequestQueue().add(orderRequest);
	}

	private void doCancelOrder(String id){
		String reqUrl = this.getCancelActionUrl(id) ;
		Log.i(TAG, "cancel order:" + id) ;
		GsonRequest<BaseResponse> orderRequest = new GsonRequest<BaseResponse>(Request.Method.GET, reqUrl, BaseResponse.class, "",
				new Response.Listener<BaseResponse>() {
					@Override
					public void onResponse(BaseResponse response) {
						Log.i(TAG, "response:" + response);
						// On success the activity finishes, and the timer then stops through
						// onPause.
						if (response.ret == 1){
							ToastHelper.showSuccessToast(ZhuCanOrderDetailActivity.this, "取消订单成功！", Toast.LENGTH_SHORT) ;
							finish();
						} else {
							showNotifyMessage("取消订失败！", response.getDesc()) ;
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				showNotifyMessage("取消订失败！", error.getMessage()) ;
			}
		}) ;
		VolleyHelper.getInstance(this).getAPIRequestQueue().add(orderRequest);
	}

	private String getCancelActionUrl(String id){
		String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!updateOrderInfoState.action";
		String authMark = UserInfoUtil.getCurUserAuthMark(this) ;
		int customerId = UserInfoUtil.getCurUserCustomerId(this) ;
		// order_satus=0 is sent as the new state. "0" is also a state for which btState hides the
		// button and isShowMap returns false.
		return String.format("%s?authMark=%s&customer_id=%d&order_satus=0&order_id=%s", urlString, authMark, customerId, id);
	}

	/**
	 * Smooths the path with a 5-point weighted moving average;
	 * lists with fewer than 5 points are returned unchanged.
	 * @param rawData
	 * @return
	 */
	List<VolunteerLocPath> filterPath5(List<VolunteerLocPath> rawData) {
		List<VolunteerLocPath> newData = rawData ;
		if (rawData != null && rawData.size() >= 5){
			newData = new ArrayList<VolunteerLocPath>(rawData.size()) ;
			int totl = rawData.size() ;
			for (int index = 0 ; index < totl ; index++){
				VolunteerLocPath d_1,d_2, d_0, d1, d2 ;
				d_0 = rawData.get(index);
				if (index == 0){
					d_1 = rawData.get(index);
					d_2 = rawData.get(index);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
				} else if (index == 1){
					d_2 = rawData.get(0);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
				} else if (index == (totl - 2)){
					d_2 = rawData.get(index - 2) ;
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 1);
				} else if (index == (totl - 1)){
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index);
					d2 = rawData.get(index);
				} else {
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
				}
				double lat = (-3.0 * d_2.loc_lat + 13.0 * d_1.loc_lat + 15.0 * d_0.loc_lat + 13.0 * d1.loc_lat - 3.0 * d2.loc_lat) / 35.0 ;
				double lng = (-3.0 * d_2.loc_lng + 13.0 * d_1.loc_lng + 15.0 * d_0.loc_lng + 13.0 * d1.loc_lng - 3.0 * d2.loc_lng) / 35.0 ;
				newData.add(new VolunteerLocPath(lat, lng)) ;
			}
			Log.i(TAG, "Filter Data Size:" + newData.size()) ;
		}
		return newData;
	}

	/**
	 * Smooths the path with a 7-point weighted moving average;
	 * lists with fewer than 7 points are returned unchanged.
	 * @param rawData
	 * @return
	 */
	List<VolunteerLocPath> filterPath7(List<VolunteerLocPath> rawData) {
		List<VolunteerLocPath> newData = rawData ;
		// Returns the input list itself when it is null or shorter than 7, so callers cannot
		// assume they got a new list.
		if (rawData != null && rawData.size() >= 7){
			newData = new ArrayList<VolunteerLocPath>(rawData.size()) ;
			int totl = rawData.size() ;
			for (int index = 0 ; index < totl ; index++){
				VolunteerLocPath d_3, d_2, d_1, d_0, d1, d2, d3 ;
				d_0 = rawData.get(index);
				// Near the ends, missing neighbours are replaced by the first or last point.
				// Example: at index 0 with lats 0, 1, 2, 3, d_3 through d_0 are all 0 and lat =
				// (37*1 + 15*2 - 10*3) / 105 = 37/105, about 0.352.
				if (index == 0){
					d_3 = rawData.get(index);
					d_2 = rawData.get(index);
					d_1 = rawData.get(index);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
					d3 = rawData.get(index + 3);
				} else if (index == 1){
					d_3 = rawData.get(0);
					d_2 = rawData.get(0);
					d_1 = rawData.get(index - 1) ;
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
					d3 = rawData.get(index + 3);
				} else if (index == 2){
					d_3 = rawData.get(0);
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
					d3 = rawData.get(index + 3);
				} else if (index == (totl - 3)){
					d_3 = rawData.get(index - 3) ;
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
					d3 = rawData.get(index + 2);
				} else if (index == (totl - 2)){
					d_3 = rawData.get(index - 3);
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 1);
					d3 = rawData.get(index + 1);
				} else if (index == (totl - 1)){
					d_3 = rawData.get(index - 3);
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index);
					d2 = rawData.get(index);
					d3 = rawData.get(index);
				} else {
					d_3 = rawData.get(index - 3);
					d_2 = rawData.get(index - 2);
					d_1 = rawData.get(index - 1);
					d1 = rawData.get(index + 1);
					d2 = rawData.get(index + 2);
					d3 = rawData.get(index + 3);
				}
				// The weights sum to 105, so a run of identical points comes out unchanged.
				// Because they are symmetric, an evenly spaced straight run is reproduced exactly
				// away from the ends.
				double lat = (-10.0 * d_3.loc_lat + 15.0 * d_2.loc_lat + 37.0 * d_1.loc_lat + 21.0 * d_0.loc_lat + 37.0 * d1.loc_lat + 15.0 * d2.loc_lat - 10.0 * d3.loc_lat) / 105.0 ;
				double lng = (-10.0 * d_3.loc_lng + 15.0 * d_2.loc_lng + 37.0 * d_1.loc_lng + 21.0 * d_0.loc_lng + 37.0 * d1.loc_lng + 15.0 * d2.loc_lng - 10.0 * d3.loc_lng) / 105.0 ;
				// The output has exactly one point per input point, in the same order.
				newData.add(new VolunteerLocPath(lat, lng)) ;
			}
		}
		return newData;
	}
}
