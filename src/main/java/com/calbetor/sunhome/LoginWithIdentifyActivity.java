/*
 * Runs a verification-code screen that does one of three jobs, chosen by the launching intent's
 * action: log in with an ID number, change the bound phone number, or hand off to a password
 * screen. onCreate turns the action into flag, and initview uses flag to set up the input field,
 * the code button and the hidden submit button. The code button checks checkPhone or checkCard,
 * then calls requestIdentify, which starts the 60-second TimeCount once the server accepts. The
 * "保存" text view clicks the submit button, which calls modifyPhone, opens ModifyPasswordActivity,
 * or calls login. Successful responses are written to the "sunhome" and "account" preferences
 * before the activity sets a result code and finishes.
 */
package com.calbetor.sunhome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CertifyInfo;
import com.calbetor.sunhome.entity.DisabledInfo;
import com.calbetor.sunhome.fragment.OrderFragment;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ZHDeviceUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithIdentifyActivity extends BaseActivity {

	/**
	 * Button that asks the server to send a code; while TimeCount runs, its label shows the
	 * seconds left and it cannot be clicked.
	 */
	Button mBtIdentify = null;
	Button mBtLoginWithIdentify = null;
	EditText mEtPhone = null;
	EditText mEtIdentify = null;
	/**
	 * Countdown that requestIdentify starts only after the server accepts the send request.
	 */
	private TimeCount time;

	/**
	 * 0 means login by ID number (the default); 1, 2 and 3 come from the intent action and choose
	 * the title, input rules, endpoints and submit behaviour.
	 */
	int flag = 0;

	/**
	 * "account" preferences; login writes customerCard here, and the next login screen reads it
	 * back to prefill the ID field.
	 */
	SharedPreferences mSpAccount;
	Editor mSpEtAccount;
	private RequestQueue mQueue;
	/**
	 * Customer details filled by login or getDisabledInfo; certifyAccount reads them to build its
	 * registration URL.
	 */
	String mName, mPhone, mHaddress, mCard;
	/**
	 * Set only by getDisabledInfo, so login stores 0 as customerOldId unless that method ran
	 * first.
	 */
	int mOldId;

	/**
	 * "sunhome" preferences holding the current phone, customerId, authMark and contact details.
	 */
	SharedPreferences settings;
	Editor localEditor;

	/**
	 * Flags for the code button: each becomes 1 once its field reaches a valid length (15 or 18
	 * for an ID number, 11 for a phone).
	 */
	int checkCard = 0;
	int checkPhone=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		// A null or unrecognised action leaves flag at 0, so the screen acts as the ID-number
		// login.
		String action = it.getAction();

		LogUtil.e(TAG, "onCreate");

		if (action != null) {
			if (action.equalsIgnoreCase("com.calbetor.sunhome.modifyphone")) {
				Log.i("sunhome", "the flag is 1");
				flag = 1;
			} else if (action.equalsIgnoreCase("com.calbetor.sunhome.modifypassword")) {
				Log.i("sunhome", "the flag is 2");
				flag = 2;
			} else if (action.equalsIgnoreCase("com.calbetor.sunhome.forgetpassword")) {
				Log.i("sunhome", "the flag is 3");
				flag = 3;
			}
		}

		setContentView(R.layout.activity_login_identify);
		// Both preference files are opened before initview, because initview reads mSpAccount to
		// prefill the field.
		settings = getSharedPreferences("sunhome", Context.MODE_PRIVATE);
		localEditor = settings.edit();

		mSpAccount = getSharedPreferences("account", Context.MODE_PRIVATE);
		mSpEtAccount = mSpAccount.edit();

		// 60000 ms in total with 1000 ms ticks, so onTick relabels the button about once a second.
		time = new TimeCount(60000, 1000);

		initview();

	}

	/**
	 * Wires the views according to flag; it must run after flag and the preferences are set in
	 * onCreate.
	 */
	private void initview() {
		inittopview();
		setLlBackVisibility(true);
		if (flag == 1) {
			setTitleText("修改手机号码");
		} else if (flag == 2) {
			setTitleText("修改密码");
		} else if (flag == 3) {
			setTitleText("忘记密码");
		} else {
			setTitleText("登录");
		}
		setLlBackVisibility(true);
		
		mBtIdentify = (Button) findViewById(R.id.bt_identify);
		mBtLoginWithIdentify = (Button) findViewById(R.id.bt_login_with_identify);

		// Every non-login flow relabels the button as a confirm action; flag 2 gets that label
		// here and shares the flag 3 branch when the code is submitted.
		if (flag == 1 || flag == 2 || flag == 3) {
			mBtLoginWithIdentify.setText("确定");
		}

		mEtPhone = (EditText) findViewById(R.id.et_phone);

		// Phone flows switch the field to phone input with an 11-character limit.
		if (flag == 1 || flag == 2 || flag == 3) {
			mEtPhone.setHint("请输入手机号码");
			mEtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
			// The watcher only sees later edits, so text that is already in the field is checked
			// here once.
			int length=mEtPhone.getText().toString().length();
			Log.i("sunhome", "the length is "+length);
			if(length==11){
				mBtIdentify.setEnabled(true);
				checkPhone=1;
			}
			mEtPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
		
		
		mEtPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					// Any edit re-enables the button, but checkPhone becomes 1 only when the text
					// is exactly 11 characters.
					mBtIdentify.setEnabled(true);	
					if (s.length()==11) {
						checkPhone=1;
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		}
		else {
			// Login mode prefills the last saved ID number and caps input at 18 characters.
			mEtPhone.setText(mSpAccount.getString("customerCard", ""));
			mEtPhone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					18) });
			int length=mEtPhone.getText().toString().length();
			Log.i("sunhome", "the length is "+length);
			// Both 15- and 18-character IDs count as valid, e.g. an 18-character saved ID enables
			// the button at once.
			if(length==15 || length==18){
				mBtIdentify.setEnabled(true);
				checkCard = 1;
			}
		
		
		mEtPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					mBtIdentify.setEnabled(true);	
					// Same rule as the initial check: only lengths 15 and 18 set checkCard.
					if (s.length()==15 || s.length()==18) {
						checkCard = 1;
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		}
		mEtIdentify = (EditText) findViewById(R.id.et_identify);
		mBtIdentify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same field holds a phone number or an ID number, depending on flag.
				String phone = mEtPhone.getText().toString();
				String url;
				// Flag 2 shares the flag 3 branch and so sends a code by phone number, checked
				// against checkPhone.
				if (flag == 1) {
					if (checkPhone != 1) {
						Toast.makeText(LoginWithIdentifyActivity.this,
								"输入手机号不对，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					url = WorldData.BaseHttp
							+ "/MyRegistion/sendCode?phone=" + phone;
					// The number stored in "sunhome" is the current one; asking to change to the
					// same number is refused before any request is sent.
					String phone1 = settings.getString("phone", "");
					Log.i("sunhome", "the phone1 is " + phone1);

					if (phone.equalsIgnoreCase(phone1)) {
						Toast.makeText(LoginWithIdentifyActivity.this,
								"新号码和原号码相同，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}

				} else if (flag == 2 || flag == 3) {
					if (checkPhone != 1) {
						Toast.makeText(LoginWithIdentifyActivity.this,
								"输入手机号不对，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					url = WorldData.BaseHttp
							+ "/MyRegistion/sendCustRegCodeByPhone?phone="
							+ phone;
				} else {
					// Login mode sends the code by ID number, so the server must look up the phone
					// itself.
					if (checkCard != 1) {
						Toast.makeText(LoginWithIdentifyActivity.this,
								"输入身份证号码不对，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					url = WorldData.BaseHttp
							+ "/MyRegistion/sendCustRegCodeByIdNumber?idNumber="
							+ phone;
				}
				requestIdentify(url);

			}
		});

		// The top-bar "保存" view is the visible submit control; it forwards to the hidden button so
		// both paths share one validation.
		LinearLayout llManageAddress = (LinearLayout) findViewById(R.id.ll_manage_address);
		llManageAddress.setVisibility(View.VISIBLE);
		TextView tvSave = (TextView) findViewById(R.id.tv_manage_address);
		tvSave.setText("保存");

		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtLoginWithIdentify.performClick();
			}
		});

		// Hidden, so the submit logic is reached only through tvSave.performClick().
		mBtLoginWithIdentify.setVisibility(View.GONE);
		mBtLoginWithIdentify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty fields are rejected before any branch on flag, so no request is built with
				// a blank number or code.
				if (mEtPhone.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(LoginWithIdentifyActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (mEtIdentify.getText().toString()
						.equalsIgnoreCase("")) {
					Toast.makeText(LoginWithIdentifyActivity.this, "验证码错误",
							Toast.LENGTH_SHORT).show();
				} else {
					Log.i("sunhome", "mEtPhone&&mEtIdentify are not null");
					if (flag == 1) {
						String phone1 = settings.getString("phone", "");
						Log.i("sunhome", "the phone1 is " + phone1);

						// Rechecked at submit time because the field may have changed since the
						// code was requested.
						if (phone1.equalsIgnoreCase(mEtPhone.getText()
								.toString())) {
							Toast.makeText(LoginWithIdentifyActivity.this,
									"新号码和原号码相同，请重新输入", Toast.LENGTH_SHORT).show();
							
						} else {
							// The change-phone call is authenticated with the stored customerId
							// and authMark, plus the new number and the code.
							int customerId = UserInfoUtil
									.getCurUserCustomerId(LoginWithIdentifyActivity.this);
							String authMark = UserInfoUtil
									.getCurUserAuthMark(LoginWithIdentifyActivity.this);
							String url = WorldData.BaseHttp
									+ "/MyService/changePhoneNumberAfterLogin?";
							url += "authMark=" + authMark + "&customerId="
									+ customerId + "&newPhone="
									+ mEtPhone.getText().toString()
									+ "&regCode="
									+ mEtIdentify.getText().toString();
							modifyPhone(url);
						}
					} else if (flag == 2 || flag == 3) {
						// Flags 2 and 3 both send "3" and the code to the password screen; request
						// code 1 is the one onActivityResult handles.
						Intent it = new Intent();
						it.putExtra("flag", "3");
						it.putExtra("regCode", mEtIdentify.getText().toString());
						it.setClassName(LoginWithIdentifyActivity.this,
								"com.calbetor.sunhome.ModifyPasswordActivity");
						startActivityForResult(it, 1);
					} else {

						// The device model is URL-encoded before it goes into the query; if
						// encoding throws, the raw model string is used.
						String modelUTF8 = ZHDeviceUtil.getPhoneProductor();
						try {
							modelUTF8 = URLEncoder.encode(modelUTF8, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							Log.i("sunhome", "e " + e.getMessage());
							e.printStackTrace();
						}
						
						SunHomeApplication app = SunHomeApplication.Instance;
						int loaclVersionCode = app.getVersionCode();
						  
						// In login_equip_info, %7C is an encoded "|", so the value reads
						// andorid|model|sdk; groupId and login_channel are fixed values.
						String url = WorldData.BaseHttp
								+ "/MyRegistion/custRegistByIdNumberAndRegCode?";
						url += "idNumber=" + mEtPhone.getText().toString()
								+ "&regCode="+ mEtIdentify.getText().toString() + "&groupId=3"
								+ "&terminalMark="+ ZHDeviceUtil.getIMEI(LoginWithIdentifyActivity.this)
								+"&client_ip="+ ZHDeviceUtil.getLocalIpAddress()
								+"&login_equip_info=andorid%7C"+ modelUTF8+"%7C"+ ZHDeviceUtil.getPhoneSdk()
								+"&login_channel=2"
								+"&ver="+loaclVersionCode;

						login(url);
					}
				}
			}
		});
	}

	/**
	 * A child result of RESULT_OK closes this screen too; code 100 is passed on to this screen's
	 * caller before finishing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("sunhome", "the result is " + resultCode);
		if (resultCode == RESULT_OK) {
			finish();
		}
		if (resultCode == 100) {
			Intent it = new Intent();
			setResult(Integer.parseInt("" + 100), it);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the phone change; on success it stores the new number as "phone", so later same-number
	 * checks compare against it.
	 */
	protected void modifyPhone(String url) {

		// The first request builds the Volley queue in mQueue; later requests reuse it.
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							// ret -1 gives the server's desc to checkRet; any other value uses the
							// plain check. A false result stops here without saving.
							if (ret == -1) {
                                String desc = response.getString("desc");
                                if (!checkRet(ret, LoginWithIdentifyActivity.this, desc)) {
                                    return;
                                }
								} else {
                                if (!checkRet(ret, LoginWithIdentifyActivity.this)) {
                                    return;
                                }
								}
								
								// The new number is read from the field when the response arrives,
								// not when the request was sent.
								localEditor.putString("phone",
										mEtPhone.getText().toString());
								localEditor.commit();
								Log.i("sunhome",
										"the phone2 is "
												+ settings.getString(
														"phone", ""));
								Toast.makeText(LoginWithIdentifyActivity.this,
										"手机号码已更改", Toast.LENGTH_SHORT).show();
								
								// RESULT_OK lets the caller know the number changed.
								LoginWithIdentifyActivity.this.setResult(RESULT_OK);
						
								Thread.sleep(300);//延迟300毫秒再finish()
							
								finish();
							
						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(LoginWithIdentifyActivity.this);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(LoginWithIdentifyActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Asks the server to send a code to the given URL; the flag branch in the code button has
	 * already chosen the URL.
	 */
	protected void requestIdentify(String url) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							if (ret == -1) {
                                String desc = response.getString("desc");
                                if (!checkRet(ret, LoginWithIdentifyActivity.this, desc)) {
                                    return;
                                }
								
							} else {
                                if (!checkRet(ret, LoginWithIdentifyActivity.this)) {
                                    return;
                                }
							}

							// The timer starts only when "data" passes this test; a JSONException
							// shows a warning dialog instead.
							String msg = response.getString("data");
							Log.i("sunhome", "response:" + response);
							if (msg.contains("成功") || msg.equalsIgnoreCase("success") 									|| !msg.isEmpty()) {
								Toast.makeText(LoginWithIdentifyActivity.this,
										"验证码已发送", Toast.LENGTH_SHORT).show();
								// Starting the timer blocks repeat requests for 60 seconds, until
								// onFinish makes the button clickable again.
								time.start();
							} else {
								Toast.makeText(LoginWithIdentifyActivity.this,
										"验证码发送失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("sunhome", e.getMessage());
							showWarningDialog(LoginWithIdentifyActivity.this);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(LoginWithIdentifyActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Submits the ID number and code; on success it saves the session and returns result 101.
	 */
	protected void login(String url) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							if (ret == -1) {
								String desc = response.getString("desc");

                                // A desc containing "http" goes to showWaringDialog instead of
                                // checkRet; either way the login stops here.
                                if (desc.indexOf("http") > -1) {
                                    showWaringDialog(LoginWithIdentifyActivity.this, desc);
                                } else {
                                    checkRet(ret, LoginWithIdentifyActivity.this, desc);
                                }
										
										return;
							} else {
								if (!checkRet(ret, LoginWithIdentifyActivity.this)) {
									return;
								}
							}
						
							// The "data" object is parsed into CertifyInfo, which holds the
							// session id, authMark and the customer's details.
							JSONObject jsonObject = response.getJSONObject("data");
							Gson gson = new Gson();
							CertifyInfo cerinfo = gson.fromJson(
									jsonObject.toString(), CertifyInfo.class);
							int customerId = cerinfo.getCustomerId();
							String authId = cerinfo.getAuthMark();
							mName = cerinfo.getConsumerName();
							mPhone = cerinfo.getMobilePhone1();
							mHaddress = cerinfo.getContactAddress();
							mCard = cerinfo.getIdNumber();
						
							Log.i("sunhome", "certifyAccount customerId:"
									+ customerId);
							Log.i("sunhome", "certifyAccount authMark received");

							localEditor.putInt("customerId", customerId);
							//设置别名
							if (JPushInterface.isPushStopped(getApplicationContext())){
								JPushInterface.resumePush(getApplicationContext());
							}
							JPushInterface.setAlias(getApplicationContext(),
									customerId + "", null);
							
							localEditor.putString("authMark", authId);
							localEditor.putString("customerName", mName);
							localEditor.putInt("customerOldId", mOldId);
							localEditor.putString("phone", mPhone);
							localEditor.putString("contact_address", mHaddress);
							localEditor.putString("card_id", mCard);

							// Saving the ID number in "account" lets the login screen prefill it
							// next time.
							mSpEtAccount.putString("customerCard", mCard);
							mSpEtAccount.commit();

							localEditor.commit();
							localEditor.commit();

							// Result 101 with status "true" tells the caller the login worked; the
							// two refresh flags make the home and order views reload.
							Intent data = new Intent();
							data.putExtra("status", "true");
							LoginWithIdentifyActivity.this.setResult(101, data);
							HomeActivity_Cx.refreshMsg = true;
							OrderFragment.setRefresh();
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(LoginWithIdentifyActivity.this);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(), error);
						showWarningDialog(LoginWithIdentifyActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Parses a JSON array into a list and copies the first entry into the shared fields; an empty
	 * list makes get(0) throw IndexOutOfBoundsException.
	 */
	protected void getDisabledInfo(String info) {
		Type listType = new TypeToken<LinkedList<DisabledInfo>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<DisabledInfo> disabledInfos = gson.fromJson(info, listType);
		DisabledInfo disinfo = disabledInfos.get(0);

		mOldId = disinfo.getId();
		mName = disinfo.getName();
		mPhone = disinfo.getPhone();
		mHaddress = disinfo.getHaddress();
		mCard = disinfo.getCard();
	}

	/**
	 * Registers using mCard, mName, mPhone and mHaddress, so those fields must be filled first;
	 * success returns result 102.
	 */
	protected void certifyAccount() {
		String url = WorldData.BaseHttp + "/MyRegistion/userRegist?";
		url += "idNumber=" + mCard + "&name=" + mName + "&phone=" + mPhone
				+ "&Haddress=" + mHaddress + "&groupId=3"
				+ "&terminalMark=" + ZHDeviceUtil.getIMEI(this);

		Log.i("sunhome", "the url is " + url);
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							// Only the plain checkRet is used here; on false nothing is saved and
							// the screen stays open.
							if (checkRet(ret, LoginWithIdentifyActivity.this)) {
								JSONObject jsonObject = response
										.getJSONObject("data");
								Gson gson = new Gson();
								CertifyInfo cerinfo = gson.fromJson(
										jsonObject.toString(),
										CertifyInfo.class);
								int customerId = cerinfo.getCustomerId();
								String authId = cerinfo.getAuthMark();
								Log.i("sunhome", "certifyAccount customerId:"
										+ customerId);
								Log.i("sunhome", "certifyAccount authMark received");

								localEditor.putInt("customerId", customerId);
								//设置别名
								if (JPushInterface.isPushStopped(getApplicationContext())){
									JPushInterface.resumePush(getApplicationContext());
								}
								JPushInterface.setAlias(getApplicationContext(),
										customerId + "", null);
								// Unlike login, this path writes no card_id and leaves the
								// "account" preferences unchanged.
								localEditor.putString("authMark", authId);
								localEditor.putString("customerName", mName);
								localEditor.putInt("customerOldId", mOldId);
								localEditor.putString("phone", mPhone);
								localEditor
										.putString("contact_address", mHaddress);

								localEditor.commit();

								Intent data = new Intent();
								data.putExtra("status", "true");
								LoginWithIdentifyActivity.this.setResult(102,
										data);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(LoginWithIdentifyActivity.this);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "certifyAccount" + error.getMessage(),
								error);
						showWarningDialog(LoginWithIdentifyActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * Sends the stored customerId and authMark as a parameter map through GsonRequest; on success
	 * it only logs and finishes.
	 */
	protected void test() {
		String url = WorldData.BaseHttp + "/MyRegistion/comfirmLogin";

		Map<String, String> map = new HashMap<String, String>();
		int customerId = UserInfoUtil.getCurUserCustomerId(this);
		String authMark = UserInfoUtil.getCurUserAuthMark(this);
		Log.i("sunhome", "test customerId:" + customerId);

		map.put("customerId", "" + customerId);
		map.put("authMark", authMark);

		GsonRequest<CertifyInfo> certifyInfoQuest = new GsonRequest<CertifyInfo>(
				Method.GET, url, CertifyInfo.class, map,
				new Response.Listener<CertifyInfo>() {

					@Override
					public void onResponse(CertifyInfo certifyInfo) {
						Log.i("sunhome", "test:" + certifyInfo.getCustomerId());
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("sunhome", "test onResponse" + error);
						showWarningDialog(LoginWithIdentifyActivity.this);
					}
				});
		// The TAG tag lets requests on the shared VolleyHelper queue be found or cancelled
		// together; mQueue is not used here.
		certifyInfoQuest.setTag(TAG);
		VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
				.add(certifyInfoQuest);
	}

	/**
	 * Drives the code button's countdown; it is inner, so it writes mBtIdentify directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Puts back the original label and clickability when the countdown ends.
			mBtIdentify.setText("获取验证码");
			mBtIdentify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtIdentify.setClickable(false);
			// Whole seconds left, e.g. 42300 ms left shows "42秒".
			mBtIdentify.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
