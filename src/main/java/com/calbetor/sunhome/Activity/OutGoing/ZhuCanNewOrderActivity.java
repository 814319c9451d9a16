/*
 * Screen for creating an outing order: the user picks an outing type, start and end times, start
 * and end addresses, helper preferences and an emergency phone, then submits one HTTP GET. The
 * order type arrives in the launching intent and decides whether the start time is fixed at now or
 * preset fifteen minutes ahead. Each time field stores its chosen moment as a millisecond Long in
 * its view tag, which the pickers read as their starting value. Location pickers write text and
 * coordinates back through onActivityResult. On submit, input checks run before date checks, and
 * the button stays disabled while the request is in flight.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.map.CustomerLocationActivity;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.DateTimeInputerDialog;
import com.calbetor.sunhome.utils.ToastHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 新建出行订单
 */
public class ZhuCanNewOrderActivity extends BaseActivity {

	private final static String TAG = "ZhuCanNewOrderActivity";
	private final static String SIMPLE_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm";

	/**
	 * Values sent as order_type in the request and compared against the intent extra in
	 * initOrderType and doCheckInputData.
	 */
	private static final String ORDER_TYPE_NOW = "1";// 立即
	private static final String ORDER_TYPE_BOOK = "2";//预约

	Spinner mSelectOutGoType; // 选择类型
	TextView mTvOutGoStartTime; // 选择出发时间
	TextView mTvOutGoEndTime;// 选择结束时间
	TextView mTvOutGoStartLocation; // 选择出发地址
	TextView mTvoutGoEndLocation;
	TextView mTvEmergencyCall; // 紧急呼叫电话
	RadioButton mRbOutGoSingle;
	RadioButton mRbOutGoDouble;
	RadioButton mRbSexNull;
	RadioButton mRbSexGirl;
	RadioButton mRbSexBoy;
	RadioButton mRbrbLangYes;
	RadioButton mRbrbLangNo;
	EditText mTvCustomReq;
	Button mBtnAction;
	View mEndTimeView;

	Button btStartTime;
	Button btEndTime;

	/**
	 * Coordinates are kept as strings and stay "0" until a location result arrives; they go into
	 * the URL unchanged.
	 */
	String mStartLat = "0";
	String mStartLng = "0";
	String mEndLat = "0";
	String mEndLng = "0";

	String mOrderType = ORDER_TYPE_NOW;

