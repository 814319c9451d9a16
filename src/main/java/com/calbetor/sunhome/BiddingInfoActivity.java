/*
 * Collects the details of a home-service order. Tapping the time row opens a date-time picker,
 * while the address and extra-request rows launch child screens whose replies return through
 * onActivityResult and fill the address text or the stored request string. onCreate sets up the
 * title bar, binds one shared click listener to every row and to the submit button, then queues a
 * nearby-supplier query whose response is only written to the log. The single mOnClickListener
 * decides what to do from the clicked view's id.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.VendorProfile;
import com.calbetor.sunhome.entity.VendorProfileWrapper;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.views.DateTimeInputerDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class BiddingInfoActivity extends BaseActivity {
	final String TAG = "BiddingInfoActivity";
	Button mBtSubmitOrder;
	TextView mTvTime;
	TextView mTVAddress;
	LinearLayout mLlChoiceTime;
	LinearLayout mLlChoiceAddress;
	LinearLayout mLlChoiceMore;
	TextView mTvTitle;
	TextView mTvChoiceTime;
	TextView mTvChoiceAddress;
	TextView mTvChoiceMore;
	String mRequest;
	RequestQueue mQueue;

	/**
	 * Shared by the time, address and more rows and the submit button; an id not listed here falls
	 * through the switch and does nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_choiceTime:
				showDialog();
				break;
			case R.id.ll_choiceAddress:
				Intent it = new Intent();
				it.setClassName(BiddingInfoActivity.this,
						"com.calbetor.sunhome.AddAddressActivity");
				// Both child screens use request code 100, so their replies are told apart by
				// result code in onActivityResult.
				startActivityForResult(it, 100);
				break;
			case R.id.ll_choiceMore:
				it = new Intent();
				it.setClassName(BiddingInfoActivity.this,
						"com.calbetor.sunhome.MoreRequestActivity");
				startActivityForResult(it, 100);
				break;
			case R.id.bt_submitOrder:
				// Submitting only closes the screen; nothing gathered here is sent or returned to
				// a caller.
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biddingserviceinfo);
		initTopView();
		initView();
		test();
	}

	void test() {
		String url = "http://care-server.example/health/BaseData/qryNearbySupplier?lng=121.597649&lat=31.204105&typeId=79&radius=5000&groupid=2";
		// Volley request that parses the JSON body into a VendorProfileWrapper. On success it logs
		// ret, desc and each supplier name; on failure it logs the error and shows BaseActivity's
		// warning dialog.
		GsonRequest<VendorProfileWrapper> vendorProfileWrapperQuest = new GsonRequest<VendorProfileWrapper>(
				Method.GET, url, VendorProfileWrapper.class, "",
				new Response.Listener<VendorProfileWrapper>(){

					@Override
					public void onResponse(VendorProfileWrapper vendorProfileTypeWraper) {
						Log.i("sunhome", "onResponse"); 
						Log.i("sunhome", "ret:"+vendorProfileTypeWraper.getRet()); 						
						Log.i("sunhome", "desc:"+vendorProfileTypeWraper.getDesc()); 
						
						List<VendorProfile> listVendorProfile = vendorProfileTypeWraper.getData();
						for(VendorProfile vendorProfile:listVendorProfile)
						{
							Log.i("sunhome", "Name:"+vendorProfile.getSupplier_name()); 

						}
					
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.i("sunhome", "onResponse"+arg0); 
						showWarningDialog(BiddingInfoActivity.this);

					}
				});
		// The tag lets the queue's cancelAll(TAG) drop this request together with any others
		// carrying the same tag.
		vendorProfileWrapperQuest.setTag(TAG);
		// The request goes on the app-wide queue that VolleyHelper hands out for the application
		// context, not on the mQueue field.
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
				.add(vendorProfileWrapperQuest);		
		

	}

	private void initView() {
		mBtSubmitOrder = (Button) findViewById(R.id.bt_submitOrder);
		mBtSubmitOrder.setOnClickListener(mOnClickListener);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTVAddress = (TextView) findViewById(R.id.tv_homeAddress);
		mLlChoiceTime = (LinearLayout) findViewById(R.id.ll_choiceTime);
		mLlChoiceTime.setOnClickListener(mOnClickListener);
		mLlChoiceAddress = (LinearLayout) findViewById(R.id.ll_choiceAddress);
		mLlChoiceAddress.setOnClickListener(mOnClickListener);
		mLlChoiceMore = (LinearLayout) findViewById(R.id.ll_choiceMore);
		mLlChoiceMore.setOnClickListener(mOnClickListener);

	}

	private void initTopView() {
		inittopview();
		setTitleText("居家类服务");
		setLlBackVisibility(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	/**
	 * Opens the picker at the current time; the chosen value is shown in a long toast and written
	 * into mTvTime, both formatted by getStringDate.
	 */
	public void showDialog() {
		DateTimeInputerDialog dialog = new DateTimeInputerDialog(this,
				System.currentTimeMillis(), -1);
		dialog.setOnDateTimeSetListener(new DateTimeInputerDialog.OnDateTimeSetListener() {

			public void OnDateTimeSet(AlertDialog dialog, long date) {
				Toast.makeText(BiddingInfoActivity.this,
						"您选择的日期是" + getStringDate(date), Toast.LENGTH_LONG)
						.show();
				mTvTime.setText(getStringDate(date));
			}
		});
		dialog.show();
	}

	/**
	 * Formats epoch milliseconds as year-month-day hour:minute:second on a 24-hour clock in the
	 * device's default time zone, building a new SimpleDateFormat on each call.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		return dateString;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Chooses by resultCode, not requestCode: 120 carries community and detail extras, and 220
		// carries a request extra. Any other code, such as a cancel, changes nothing. Both handled
		// codes expect data with extras present.
		switch (resultCode) {
		case 120:
			String community = data.getExtras().getString("community");
			String detail = data.getExtras().getString("detail");
			// The two parts are joined with no separator, so community A and detail B display as
			// AB.
			mTVAddress.setText(community + detail);
			break;
		case 220:
			mRequest = data.getExtras().getString("request");
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
