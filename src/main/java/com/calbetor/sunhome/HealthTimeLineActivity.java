/*
 * Shows a vendor's service page for the order held in sunHomeApplication.orderInfo: phone and
 * address rows, then either a list of schedule rows or an HTML description, together with user
 * reviews. onCreate builds the title bar and views first, then initData fires separate Volley
 * requests for vendor detail, schedule or description, and reviews. Their callbacks fill the text
 * fields and pass dataList and yelpList into one HealthStatusExpandAdapter. initView and initData
 * test the same isSchedule flag, so the WebView header exists exactly when the description is
 * loaded. mLat and mPhone keep their empty defaults until the vendor detail arrives, and until
 * then the address and phone rows do nothing.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.adapter.HealthStatusExpandAdapter;
import com.calbetor.sunhome.entity.HealthTimeLineEntity;
import com.calbetor.sunhome.entity.UserYelpEntity;
import com.calbetor.sunhome.entity.VendorDetail;
import com.calbetor.sunhome.entity.VendorDetailWrapper;
import com.calbetor.sunhome.entity.VendorSchedulingSummary;
import com.calbetor.sunhome.entity.VendorSchedulingSummaryWrapper;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.util.ArrayList;
import java.util.List;

public class HealthTimeLineActivity extends BaseActivity {
	private Context context;
	private int supId;
	private int serviceListId;
	private int typeId;
	/**
	 * Schedule rows shared with the adapter; getVendorScheduling clears and refills it, and every
	 * adapter refresh passes it again together with yelpList.
	 */
	private List<HealthTimeLineEntity> dataList = new ArrayList<HealthTimeLineEntity>();
	/**
	 * Replaced by a new list object on each review response, which is why the adapter is handed it
	 * again through setList instead of relying on the reference given to its constructor.
	 */
	private List<UserYelpEntity> yelpList = new ArrayList<UserYelpEntity>();
	private PullToRefreshListView ll_pullview = null;
	/** 具体的listview控件，真正用到 */
	private ListView actualListView = null;
	private HealthStatusExpandAdapter adapter = null;
	private LinearLayout llVendorPhone;
	private LinearLayout llVendorAddress;
	private VendorDetail mVendorDetail;
	private final String TAG = "HealthTimeLineActivity";
	private RequestQueue mQueue = null;
	/**
	 * Vendor coordinates; zero doubles as "not loaded yet", and the address row ignores clicks
	 * while mLat is 0.
	 */
	private double mLat = 0;
	private double mLng = 0;
	/**
	 * Empty until the vendor detail arrives; the phone row only dials when this is non-empty.
	 */
	private String mPhone = "";
	private TextView mTvServicePhone = null;
	private TextView mTvServiceAddress = null;
	private TextView mTvTitle;
	List<VendorSchedulingSummary> listVendorSchedulingSummary = new ArrayList<VendorSchedulingSummary>();
	/**
	 * Dates of the kept schedule entries in server order, written into orderInfo once the schedule
	 * response is processed.
	 */
	List<String> mListSchduling = new ArrayList<String>();
	private WebView mWvRichText = null;
	private View headView = null;
	private Button mJudgeBtn;
	/**
	 * Number of schedule entries kept from the last response, capped at seven by the loop in
	 * getVendorScheduling.
	 */
	int mSchedulingNum = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_time_line_new);
		context = this;
		
		initTopView();
		initView();
		// initData runs after initView because its callbacks write into the adapter, list view and
		// text views created there.
		initData();			
	}
	
	private void initData() {
		supId = sunHomeApplication.orderInfo.getVendorId();
		serviceListId = sunHomeApplication.orderInfo.getVendorServiceListId();
		adapter.setSupId(serviceListId);
		typeId = sunHomeApplication.orderInfo.getServiceTypeId();
		Log.i("sunhome", "the supId: "+ supId + " typeId:" + typeId);
		// With supId 42 the request goes to WorldData.BaseHttp followed by
		// "/BaseData/qrySupply?supId=42".
		String vendorDeatailUrl = WorldData.BaseHttp + "/BaseData/qrySupply?" + "supId=" + supId;
		Log.i("sunhome","假数据 typeid写死101");
		getVendorDetail(vendorDeatailUrl);
		Log.i("sunhome", "sunHomeApplication.orderInfo.getIsSchedule()"+sunHomeApplication.orderInfo.getIsSchedule());
		// A value of 1 loads up to seven schedule rows; any other value loads the HTML description
		// into the header WebView that initView attached for that case.
		if(sunHomeApplication.orderInfo.getIsSchedule() == 1) {
    		String vendorSchedulingUrl = WorldData.BaseHttp + "/BaseData/qrySupServiceSummary?";
    		vendorSchedulingUrl += "serviceListId=" + sunHomeApplication.orderInfo.getVendorServiceListId() + "&groupId=3&pageNum=1&pageSize=10";
    		Log.i("sunhome", "the url is " + vendorSchedulingUrl);
    		getVendorScheduling(vendorSchedulingUrl);
		} else {
			String richText = WorldData.BaseHttp + "/BaseData/qryServiceDesc?";
			richText += "serviceListId=" + sunHomeApplication.orderInfo.getVendorServiceListId();			
			loadRichText(richText);
		}
		
        // Reviews are requested in both cases, keyed by serviceListId; their response also
        // re-binds dataList, so whichever response arrives last decides what the list shows.
        getYelpList(serviceListId);		
	}
	
	private void loadRichText(String richTextUrl) {
		// The request queue is built on the first call, separate from the shared VolleyHelper queue.
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(richTextUrl,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {	
					Log.i("sunhome", "the response is " + response);
					// The response is rendered as HTML; these settings switch to single-column
					// layout and turn off the wide viewport and overview mode that initView
					// enabled, before the content is loaded.
					mWvRichText.getSettings().setLayoutAlgorithm(
							  WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					mWvRichText.getSettings().setUseWideViewPort(false); 
	                mWvRichText.getSettings().setLoadWithOverviewMode(false); 
					mWvRichText.loadDataWithBaseURL(null, response, "text/html",
							"utf-8", null);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("sunhome", "login" + error.getMessage(), error);
					showWarningDialog(HealthTimeLineActivity.this);
				}
			});
		mQueue.add(stringRequest);
	}
	
	/** 获取用户评论
	 */
	private void getYelpList(int assessId){
		// Page 1 with page size 999999 asks for all reviews in a single request.
		String getVendorYelpsUrl = WorldData.GetVendorYelps(Integer.toString(assessId), 1, 999999);
		Log.i("sunhome", "the getYelpList url is "+getVendorYelpsUrl);
		GsonRequest<VendorYelpsActivity.UserYelpEntityList> rawDataRequest=new GsonRequest<VendorYelpsActivity.UserYelpEntityList>(Request.Method.GET, getVendorYelpsUrl, VendorYelpsActivity.UserYelpEntityList.class, "cookie-token"
				, new Response.Listener<VendorYelpsActivity.UserYelpEntityList>() {

					@Override
					public void onResponse(VendorYelpsActivity.UserYelpEntityList response) {
						Log.i("sunhome", "the getYelpList end i");
						// Pairs with the startLoadingWait at the end of this method; the error
						// listener ends the wait as well.
						endLoadingWait();
						yelpList = response.userYelpList;
						Log.i("zzzz", "yelpList.size:"+yelpList.size());
						adapter.setList(dataList, yelpList);
						adapter.notifyDataSetChanged();
						ll_pullview.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						endLoadingWait();
						Log.i("sunhome", "the getYelpList end error");
						showWarningDialog(HealthTimeLineActivity.this);
					}
				});		
		rawDataRequest.setTag(TAG);
		// Caching is off, so each visit fetches current reviews instead of a stored response.
		rawDataRequest.setShouldCache(false);
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(rawDataRequest);
		// Called after the request is queued; Volley delivers the callbacks later on the main
		// thread, so the wait indicator is already shown before either callback can end it.
		startLoadingWait();		
	}

	private void getVendorScheduling(String vendorSchedulingUrl) {
		GsonRequest<VendorSchedulingSummaryWrapper> vendorSchedulingSummaryWrapperQuest;
		// Counter and lists are reset first so a repeat call does not append to rows from an
		// earlier load.
		mSchedulingNum = 0;
		this.dataList.clear();
		mListSchduling.clear();
		Class c = VendorSchedulingSummaryWrapper.class;
		// Blocking progress dialog, dismissed in both the response and the error listener.
		final ProgressDialog progressDialog = ProgressDialog.show(this,"","正在努力加载中");
		vendorSchedulingSummaryWrapperQuest = new GsonRequest<VendorSchedulingSummaryWrapper>(Request.Method.GET, vendorSchedulingUrl, c, 
				"", new Response.Listener<VendorSchedulingSummaryWrapper>() {
			@Override
			public void onResponse(VendorSchedulingSummaryWrapper vendorSchedulingSummarylWraper) {
				if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
               }
				Log.i("sunhome", "onResponse1");
				Log.i("sunhome", "ret1:" + vendorSchedulingSummarylWraper.getRet());
				Log.i("sunhome", "desc1:" + vendorSchedulingSummarylWraper.getDesc());
				Log.i("sunhome", "data1:" + vendorSchedulingSummarylWraper.getData());
				// A ret of -1 returns before the loop, leaving dataList empty and skipping the
				// empty-schedule toast, the orderInfo update and the adapter refresh.
				if(vendorSchedulingSummarylWraper.getRet() == -1){
					return;
				}
				listVendorSchedulingSummary = vendorSchedulingSummarylWraper.getData();
				// Each summary becomes one HealthTimeLineEntity carrying this page's supId and
				// typeId plus the entry's own date, price range, remaining count and service list
				// id.
				for(VendorSchedulingSummary vendor: listVendorSchedulingSummary) {
					HealthTimeLineEntity healthTimeLineEntity = new HealthTimeLineEntity();					
					healthTimeLineEntity.setRemain(vendor.getRemainNum());
					healthTimeLineEntity.setMaxPrice(vendor.getMaxPrice());
					healthTimeLineEntity.setMinPrice(vendor.getMinPrice());
					healthTimeLineEntity.setSupId(supId);
					healthTimeLineEntity.setTime(vendor.getDate());
					healthTimeLineEntity.setTypeId(typeId);
					healthTimeLineEntity.setServiceListId(vendor.getServiceListId());
					Log.i("zzzz", "getServiceListId:"+vendor.getServiceListId());
					dataList.add(healthTimeLineEntity);
					mListSchduling.add(vendor.getDate());
					// The count is checked after the add, so the seventh entry raises it to 7,
					// which is greater than 6, and the loop stops with seven rows kept.
					mSchedulingNum++;
					if(mSchedulingNum > 6){
						break;
					}
				}
				// Zero here means the server sent an empty list, so the user is told to contact
				// the vendor.
				if(mSchedulingNum == 0){
					Toast.makeText(HealthTimeLineActivity.this, "排班信息为空，请联系商家下单", Toast.LENGTH_LONG).show();
				}
                sunHomeApplication.orderInfo.setSchedule(mListSchduling);
				adapter.setList(dataList, yelpList);
				adapter.notifyDataSetChanged();
				ll_pullview.onRefreshComplete();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("sunhome",  "onResponse1" + error.getMessage());
				if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
				Toast.makeText(HealthTimeLineActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
				showWarningDialog(HealthTimeLineActivity.this);
			}
		});
		vendorSchedulingSummaryWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(vendorSchedulingSummaryWrapperQuest);		
	}

	private void getVendorDetail(String vendorDeatailUrl) {
		GsonRequest<VendorDetailWrapper> vendorDetailWrapperQuest;
		Class c = VendorDetailWrapper.class;
		vendorDetailWrapperQuest = new GsonRequest<VendorDetailWrapper>(Request.Method.GET, vendorDeatailUrl, c, 
				"", new Response.Listener<VendorDetailWrapper>() {

			@Override
			public void onResponse(VendorDetailWrapper vendorDetailWraper) {
				Log.i("sunhome",  "onResponse");
				Log.i("sunhome", "ret:" + vendorDetailWraper.getRet());
				Log.i("sunhome", "desc:" + vendorDetailWraper.getDesc());
				mVendorDetail = vendorDetailWraper.getData();
				// A missing data object leaves phone, address and coordinates at their defaults,
				// so both rows stay inactive.
				if (mVendorDetail == null) {
					return;
				}
				Log.i("sunhome", "supplierName:" + mVendorDetail.getSupplierName());
				Log.i("sunhome", "lat:" + mVendorDetail.getSupplier_lat());
				Log.i("sunhome", "lng:" + mVendorDetail.getSupplier_long());
				Log.i("sunhome", "the phone is "+mVendorDetail.getLinkPhone());
				// Kept in fields because the click listeners set up in initView read them when
				// tapped.
				mLat = mVendorDetail.getSupplier_lat();
				mLng = mVendorDetail.getSupplier_long();
				mPhone = mVendorDetail.getLinkPhone();
				mTvServicePhone.setText(mVendorDetail == null ? "" : mVendorDetail.getLinkPhone());
				mTvServiceAddress.setText(mVendorDetail == null ? "" : mVendorDetail.getAddress());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("sunhome",  "onResponse" + error);
				showWarningDialog(HealthTimeLineActivity.this);
			}
		});
		vendorDetailWrapperQuest.setTag(TAG);
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(vendorDetailWrapperQuest);		
	}

	private void initTopView() {
		mTvTitle = (TextView) findViewById(R.id.tv_top_title);
		mTvTitle.setText("示例服务机构");
		inittopview();
		setLlBackVisibility(true);
		setTitleText(sunHomeApplication.orderInfo.getVendorName());
	}

	private void initView(){
		ll_pullview = (PullToRefreshListView)findViewById(R.id.expandlist);
		mJudgeBtn = (Button)findViewById(R.id.btnUserJudge);
		adapter = new HealthStatusExpandAdapter(context,dataList,yelpList);
		ll_pullview.setVisibility(View.VISIBLE);
		// Mode BOTH allows pulling from either the top or the bottom of the list.
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		// The header is inflated in both modes, so mWvRichText is never null, but it is only
		// attached when there is no schedule.
		headView = this.getLayoutInflater().inflate(R.layout.view_webview, null);
		mWvRichText = (WebView) headView.findViewById(R.id.wv_service_richtext1);
		if(sunHomeApplication.orderInfo.getIsSchedule() != 1){
			actualListView.addHeaderView(headView);
			mWvRichText.setVisibility(View.VISIBLE);
			mJudgeBtn.setVisibility(View.VISIBLE);
			// A scale of 0 leaves the starting zoom to the WebView's default behaviour.
			mWvRichText.setInitialScale(0);
			mWvRichText.getSettings().setBuiltInZoomControls(true);
			mWvRichText.getSettings().setSupportZoom(true);//支持缩放
			mWvRichText.getSettings().setUseWideViewPort(true);
			mWvRichText.getSettings().setLoadWithOverviewMode(true);
			mJudgeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("sunhome", "going to the checkorderactivity");
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), CheckOrderActivity.class);
					startActivity(intent);
				}
			});
		}
		mTvServicePhone = (TextView)findViewById(R.id.tv_service_phone);
		// initData has not run yet, so mVendorDetail is still null and both texts start empty
		// until getVendorDetail's response fills them.
		mTvServicePhone.setText(mVendorDetail == null ? "" : mVendorDetail.getLinkPhone());
		mTvServiceAddress = (TextView)findViewById(R.id.tv_service_address);
		mTvServiceAddress.setText(mVendorDetail == null ? "" : mVendorDetail.getAddress());
		llVendorAddress = (LinearLayout)findViewById(R.id.ll_vendoraddress);
		llVendorAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A zero latitude is treated as no location loaded yet.
				if(mLat != 0){
	            	Intent it = new Intent();
	            	it.setClassName(context, "com.calbetor.sunhome.map.VendorLocationActivity");
	            	it.putExtra("latitude", mLat);
	            	it.putExtra("longitude", mLng);
	            	it.setAction("com.calbetor.sunhome.map.HealthTimeLineActivity");
	            	startActivity(it);
				}
				
			}
		});
		llVendorPhone = (LinearLayout)findViewById(R.id.llVendorPhone);
		llVendorPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
				// placing the call.
				if(!mPhone.equals("")){
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + mPhone));
					startActivity(intent);
				}
			}
		});
		// The adapter is set after the optional header is added, which older Android versions
		// require for header views to appear.
		actualListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}

}
