/*
 * Shows one content item in a WebView and lets a logged-in user apply for it with a phone number.
 * onCreate reads intent extras and the shared orderInfo, sets up the WebView and the apply row,
 * wires the apply button, then loads either a URL or HTML text. Pressing apply builds a request
 * URL chosen by the catalogue type. Type 7 first fetches the user's earlier applications and
 * checks age, yearly count and duplicates before calling doApply, while the other types call
 * doApply directly. doApply shows the server's "data" text and closes the screen once it is
 * acknowledged.
 */
package com.calbetor.sunhome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.AffairsBaseEntity;
import com.calbetor.sunhome.utils.DeviceUtil;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class DetailRichTextActivity extends BaseActivity {
	private WebView wvDetail;
	private String title;
	private String detail;
	private final String TAG = "DetailRichTextActivity";
	private int groupId;
	private String outurl;
	private String destination;
	private LinearLayout llMap;
	private String imgUrl;
	// Each show flag pairs with the URL field below it; loadData uses a pair only when the flag is
	// true and the URL is non-null.
	private boolean showImgUrl;
	private boolean showPicUrl;
	private String picUrl;
	private boolean showMapUrl;
	private String mapUrl;
	private String standardPicUrl;
	private Button btnApply;
	private EditText etPhone;
	private ProgressDialog pdDialog;
	private StringRequest stringRequest;
	private RequestQueue mQueue;
	// Taken from orderInfo, it is sent as the content or catalogue id in the apply URL, and
	// checkApply compares it against each earlier application's content_id.
	private int nodeId;
	SharedPreferences settings;

	// Selects the apply endpoint in the button handler; values 4, 7, 9 and 10 each have their own
	// URL.
	private int iCataType;
	private LinearLayout llApply;
	private String isType; // 如果是1或者2，则隐藏申请按钮
	// Defaults to true when the extra is absent, so the apply row shows unless a caller turns it
	// off.
	private boolean showApply;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_content_detail);
		// initData must run first because initCtrls reads title, isType and showApply, and
		// loadData must run last because it needs the configured wvDetail.
		initData();

		initCtrls();
		initEvents();
		loadData();
	}

	// Picks the source in a fixed order: image URL, then picture URL, then map URL, each only when
	// its flag is set. Otherwise it renders the detail HTML.
	private void loadData() {
		// 详情页图片url最优先
		if (showImgUrl && imgUrl != null) {
			wvDetail.loadUrl(imgUrl);
		} else if (showPicUrl && picUrl != null) {
			wvDetail.loadUrl(picUrl);
		} else if (showMapUrl && mapUrl != null) {
			String url = mapUrl;
			if (url == null || url.length() <= 0) {
				url = standardPicUrl;
			}
			wvDetail.loadUrl(url);
		} else {
			// Only the HTML branch shows the map row, and it overrides the wide-viewport settings
			// from initCtrls so the text wraps to the screen width.
			initLocation();
			wvDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
			wvDetail.getSettings().setUseWideViewPort(false);
			wvDetail.getSettings().setLoadWithOverviewMode(false);
			// With a null base URL, the detail string is rendered directly as UTF-8 HTML.
			wvDetail.loadDataWithBaseURL(null, detail, "text/html", "utf-8", null);
		}

	}

	private void initData() {
		this.getIntent().getBooleanExtra("showBottom", false);
		title = getIntent().getStringExtra("title");
		detail = getIntent().getStringExtra("detail");
		outurl = getIntent().getStringExtra("outurl");

		showImgUrl = getIntent().getBooleanExtra("showImgUrl", false);
		imgUrl = getIntent().getStringExtra("imgUrl");
		showPicUrl = getIntent().getBooleanExtra("showPicUrl", false);
		picUrl = getIntent().getStringExtra("picUrl");
		showMapUrl = getIntent().getBooleanExtra("showMapUrl", false);
		mapUrl = getIntent().getStringExtra("mapUrl");
		
		standardPicUrl = getIntent().getStringExtra("standardPicUrl");
		isType = getIntent().getStringExtra("isType");
		showApply = getIntent().getBooleanExtra("showApply", true);

		// These three values come from the application's orderInfo, not from the intent, so they
		// reflect whatever order was stored there before this screen opened.
		nodeId = sunHomeApplication.orderInfo.getNodeId();

		iCataType = sunHomeApplication.orderInfo.getCataType();

		groupId = sunHomeApplication.orderInfo.getGroupId();
	}

	private void initCtrls() {
		inittopview();
		setTitleText(title);

		wvDetail = (WebView) findViewById(R.id.wvDetail);
		wvDetail.getSettings().setBuiltInZoomControls(true);// 关键点
		wvDetail.getSettings().setSupportZoom(true);
		wvDetail.getSettings().setUseWideViewPort(true);
		wvDetail.getSettings().setLoadWithOverviewMode(true);
		wvDetail.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		// On tablets the page starts at a 200 percent scale.
		if (DeviceUtil.isPad(this)) {
			wvDetail.setInitialScale(200);
		}

		// The phone field is prefilled with the stored mobile number, and the user can edit it
		// before applying.
		etPhone = (EditText) findViewById(R.id.etPhone);
		String phone = UserInfoUtil.getCurUserMobliePhone(this);
		etPhone.setText(phone);

		btnApply = (Button) findViewById(R.id.btnApply);
		llApply = (LinearLayout) findViewById(R.id.llApply);
		
		etPhone.setText(UserInfoUtil.getCurUserMobliePhone(this));
		// isType "1" or "2", or showApply false from the content pages, hides the whole apply row,
		// and the button cannot be pressed. Otherwise the row stays visible.
		if(!showApply || (isType!=null && (isType.equals("1") || isType.equals("2")))){
			LogUtil.e(TAG, "申请按钮隐藏");
			llApply.setVisibility(View.GONE);
			wvDetail.getSettings().setBuiltInZoomControls(true);
		}

	}

	private void initEvents() {
		btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int customerId = UserInfoUtil.getCurUserCustomerId(DetailRichTextActivity.this);
				String authMark = UserInfoUtil.getCurUserAuthMark(DetailRichTextActivity.this);
				String phone = etPhone.getText().toString().trim();

				// Login is checked before the phone number, so a user who is not logged in sees
				// the login dialog even if the field is empty.
				if (!checkLogined())
					showLoginDailog(DetailRichTextActivity.this);
				else if (phone.length() == 0)
					Toast.makeText(DetailRichTextActivity.this, "请输入手机号码，谢谢！", Toast.LENGTH_LONG).show();
				else {
					// authMark and phone go into query strings, so they are URL-encoded; if
					// encoding fails, the raw values are used.
					try {
						authMark = URLEncoder.encode(authMark, "UTF-8");
						phone = URLEncoder.encode(phone, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String reqUrl = "";
					WindowManager wm = (WindowManager) DetailRichTextActivity.this.getSystemService(Service.WINDOW_SERVICE);
					String comefrom;
					// The platform code sent as comefrom is "6" for a tablet and "3" for a phone.
					if( Utils.isPad(wm) ){
						comefrom = "6";
					}else{
						comefrom = "3";//手机平台
					}
					// Each case fills in its own parameter names as written. For example, type 4
					// with customerId 12, nodeId 5 on a phone gives
					// "/MyService/submitJobApply?authMark=…&customerId=12&content_id=5&comefrom=3&cata_type=4&contact_phone=…".
					switch (iCataType) {
					case 10: // 钟点助行 我预约的服务 适老化
						reqUrl = WorldData.BaseHttp + "/MyService/submitAdaptApply";
						String frmUrlLg = "?customerId=%d&authMark=%s&catid=%d&userphone=%s&comfrom="+comefrom;
						reqUrl += String.format(frmUrlLg, customerId, authMark, nodeId, phone);
						break;
					case 9: // 爱心援助 => 申请服务
						reqUrl = WorldData.BaseHttp + "/MyService/submitAidsApply";
						String frmUrl3 = "?authMark=%s&customerId=%d&content_id=%d&comfrom="+comefrom+"&groupID=%d&contact_phone=%s";
						reqUrl += String.format(frmUrl3, authMark, customerId, nodeId, groupId, phone);
						break;
					case 4: // 就业帮扶 => 马上申请
						reqUrl = WorldData.BaseHttp + "/MyService/submitJobApply";
						String frmUrl = "?authMark=%s&customerId=%d&content_id=%d&comefrom="+comefrom+"&cata_type=4&contact_phone=%s";
						reqUrl += String.format(frmUrl, authMark, customerId, nodeId, phone);
						break;
					case 7: // 我预约的服务 招聘求职信息
						reqUrl = WorldData.BaseHttp + "/MyService/submitJobApply";
						String frmUrlRq = "?authMark=%s&customerId=%d&content_id=%d&comefrom="+comefrom+"&cata_type=7&contact_phone=%s";
						reqUrl += String.format(frmUrlRq, authMark, customerId, nodeId, phone);
						break;
					default:
						break;
					}
					Log.i(TAG, "iCataType:" + iCataType);

					// Only type 7 applications pass the eligibility checks in checkApply; the
					// finished URL is passed along so it can be sent if they succeed.
					if (iCataType == 7) {
						checkApply(String.valueOf(nodeId), reqUrl);
					} else {
						doApply(reqUrl);
					}
				}
			}
		});
	}

	// The map row shows only when outurl contains "/daohang.html?destination", and destination is
	// the text after the first "=" in outurl.
	private void initLocation() {
		llMap = (LinearLayout) findViewById(R.id.ll_map);
		if (outurl != null && outurl.contains("/daohang.html?destination")) {
			llMap.setVisibility(View.VISIBLE);
			destination = outurl.substring(outurl.indexOf("=")+1);
			Log.i("hb", destination);
			Log.i("hb",outurl+"...");
		}else{
			llMap.setVisibility(View.GONE);
		}
		
		// A tap hands outurl to any app that handles ACTION_VIEW for that URI.
		llMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(outurl);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		
	}

	// Sends reqUrl as a GET request with a cancellable spinner; cancelling the spinner cancels the
	// request held in stringRequest.
	private void doApply(String reqUrl) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdDialog.setMessage("正在申请中……");
		pdDialog.setProgress(100);
		pdDialog.setIndeterminate(false);
		pdDialog.setCancelable(true);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				stringRequest.cancel();
			}
		});
		pdDialog.show();

		// The request queue is created on the first call.
		if (mQueue == null) mQueue = Volley.newRequestQueue(this);
		// The response must be JSON with a "data" field; that text is shown in a dialog, and its
		// button finishes the activity.
		stringRequest = new StringRequest(reqUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("hb", "response:" + response);

				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
				}
				try {
					JSONObject jo = new JSONObject(response);
					AlertDialog.Builder builder = new AlertDialog.Builder(DetailRichTextActivity.this);
					builder.setMessage(String.format("%s", jo.getString("data")));

					builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});

					builder.create().show();

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(DetailRichTextActivity.this, "申请异常，请重登录或检查网络~", Toast.LENGTH_LONG).show();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("hb", error.getMessage(), error);
				// The network toast shows only while the spinner is still up, so it does not
				// appear after the user has cancelled.
				if (pdDialog.isShowing() && pdDialog != null) {
					pdDialog.dismiss();
					Toast.makeText(DetailRichTextActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
				}
			}
		});
		mQueue.add(stringRequest);

	}

	// flag says whether the apply may go ahead, and msg holds the reason when it may not.
	private class CheckApplyEntity {
		public boolean flag;
		public String msg;
	}

	// Fetches the first 50 of the user's type 7 applications, then runs the age, yearly-count and
	// duplicate rules in that order. A later failing rule overwrites msg, so the duplicate message
	// outranks the count message, which outranks the age message.
	private void checkApply(final String id, final String reqUrl) {
		final String content_id = id;
		final String caReqUrl = new String(reqUrl);

		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String authMark = UserInfoUtil.getCurUserAuthMark(this);

		String url = WorldData.BaseHttp + "/MyService/queryMyApplyInfo?authMark=" + Uri.encode(authMark) + "&customerId="
				+ customerId + "&cata_type=7&pageSize=50&pageNum=1";

		final ProgressDialog progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
		Log.i(TAG, "url:" + url);
		// The JSON reply is parsed into ServerOrderListEntity, whose data list holds the earlier
		// applications.
		GsonRequest<MyAffairsBaseActivity.ServerOrderListEntity> rawDataRequest = new GsonRequest<MyAffairsBaseActivity.ServerOrderListEntity>(Request.Method.GET, url,
				MyAffairsBaseActivity.ServerOrderListEntity.class, "cookie-token", new Response.Listener<MyAffairsBaseActivity.ServerOrderListEntity>() {
					@Override
					public void onResponse(MyAffairsBaseActivity.ServerOrderListEntity response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						CheckApplyEntity cae = new CheckApplyEntity();
						cae.flag = true;

						// 判断年龄是否在16至59周岁之间
						String id_number = UserInfoUtil.getCurUserCardId(DetailRichTextActivity.this);
						Log.i(TAG, "id_number:" + id_number);
						// 身份证号中的月份为1-12，Calendar的月份从0开始
						Calendar cla = Calendar.getInstance();
						// Reads the birth date from digits 7 to 14 of the ID number, in YYYYMMDD
						// form. For example, "19800315" gives Calendar (1980, 2, 15). Without
						// such digits the age is unknown and the age rule fails.
						double days = -1;
						if (id_number.matches("\\d{14}.*")) {
							cla.set(Integer.parseInt(id_number.substring(6, 10)),
									Integer.parseInt(id_number.substring(10, 12)) - 1,
									Integer.parseInt(id_number.substring(12, 14)));

							long now = new Date().getTime();
							long born = cla.getTime().getTime();

							// Long division first gives whole days, then dividing by 365 gives
							// whole years. For example, 14610 days gives 40.
							days = Math.floor((now - born) / 86400000 / 365);
						}

						// Both bounds are inclusive, so ages 16 to 59 pass, and the -1 used for an
						// unreadable ID number always fails.
						if (days < 16 || days > 59 ) {
							cae.flag = false;
							cae.msg = "只有16周岁至59周岁才能申请培训";
						}

						// 是否超过2个就业帮扶
						List<AffairsBaseEntity> data = response.data;
						// Counts the listed applications whose create_time text contains the
						// current four-digit year.
						int number = 0;
						for (int i = 0; i < data.size(); i++) {
							if (data.get(i).create_time.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))) {
								number++;
							}
						}
						// Two or more applications this year block a new one.
						if (number >= 2) {
							cae.flag = false;
							cae.msg = "每人每年只能申请两个项目！";
						}

						// 是否已申请
						for (int i = 0; i < data.size(); i++) {
							if (content_id.equals(data.get(i).content_id)) {
								cae.flag = false;
								cae.msg = "已申请该项目，不能重复申请！";
							}
						}

						Log.i(TAG, "flag:" + cae.flag);
						Log.i(TAG, "msg:" + cae.msg);

						if (cae.flag) {
							DetailRichTextActivity.this.doApply(caReqUrl);
						} else {
							ToastHelper.showWarnToast(DetailRichTextActivity.this, cae.msg, 0);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.i("zzzz", "error:" + error.getMessage());
						ToastHelper.showWarnToast(DetailRichTextActivity.this, VolleyHelper.getMessage(error, DetailRichTextActivity.this), 0);
					}
				});
		// Caching is off so the check always sees the latest applications from the server.
		rawDataRequest.setShouldCache(false);
		VolleyHelper.getInstance(this).getAPIRequestQueue().add(rawDataRequest);

	}

	// Removes every child of the window's decor view, including the WebView, before the normal
	// finish.
	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	}