	/**
	 * Both the map picker and the address-choice dialog reuse these codes, so onActivityResult
	 * routes any result to the start or end fields by code alone.
	 */
	private static final int START_LOATION_REQ = 1;
	private static final int END_LOATION_REQ = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_outgoing_new);
		// Must be set before initOrderType runs, since that method calls contentEquals on it.
		mOrderType = getIntent().getStringExtra("type");

		initialView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideIM();
	}

	/**
	 * Order matters here: initialOutGoDateTime creates btStartTime and initialLocationAction
	 * creates the location buttons, and later steps such as initOrderType and onActivityResult use
	 * those buttons.
	 */
	private void initialView() {

		inittopview();
		setTitleText("新建出行订单");

		mSelectOutGoType = (Spinner) findViewById(R.id.select_outgo_type);
		mTvOutGoStartTime = (TextView) findViewById(R.id.tvDateTime_start);
		mTvOutGoEndTime = (TextView) findViewById(R.id.tvDateTime_end);
		mTvOutGoStartLocation = (TextView) findViewById(R.id.tvLocation_start);
		mTvoutGoEndLocation = (TextView) findViewById(R.id.tvLocation_end);
		mTvEmergencyCall = (TextView) findViewById(R.id.et_emergency_phone);
		mRbOutGoSingle = (RadioButton) findViewById(R.id.rbGoing_single);
		mRbOutGoDouble = (RadioButton) findViewById(R.id.rbGoing_double);
		mRbSexNull = (RadioButton) findViewById(R.id.rbSex_null);
		mRbSexGirl = (RadioButton) findViewById(R.id.rbSex_girl);
		mRbSexBoy = (RadioButton) findViewById(R.id.rbSex_boy);
		mRbrbLangYes = (RadioButton) findViewById(R.id.rbLang_yes);
		mRbrbLangNo = (RadioButton) findViewById(R.id.rbLang_no);
		mTvCustomReq = (EditText) findViewById(R.id.etCustomer_req);
		mBtnAction = (Button) findViewById(R.id.bt_action);
		mEndTimeView = findViewById(R.id.ll_endtime_container);

		initialOutGoType();
		initialOutGoDateTime();
		initialLocationAction();
		initialActionButton();
		initOrderType();
		init911Call();
	}

	private void initialOutGoType() {
		mSelectOutGoType.setSelection(0);
		findViewById(R.id.et_outgo_extinfo).clearFocus();
		mSelectOutGoType
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						String[] outType = getResources().getStringArray(
								R.array.outgoing_type);
						// Keeps the spinner's accessibility description in step with the visible
						// choice, using the same string array that getSelectOutType reads.
						mSelectOutGoType.setContentDescription("已选类型:"
								+ outType[pos]);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						String[] outType = getResources().getStringArray(
								R.array.outgoing_type);
						mSelectOutGoType.setContentDescription("已选类型:"
								+ outType[mSelectOutGoType
										.getSelectedItemPosition()]);
					}
				});
	}

	/**
	 * The text views open a picker that enforces a three-day window; the buttons open a picker
	 * that also relabels the button and, for the end time, validates the whole range.
	 */
	private void initialOutGoDateTime() {
		mTvOutGoStartTime.setClickable(true);
		mTvOutGoStartTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOutGoTime(mTvOutGoStartTime);
			}
		});
		
		mTvOutGoEndTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectOutGoTime(mTvOutGoEndTime);
			}
		});
		
		btStartTime = (Button) findViewById(R.id.bt_tvDateTime_start);
		btStartTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonSelectOutGoTime(mTvOutGoStartTime, (Button) v, "预计出发时间", -1);
			}
		});

		btEndTime = (Button) findViewById(R.id.bt_tvDateTime_end);
		btEndTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Date now = new Date();
				// Adding the time already elapsed today turns the gap into whole days counted from
				// today's midnight. Example: now 10:30, start tomorrow 09:00 gives next =
				// 81,000,000 ms, plus 37,805,000 ms, divided by 86,400,001 gives 1; a start today
				// at 15:00 gives 54,005,000 / 86,400,001 = 0.
				long next = (Long) mTvOutGoStartTime.getTag() - now.getTime();
				// 出发日相对今天的天数
				int dayIndex = Math.abs((int) ((next + (now.getHours() * 60 * 60
						+ 5 + now.getMinutes() * 60) * 1000) / (24 * 60
						* 60 * 1000 + 1L)));
				buttonSelectOutGoTime(mTvOutGoEndTime, (Button) v, "预计结束时间", dayIndex);
			}
		});
	}

	/**
	 * Both branches seed the end-time tag with the start moment, so the end picker opens at the
	 * start time while the end text stays empty until chosen.
	 */
	private void initOrderType() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				SIMPLE_DATE_FORMAT_STRING);
		if (mOrderType.contentEquals(ORDER_TYPE_BOOK))
		{
			Calendar calendar = Calendar.getInstance();
			// Fifteen minutes past now; Calendar rolls the hour over, so 10:50 becomes 11:05.
			calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE)+15);
			Date dt = new Date(calendar.getTimeInMillis());
			mTvOutGoStartTime.setText(simpleDateFormat.format(dt));
			mTvOutGoStartTime.setTag(dt.getTime());

			mTvOutGoEndTime.setText("");
			mTvOutGoEndTime.setHint("请选择");
			mTvOutGoEndTime.setTag(dt.getTime());
		}

		if (mOrderType.contentEquals(ORDER_TYPE_NOW)) {
			Date now = new Date();
			mTvOutGoStartTime.setText(simpleDateFormat.format(now));
			mTvOutGoStartTime.setTag(now.getTime());
			// For an immediate order both the text view and the button are disabled, so the start
			// time stays at the moment the screen opened.
			mTvOutGoStartTime.setClickable(false);
			mTvOutGoStartTime.setEnabled(false);
			mTvOutGoEndTime.setText("");
			mTvOutGoEndTime.setHint("请选择");
			mTvOutGoEndTime.setTag(now.getTime());
			
			btStartTime.setClickable(false);
			btStartTime.setEnabled(false);
			btStartTime.setText("出发时间:"+simpleDateFormat.format(now)+"不可修改");
			btStartTime.setContentDescription(btStartTime.getText());
		}
	}

	private void selectOutGoTime(final TextView view) {
		long tm = (Long) view.getTag();
		DateTimeInputerDialog dialog = new DateTimeInputerDialog(this, tm, -1);
		dialog.setOnDateTimeSetListener(new DateTimeInputerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				String selectDate = DateUtil.dateToString(new Date(date));
				Calendar timeCheck = Calendar.getInstance();
				timeCheck.add(Calendar.DATE, 3);
				Date now = new Date();
				// Accepts only moments strictly after now and no more than three days ahead;
				// otherwise the view and tag are left unchanged and a warning is shown.
				if(date>now.getTime() && date<=timeCheck.getTimeInMillis()){
					view.setText(selectDate);
					view.setTag(date);//保存毫秒时间戳
				}else{
					ToastHelper.showWarnToast(ZhuCanNewOrderActivity.this, "您选择的日期无效:"+selectDate, 1);
				}
				hideIM();
			}

		});

		dialog.show();
	}

	/**
	 * Unlike selectOutGoTime, any picked value is written without a range check; validation
	 * happens only through doCheckOrderDate below.
	 */
	private void buttonSelectOutGoTime(final TextView view, final Button bt,
			final String des, final int dayIndex) {
		long tm = (Long) view.getTag();
		DateTimeInputerDialog dialog = new DateTimeInputerDialog(this, tm,
				dayIndex);
		dialog.setOnDateTimeSetListener(new DateTimeInputerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				String selectDate = DateUtil.dateToString(new Date(date));
				view.setText(selectDate);
				view.setTag(date); // 时间戳

				Log.i(TAG, "SELECT TIME:" + selectDate + " with index:"
						+ dayIndex);
				bt.setContentDescription(des + " " + selectDate);
				bt.setText(des + " " + selectDate);
				// The start button passes -1 and a start label, so picking a start time skips
				// validation, while picking an end time validates immediately.
				if (des.contains("结束") || (dayIndex != -1)) {
					doCheckOrderDate();
				}

				hideIM();
			}

		});

		dialog.show();
	}

	/**
	 * Reads both tags, so the start tag must hold a Long before this runs; the first failing rule
	 * shows its message and the rest are not checked.
	 */
	private boolean doCheckOrderDate() {

		boolean valid = false;
		long start = (Long) mTvOutGoStartTime.getTag(); // 开始时间
		long end = (Long) mTvOutGoEndTime.getTag(); // 结束时间
		Date s = new Date(start);
		Date e = new Date(end);
		Date now = new Date();

		if (TextUtils.isEmpty(mTvOutGoStartTime.getText().toString())) {
			showNotifyMessage("时间错误", "预计出发时间不能为空");
			valid = false;
		} else if (TextUtils.isEmpty(mTvOutGoEndTime.getText().toString())) {
			showNotifyMessage("时间错误", "预计结束时间不能为空");
			valid = false;
		} else if (start > end) {
			showNotifyMessage("时间错误", "结束时间不能早于开始时间");
			valid = false;
		} else if ((now.getTime() - 30 * 60 * 1000) > start) {
			showNotifyMessage("时间错误", "开始时间不能早于当前时间");
			valid = false;
		} else if (s.getHours() < 8 || s.getHours() > 16) {
			showNotifyMessage("开始时间错误", "开始时间在每日 8:00 - 16:00 ！");
			valid = false;
		} else if (e.getHours() < 8 || e.getHours() > 18) {
			showNotifyMessage("结束时间错误", "结束时间在每日 8:00 - 16:00 ！");
			valid = false;
		} else if (s.getDate() != e.getDate() || s.getMonth() != e.getMonth()) {
			showNotifyMessage("时间错误", "结束时间必须在开始当天");
			valid = false;
		} else
			valid = true;
		return valid;
	}

	/**
	 * Returns true only when the phone and all fields pass; each failure shows one message and
	 * stops.
	 */
	private boolean doCheckInputData() {
		boolean valid = false;
		boolean invalidPhone = false;
		// Accepts exactly eleven digits, so "13800000000" passes and a ten-digit or "12..." number
		// fails.
		String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3,4,5,7,8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		String phone911 = mTvEmergencyCall.getText().toString();
		if (TextUtils.isEmpty(phone911) || !phone911.matches(telRegex))
			invalidPhone = true;
		if (invalidPhone) {
			showNotifyMessage("紧急联系电话错误", "请输入正确的手机号码");
		} else {
			// The phone is saved as soon as it passes, even if a later field check fails.
			UserInfoUtil.setUserEmergencyPhone(ZhuCanNewOrderActivity.this,
					phone911);
			// The end time is required here only for booked orders.
			if (DateUtil.stringToSimpleDate(mTvOutGoStartTime.getText()
					.toString()) == null)
				showNotifyMessage("开始时间错误", "请选择服务开始时间！");
			else if (mOrderType.contentEquals(ORDER_TYPE_BOOK)
					&& DateUtil.stringToSimpleDate(mTvOutGoEndTime.getText()
							.toString()) == null)
				showNotifyMessage("结束时间错误", "请选择服务结束时间！");
			else if (TextUtils.isEmpty(mTvOutGoStartLocation.getText()))
				showNotifyMessage("开始地址错误", "请选择开始地址！");
			else if (TextUtils.isEmpty(mTvoutGoEndLocation.getText()))
				showNotifyMessage("目的地错误", "请选择目的地位置！");
			else
				valid = true;
		}

		return valid;
	}

	private void initialLocationAction() {

		mTvOutGoStartLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent map_start = new Intent(ZhuCanNewOrderActivity.this,
						CustomerLocationActivity.class);
				startActivityForResult(map_start, START_LOATION_REQ);
			}
		});

		mTvoutGoEndLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent map_end = new Intent(ZhuCanNewOrderActivity.this,
						CustomerLocationActivity.class);
				startActivityForResult(map_end, END_LOATION_REQ);
			}
		});

		btStartLocation = (Button) findViewById(R.id.bt_tvLocation_start);
		btStartLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSelectAddressDialog(START_LOATION_REQ);
			}
		});

		btEndLocation = (Button) findViewById(R.id.bt_tvLocation_end);
		btEndLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startSelectAddressDialog(END_LOATION_REQ);
			}
		});
	}

	Button btStartLocation;
	Button btEndLocation;

	/**
	 * Choosing "常用地址" opens MyLocationActivity and "重新选择" opens BlindLocationActivity; both return
	 * through the same request code as the map picker.
	 */
	private void startSelectAddressDialog(final int requesCode) {
		String[] items = new String[] { "常用地址", "重新选择" };
		AlertDialog dialog = new AlertDialog.Builder(ZhuCanNewOrderActivity.this)
				.setTitle("地址选择方式:").setIcon(R.drawable.location3)
				.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startActivityForResult(new Intent(
									ZhuCanNewOrderActivity.this,
									MyLocationActivity.class), requesCode);
						}
						if (which == 1) {
							startActivityForResult(new Intent(
									ZhuCanNewOrderActivity.this,
									BlindLocationActivity.class), requesCode);
						}
						dialog.dismiss();
					}
				}).create();
		dialog.show();

	}

	private void initialActionButton() {
		mBtnAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Short-circuit order means date messages appear only after all input fields pass,
				// and at most one message is shown per tap.
				if (doCheckInputData() && doCheckOrderDate())
					doCreateNewOrder();

			}
		});
	}

	private void init911Call() {
		// Prefills the saved emergency phone, which doCheckInputData stores again after a
		// successful check.
		mTvEmergencyCall
				.setText(UserInfoUtil.getUserEmergencyPhone(ZhuCanNewOrderActivity.this));
		mTvEmergencyCall.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				mTvEmergencyCall.setContentDescription("紧急联系电话:" + s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	/**
	 * Clears focus from both text inputs, then toggles the soft keyboard only when the input
	 * method manager reports itself active.
	 */
	private void hideIM() {
		findViewById(R.id.et_outgo_extinfo).clearFocus();
		mTvEmergencyCall.clearFocus();

		getWindow().getDecorView();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); // 切换软键盘
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * The result code is not checked; any returned intent with extras replaces the address text,
	 * the coordinates and the matching button label.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case START_LOATION_REQ:
			if (data != null) {
				mTvOutGoStartLocation.setText(data.getExtras().getString(
						"address"));
				mStartLat = data.getExtras().getDouble("latitude") + "";
				mStartLng = data.getExtras().getDouble("longitude") + "";
				
				btStartLocation.setText("出发地址:" + data.getExtras().getString("address"));
				btStartLocation.setContentDescription("出发地址:" + data.getExtras().getString("address"));
				// Fires a text-changed event so accessibility services announce the new address
				// label.
				btStartLocation.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
			}
			break;
		case END_LOATION_REQ:
			if (data != null) {
				mTvoutGoEndLocation.setText(data.getExtras().getString(
						"address"));
				mEndLat = data.getExtras().getDouble("latitude") + "";
				mEndLng = data.getExtras().getDouble("longitude") + "";
				
				btEndLocation.setText("目的地址:" + data.getExtras().getString("address"));
				btEndLocation.setContentDescription("目的地址:" + data.getExtras().getString("address"));
				btEndLocation.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
			}
			break;
		}

	}

	/**
	 * Joins the selected spinner entry and the extra-info text with a hyphen, giving "type-" when
	 * the extra info is empty.
	 */
	private String getSelectOutType() {
		String exInfo = "";
		int id = mSelectOutGoType.getSelectedItemPosition();
		String[] outType = getResources().getStringArray(R.array.outgoing_type);
		exInfo = ((TextView) findViewById(R.id.et_outgo_extinfo)).getText()
				.toString();

		return outType[id] + "-" + exInfo;
	}

	/**
	 * Returns "2" only when the double option is checked; otherwise, including when neither is
	 * checked, "1".
	 */
	private String getTripType() {
		if (mRbOutGoSingle.isChecked())
			return "1";
		else if (mRbOutGoDouble.isChecked())
			return "2";
		else {
			return "1";// 缺省一个人
		}
	}

	/**
	 * Disabled before the request is queued, so repeated taps cannot submit twice while waiting.
	 */
	private void lockActionBtn() {
		mBtnAction.setEnabled(false);
	}

	private void freeActionBtn() {
		mBtnAction.setEnabled(true);
	}

	/**
	 * Builds the URL, masks the auth value in the log, queues the request, and then either
	 * finishes the screen on success or re-enables the button on any failure.
	 */
	private void doCreateNewOrder() {
		String reqUrl = getRequestUrl();
		Log.i(TAG, "report new order with url:"
				+ reqUrl.replaceAll("authMark=[^&]*", "authMark=***"));
		lockActionBtn();
		GsonRequest<BaseResponse> orderRequest = new GsonRequest<BaseResponse>(
				Method.GET, reqUrl, BaseResponse.class, "",
				new Listener<BaseResponse>() {

					@Override
					public void onResponse(BaseResponse response) {
						Log.i(TAG, "response:" + response);
						// A ret of 1 means success; the summary message is handed back to the
						// caller as the "msg" extra before finish.
						if (response.ret == 1) {
							String msg = String
									.format("出发类型:%s\n出发时间:%s\n",
											getSelectOutType(),
											mTvOutGoStartTime.getText()
													.toString());
							Intent data = new Intent();
							data.putExtra("msg", msg);
							setResult(0, data);
							finish();
						} else {
							showNotifyMessage("提交订失败！",
									response.getDesc());
							freeActionBtn();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						// Network errors re-enable the button so the user can retry after the
						// message.
						freeActionBtn();
						showNotifyMessage("网络异常！",
								""
										+ VolleyHelper
												.getMessage(
														error,
														ZhuCanNewOrderActivity.this
																.getApplicationContext()));
					}

				});
		VolleyHelper.getInstance(this).getAPIRequestQueue().add(orderRequest);
	}

	/**
	 * Collects user identity from UserInfoUtil and the form values from the views, then formats
	 * them into one query string for the submit action.
	 */
	private String getRequestUrl() {
		String UrlString = WorldData.BaseHttp2
				+ "VolunteerMgrAction!submitOrderInfo.action";
		String authMark = UserInfoUtil
				.getCurUserAuthMark(ZhuCanNewOrderActivity.this);
		int customerId = UserInfoUtil
				.getCurUserCustomerId(ZhuCanNewOrderActivity.this);
		String customerPhone = UserInfoUtil
				.getCurUserMobliePhone(ZhuCanNewOrderActivity.this);
		String customerEmengency = UserInfoUtil
				.getUserEmergencyPhone(ZhuCanNewOrderActivity.this);
		String outGoType = getSelectOutType();
		// Timestamps are parsed again from the displayed text rather than taken from the view
		// tags.
		long outGoStartTimeStamp = DateUtil.stringToSimpleDate(
				mTvOutGoStartTime.getText().toString()).getTime();
		long outGoEndTimeStamp = DateUtil.stringToSimpleDate(
				mTvOutGoEndTime.getText().toString()).getTime();
		String outGoStartLocation = mTvOutGoStartLocation.getText().toString();
		String outGoEndLocation = mTvoutGoEndLocation.getText().toString();

		String outGoTripType = getTripType();
		// Gender code: "0" when no preference or nothing is checked, "1" for the boy option, "2"
		// for the girl option.
		String outGoSex = "0";// 0-无性别要求
		if (!mRbSexNull.isChecked()) {
			if (mRbSexBoy.isChecked()) {
				outGoSex = "1";// 1-男
			} else if (mRbSexGirl.isChecked()) {
				outGoSex = "2"; // 2-女
			} else {
				outGoSex = "0";// 0-无性别要求
			}
		}
		String outGoLanguage = "";
		if (mRbrbLangYes.isChecked()) {
			outGoLanguage = "1";
		} else {
			outGoLanguage = "0";
		}

		// Only the free-text fields (type, both addresses and the remark) are URL-encoded as
		// UTF-8; if encoding throws, the remark stays empty and the others keep their raw values.
		String comment = "";
		try {
			outGoType = URLEncoder.encode(outGoType, "UTF-8");
			outGoStartLocation = URLEncoder.encode(outGoStartLocation, "UTF-8");
			outGoEndLocation = URLEncoder.encode(outGoEndLocation, "UTF-8");
			comment = URLEncoder.encode(mTvCustomReq.getText()
					.toString(), "UTF-8");
		} catch (Exception e) {
		}

		// The order of the format arguments must match the placeholders; customer_id is the only
		// %d, and the coordinate strings are passed longitude first.
		String url = String
				.format("%s?authMark=%s&customer_id=%d&mobile_phone=%s&urgent_phone=%s&srv_content=%s&start_time=%s&end_time=%s&start_address=%s&end_address=%s&start_lng=%s&start_lat=%s&end_lng=%s&end_lat=%s&trip_type=%s&gender=%s&language=%s&order_type=%s&remark=%s",
						UrlString, authMark, customerId, customerPhone,
						customerEmengency, outGoType, outGoStartTimeStamp,
						outGoEndTimeStamp, outGoStartLocation,
						outGoEndLocation, mStartLng, mStartLat, mEndLng,
						mEndLat, outGoTripType, outGoSex, outGoLanguage,
						mOrderType, comment);

		return url;

	}

}
