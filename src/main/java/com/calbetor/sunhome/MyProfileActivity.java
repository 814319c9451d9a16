/*
 * Shows and edits the signed-in user's profile. On creation it fetches basic info (sex, phone,
 * birth date) from the server, and once that reply arrives it fetches a second record of
 * disability, residence and guardian details into the other text views. Rows in the layout open
 * the phone and password screens, an editor for the residence address or street, and a sex
 * chooser. Their results come back through onActivityResult, keyed on the result code, which can
 * reload the profile, update one field or log out. All requests share one lazily created Volley
 * queue and send GET URLs built from the stored customer id and auth mark.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.utils.Constants;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity {

	/**
	 * Serves as the dialog id of the sex chooser in onCreateDialog and also as the request code
	 * when the password screen is launched.
	 */
	private static final int DIALOG = 1;
	RelativeLayout mRlPhone = null;
	RelativeLayout mRlModifyPassword = null;
	RelativeLayout mRlModifySex = null;
	TextView mTvSex = null;
	TextView mTvPhone = null;
	/**
	 * Holds the sex picked in the chooser until the confirm button sends it. It starts as 男 to
	 * match the preselected index 0 and keeps the last pick each time the dialog is shown again.
	 */
	String mSex = "男";

	/**
	 * Every request method in this activity adds to this one queue, and whichever runs first
	 * creates it.
	 */
	private RequestQueue mQueue;
	/**
	 * Profile query URL, rebuilt here in onCreate and again after a RESULT_OK result.
	 */
	String url = "";
	/**
	 * Filled in initUserInfo's finally block for the disability query.
	 */
	String disabledUrl = "";

	TextView tv_id_card = null;
	TextView tv_disabled_type = null;
	TextView tv_disabled_number = null;
	TextView tv_birthday = null;
	TextView tv_district_county = null;
	TextView tv_street = null;
	TextView tv_ju_wei = null;
	TextView tv_census_register_category = null;
	TextView tv_registered_address = null;
	TextView tv_residence_address = null;
	TextView tv_residence_street = null;
	TextView tv_assessment_residual_county = null;
	TextView tv_licensing_county = null;
	TextView tv_disability_category = null;
	TextView tv_disability_rating = null;
	TextView tv_guarder = null;
	TextView tv_guardian_reelationship = null;
	TextView tv_guarder_number = null;
	TextView tl_guardian_reelationship_number = null;
	int customerId;
	String authMark;

	RelativeLayout rl_residence_address = null;
	RelativeLayout rl_residence_street = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// initview must run before the request is queued, because the response handlers write into
		// the views it looks up.
		initview();

		// get customerId and authMark
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String authMark = UserInfoUtil.getCurUserAuthMark(this);
		url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
		// authMark and customerId are appended without URL encoding. For example, customerId 42
		// gives a query ending in "&customerId=42".
		url += "authMark=" + authMark + "&customerId=" + customerId;
		initUserInfo(url);
	}

	/**
	 * Copies the disability, residence and guardian record into the matching text views. Only ret
	 * 0 fills them; any other ret leaves the views unchanged and shows no message. A missing key
	 * throws at that field, so views set before it keep their new text, and then the warning
	 * dialog is shown.
	 */
	private void initDiabledInfo(String url) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							Log.i("sunhome", "the response is " + response);
							// Unlike the other handlers, this one does not pass ret to checkRet;
							// non-zero codes are silently ignored.
							if (ret == 0) {

								JSONObject jsonobject = response
										.getJSONObject("data");

								tv_id_card.setText(jsonobject
										.getString("idNumber"));
								tv_disabled_type.setText(jsonobject
										.getString("discardclass"));
								tv_disabled_number.setText(jsonobject
										.getString("discardno"));
								tv_district_county.setText(jsonobject
										.getString("nowcounty"));
								tv_street.setText(jsonobject.getString("street"));
								tv_ju_wei.setText(jsonobject
										.getString("nowentrust"));
								tv_census_register_category
										.setText(jsonobject
												.getString("houseclass"));
								tv_registered_address.setText(jsonobject
										.getString("houseaddress"));
								// This reads the same nowentrust key as the ju wei view above, so
								// both views show one value.
								tv_residence_address.setText(jsonobject
										.getString("nowentrust"));
								tv_residence_street.setText(jsonobject
										.getString("nowstreet"));
								tv_assessment_residual_county
										.setText(jsonobject
												.getString("certcounty"));
								tv_licensing_county
										.setText(jsonobject
												.getString("discounty"));
								tv_disability_category
										.setText(jsonobject
												.getString("disclass"));
								tv_disability_rating.setText(jsonobject
										.getString("dislevel"));
								tv_guarder.setText(jsonobject
										.getString("custody"));
								tv_guardian_reelationship
										.setText(jsonobject
												.getString("custodyrelation"));
								tv_guarder_number.setText(jsonobject
										.getString("custodycard"));
								Log.i("zzzz","jsonobject.getString(custodyphone):"+jsonobject.getString("custodyphone"));
								tl_guardian_reelationship_number
										.setText(jsonobject
												.getString("custodyphone"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(MyProfileActivity.this);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(MyProfileActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * The first request builds the Volley queue in mQueue and later requests reuse it, so a
	 * request already queued still delivers to its listener.
	 */
	private void initUserInfo(String url) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							Log.i("sunhome", "the response is " + response);
							// When checkRet rejects the code, the method returns here, but the
							// finally block below still runs.
							if (!checkRet(ret, MyProfileActivity.this)) {
								return;
							}

							JSONObject jsonobject = response
									.getJSONObject("data");

							mTvSex.setText(jsonobject.getString("sex"));
							mTvPhone.setText(jsonobject
									.getString("mobilePhone1"));
							tv_birthday.setText(jsonobject
									.getString("birthDate"));

						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(MyProfileActivity.this);
						} finally {
							// get customerId and authMark
							int customerId = UserInfoUtil
									.getCurUserCustomerId(MyProfileActivity.this);
							String authMark = UserInfoUtil
									.getCurUserAuthMark(MyProfileActivity.this);
							// The finally block runs after success, after a rejection by checkRet
							// or after a JSON error alike. Only a network error, handled below,
							// skips the second request, so the basic fields are always requested
							// before the disability fields.
							disabledUrl = WorldData.BaseHttp
									+ "/MyService/qryCustomerInfoDisabledById?";
							disabledUrl += "authMark=" + authMark
									+ "&customerId=" + customerId;
							Log.i("sunhome", "the url is " + disabledUrl);
							initDiabledInfo(disabledUrl);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(MyProfileActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	private void initview() {
		inittopview();
		setTitleText("个人资料");
		setLlBackVisibility(true);

		mTvSex = (TextView) findViewById(R.id.tv_sex);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);

		mRlPhone = (RelativeLayout) findViewById(R.id.rl_phone);
		// Opens the identify screen in its modifyphone mode. Request code 0 is never checked,
		// because onActivityResult branches only on the result code.
		mRlPhone.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClassName(MyProfileActivity.this,
						"com.calbetor.sunhome.LoginWithIdentifyActivity");
				it.setAction("com.calbetor.sunhome.modifyphone");
				startActivityForResult(it, 0);
			}
		});

		mRlModifyPassword = (RelativeLayout) findViewById(R.id.rl_modify_password);
		mRlModifyPassword.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Passes flag 2 and an empty regCode to the password screen. DIALOG (1) is only a
				// number here, since the result is also read by result code.
				it.putExtra("flag", "2");
				it.putExtra("regCode", "");
				it.setClassName(MyProfileActivity.this,
						"com.calbetor.sunhome.ModifyPasswordActivity");

				startActivityForResult(it, DIALOG);
			}
		});

		mRlModifySex = (RelativeLayout) findViewById(R.id.rl_sex);
		mRlModifySex.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_id_card = (TextView) findViewById(R.id.tv_id_card);
		tv_disabled_type = (TextView) findViewById(R.id.tv_disabled_type);
		tv_disabled_number = (TextView) findViewById(R.id.tv_disabled_number);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_district_county = (TextView) findViewById(R.id.tv_district_county);
		tv_street = (TextView) findViewById(R.id.tv_street);
		tv_ju_wei = (TextView) findViewById(R.id.tv_ju_wei);
		tv_census_register_category = (TextView) findViewById(R.id.tv_census_register_category);
		tv_registered_address = (TextView) findViewById(R.id.tv_registered_address);
		tv_residence_address = (TextView) findViewById(R.id.tv_residence_address);
		tv_residence_street = (TextView) findViewById(R.id.tv_residence_street);
		tv_assessment_residual_county = (TextView) findViewById(R.id.tv_assessment_residual_county);
		tv_licensing_county = (TextView) findViewById(R.id.tv_licensing_county);
		tv_disability_category = (TextView) findViewById(R.id.tv_disability_category);
		tv_disability_rating = (TextView) findViewById(R.id.tv_disability_rating);
		tv_guarder = (TextView) findViewById(R.id.tv_guarder);
		tv_guardian_reelationship = (TextView) findViewById(R.id.tv_guardian_reelationship);
		tv_guarder_number = (TextView) findViewById(R.id.tv_guarder_number);
		tl_guardian_reelationship_number = (TextView) findViewById(R.id.tv_guardian_reelationship_number);

		rl_residence_address = (RelativeLayout) findViewById(R.id.rl_residence_address);
		rl_residence_address
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// showDialog(2) reaches the RESIDENCE_ADDRESS case of onCreateDialog,
						// which launches the editor instead of building a dialog.
						showDialog(2);

					}
				});

		rl_residence_street = (RelativeLayout) findViewById(R.id.rl_residence_street);
		rl_residence_street
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// showDialog(3) reaches the RESIDENCE_STREET case in the same way.
						showDialog(3);

					}
				});
	}

	/**
	 * These ids must equal the literals passed to showDialog in initview.
	 */
	private static final int RESIDENCE_ADDRESS = 2;
	private static final int RESIDENCE_STREET = 3;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择性别");
			// Index 0 is preselected. The listener assumes that index 0 of R.array.sex is 男 and
			// that any other index is 女.
			builder.setSingleChoiceItems(R.array.sex, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								mSex = "男";
							} else {
								mSex = "女";
							}
						}
					});

			builder.setPositiveButton(" 确 定 ",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							Log.i("sunhome", "the which 2 is " + which);
							// The label changes before the server replies, so it shows the new
							// value even if the update is later rejected.
							mTvSex.setText(mSex);

							String mTvSexUTF8 = "";
							try {
								// Encodes the character for the query, so 女 becomes %E5%A5%B3 and
								// 男 becomes %E7%94%B7. Java always provides UTF-8, so the catch is
								// not expected to run; if it did, sex would be sent empty.
								mTvSexUTF8 = URLEncoder.encode(mSex, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							int customerId = UserInfoUtil
									.getCurUserCustomerId(MyProfileActivity.this);
							String authMark = UserInfoUtil
									.getCurUserAuthMark(MyProfileActivity.this);
							String url = WorldData.BaseHttp
									+ "/MyService/updateCustomerInfoById?";
							// The phone number is read back from its label, so the update sends
							// whatever that view currently shows.
							url += "authMark=" + authMark + "&customerId="
									+ customerId + "&sex=" + mTvSexUTF8
									+ "&phoneNum="
									+ mTvPhone.getText().toString();
							upDateUserInfo(url);
						}
					});

			dialog = builder.create();

			break;

		case RESIDENCE_ADDRESS:

			// addressType 0 selects the residence address. The current text is passed as content
			// so the editor starts from it. The editor's reply is later read by result code 101,
			// not by request code 201.
			Intent intent = new Intent();
			intent.setClass(MyProfileActivity.this,
					ModifyJuweiOrStreetActivity.class);
			intent.putExtra("addressType", 0);
			intent.putExtra("content", tv_residence_address.getText()
					.toString());
			MyProfileActivity.this.startActivityForResult(intent, 201);
			break;
		case RESIDENCE_STREET:

			Intent it = new Intent();
			it.setClass(MyProfileActivity.this,
					ModifyJuweiOrStreetActivity.class);
			// addressType 1 selects the street variant, whose reply arrives as result code 102.
			it.putExtra("addressType", 1);
			it.putExtra("content", tv_residence_street.getText().toString());
			MyProfileActivity.this.startActivityForResult(it, 202);

			break;
		default:
			break;
		}
		// Stays null for the two residence ids, so those cases only start the editor and build no
		// dialog.
		return dialog;
	}

	/**
	 * Sends an update URL built by the caller. Once the update is accepted, it shows a success
	 * toast and writes address into the residence address view. For ret -1, the server's desc goes
	 * to the three-argument checkRet; any other code uses the two-argument form. When checkRet
	 * returns false, the method stops before the toast and the view is left unchanged.
	 */
	protected void upDateUserEntrust(String url, final String address) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("sunhome", "response:" + response);
							int ret = response.getInt("ret");
							if (ret == -1) {
								String desc = response.getString("desc");
								if (!checkRet(ret, MyProfileActivity.this, desc)) {
									return;
								}
							} else {
								if (!checkRet(ret, MyProfileActivity.this)) {
									return;
								}
							}
							Toast.makeText(MyProfileActivity.this, "修改成功!",
									Toast.LENGTH_SHORT).show();
							tv_residence_address.setText(address);

						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(MyProfileActivity.this);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(MyProfileActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Follows the same flow as upDateUserEntrust, but an accepted update writes address into the
	 * residence street view instead.
	 */
	protected void upDateUserAddress(String url, final String address) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("sunhome", "response:" + response);
							int ret = response.getInt("ret");
							if (ret == -1) {
								String desc = response.getString("desc");
								if (!checkRet(ret, MyProfileActivity.this, desc)) {
									return;
								}
							} else {
								if (!checkRet(ret, MyProfileActivity.this)) {
									return;
								}
							}
							Toast.makeText(MyProfileActivity.this, "修改成功!",
									Toast.LENGTH_SHORT).show();
							tv_residence_street.setText(address);
						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(MyProfileActivity.this);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(MyProfileActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Sends the sex and phone update built by the sex chooser's confirm button. It handles ret the
	 * same way as the two address updates and ends in a success toast. The sex label was set
	 * before the request, so a rejection does not revert it.
	 */
	protected void upDateUserInfo(String url) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("sunhome", "response:" + response);
							int ret = response.getInt("ret");
							if (ret == -1) {
								String desc = response.getString("desc");
								if (!checkRet(ret, MyProfileActivity.this, desc)) {
									return;
								}
							} else {
								if (!checkRet(ret, MyProfileActivity.this)) {
									return;
								}
							}
							Toast.makeText(MyProfileActivity.this, "个人信息更新成功",
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(MyProfileActivity.this);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(MyProfileActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("sunhome", "the result is " + resultCode);
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String authMark = UserInfoUtil.getCurUserAuthMark(this);
		switch (resultCode) {
		case RESULT_OK:
			url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
			url += "authMark=" + authMark + "&customerId=" + customerId;
			initUserInfo(url);
			break;
		case 100:
			String url1 = WorldData.BaseHttp + "/MyRegistion/userLoginOut?";
			url1 += "authMark=" + authMark + "&customerId=" + customerId;
			Log.i("sunhome", "the urlll is " + url1);
			// Sends logout only when the customer id is nonzero and the auth mark is non-empty;
			// otherwise it writes only a log line and the screen stays open.
			if (!(customerId == 0) && !authMark.equalsIgnoreCase("")) {
				Log.i("sunhome", "else sadf");
				logout(url1);
			} else {
				Log.i("sunhome", "000000000");
			}
			break;
		case 101:
			// This branch and the next need data to be non-null and to carry the content extra set
			// by the editor.
			tv_residence_address.setText(data.getStringExtra("content"));
			break;
		case 102:
			tv_residence_street.setText(data.getStringExtra("content"));
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Ends the session on the server. A nonzero ret shows desc in a toast and keeps the screen
	 * open. Network and JSON errors are only logged, with no warning dialog, unlike the other
	 * requests.
	 */
	private void logout(String url1) {
		Log.i("sunhome", "logout logout");
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url1, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							Log.i("sunhome", "message " + response);
							int ret = response.getInt("ret");
							if (ret != 0) {
								String desc = response.getString("desc");
								Toast.makeText(getApplicationContext(),
										"" + desc, Toast.LENGTH_SHORT).show();
							} else {
								// ret 0 clears the JPush alias by setting it to an empty string,
								// then stops push and clears stored preferences.
								JPushInterface.setAlias(
										getApplicationContext(), // 上下文对象
										"", // 别名
										null // 回调接口，可为空
										);
								JPushInterface
										.stopPush(getApplicationContext());
								clearPrefence();
								Intent data = new Intent();
								// setResult has to come before finish so that the calling activity
								// receives Constants.logout when this screen closes.
								setResult(Constants.logout, data);
								finish();
							}

						} catch (JSONException e) {
							Log.i("sunhome", "error" + e.toString());
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "certifyAccount" + error.getMessage(),
								error);
					}
				});
		mQueue.add(jsonObjectRequest);
	}
}
