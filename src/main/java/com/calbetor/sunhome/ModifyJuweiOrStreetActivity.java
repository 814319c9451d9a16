/*
 * Edits one address value of the current customer, chosen by the integer addressType extra: 0
 * selects the juwei value and 1 the street value. The incoming content extra prefills the text
 * box. The visible save label forwards its click to the hidden button, whose listener calls
 * modifyJuwei or modifyStreet. Each of these checks the text, builds a GET URL to
 * modifyCustomerAddress with the session's authMark and customerId, and passes it to
 * upDateUserEntrust or upDateUserAddress. When the reply passes checkRet, the activity returns the
 * edited text under the content extra with result code 101 or 102 and finishes.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyJuweiOrStreetActivity extends BaseActivity {
	/**
	 * Volley queue shared by every request method in this class; it stays null until the first
	 * request creates it.
	 */
	private RequestQueue mQueue;
	EditText mEtOldPassword = null;
	Button mBtModifyPassword = null;

	/**
	 * Only 0 and 1 are handled; any other value leaves the title unset and makes save do nothing.
	 */
	int addressType =0;
	/**
	 * Initial text for the edit box; getStringExtra returns null when the extra is absent.
	 */
	String content = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_juwei_or_street);
		
		Intent it = getIntent();
		// Defaults to 0, so a missing extra behaves as the juwei case.
		addressType = it.getIntExtra("addressType",0);
		content = it.getStringExtra("content");
		initView();
	}

	private void initView() {
		inittopview();
		setLlBackVisibility(true);
		if (addressType == 0) {
			setTitleText("修改现居住地居委");
		} else if (addressType == 1) {
			setTitleText("修改现居住地街道");
		}
		mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
		mBtModifyPassword = (Button) findViewById(R.id.bt_modify_password);

		mEtOldPassword.setText(content);
		
		LinearLayout llManageAddress = (LinearLayout) findViewById(R.id.ll_manage_address);
		llManageAddress.setVisibility(View.VISIBLE);
		TextView tvSave = (TextView) findViewById(R.id.tv_manage_address);
		tvSave.setText("保存");
		
		// The save label is the only visible trigger; performClick runs the hidden button's
		// listener, so the dispatch on addressType lives in one place.
		tvSave.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mBtModifyPassword.performClick();
			}});
		
		// The button is hidden because tvSave stands in for it, but its listener still does the
		// work.
		mBtModifyPassword.setVisibility(View.GONE);
		mBtModifyPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addressType== 0) {
					modifyJuwei();
				} else if (addressType== 1) {
					modifyStreet();
				}
			}
		});
	}
	
	private void modifyJuwei() {
		// Only an exactly empty string is rejected; input made only of spaces is sent as is.
		String input=mEtOldPassword.getText().toString();
		if (input.equals("")) {
			Toast.makeText(getApplicationContext(), "输入地址不能为空！"+input, Toast.LENGTH_LONG).show();
		}else {
			String inputUTF8="";
			// URLEncoder writes spaces as + and non-ASCII characters as UTF-8 percent escapes, so
			// "a b" becomes "a+b". If encoding threw, inputUTF8 would stay empty and the parameter
			// would go out blank.
			try {
				inputUTF8 = URLEncoder.encode(input, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			int customerId = UserInfoUtil.getCurUserCustomerId(this);
			String authMark = UserInfoUtil.getCurUserAuthMark(this);
			// The juwei value travels in the entrust parameter, e.g. authMark=A, customerId=7 and
			// text x give .../MyService/modifyCustomerAddress?authMark=A&customerId=7&entrust=x.
			String url=WorldData.BaseHttp+"/MyService/modifyCustomerAddress?";
			url+="authMark="+authMark+"&customerId="+customerId+"&entrust="+inputUTF8;
			// The callback returns the edit box's current text to the caller, not this address
			// argument.
			upDateUserEntrust(url,input);
		}
	}
	
	private void modifyStreet() {
		String input=mEtOldPassword.getText().toString();
		if (input.equals("")) {
			Toast.makeText(getApplicationContext(), "输入地址不能为空！"+input, Toast.LENGTH_LONG).show();
		}else {
			String inputUTF8="";
			try {
				inputUTF8 = URLEncoder.encode(input, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			int customerId = UserInfoUtil.getCurUserCustomerId(this);
			String authMark = UserInfoUtil.getCurUserAuthMark(this);
			String url=WorldData.BaseHttp+"/MyService/modifyCustomerAddress?";
			// Same endpoint as modifyJuwei; only the parameter name street and the handler's
			// result code differ.
			url+="authMark="+authMark+"&customerId="+customerId+"&street="+inputUTF8;
			upDateUserAddress(url,input);
		}
	}
	
	/**
	 * Sends the juwei request; once the reply passes checkRet, it returns to the caller with
	 * result 101 and the edited text.
	 */
	protected void upDateUserEntrust(String url, final String address) {
		// The queue is created on the first save and kept in mQueue.
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							Log.i("sunhome", "response:" + response);
							
							// A reply with no integer ret, or with ret -1 and no desc, throws
							// JSONException, which shows the warning dialog instead of finishing.
							int ret = response.getInt("ret");
							// ret -1 carries a server message in desc, which goes to the
							// three-argument checkRet; other codes use the two-argument form. A
							// false result stops here and keeps the screen open.
							if (ret == -1) {
								String desc = response.getString("desc");
								if(!checkRet(ret, ModifyJuweiOrStreetActivity.this, desc)){
									return;
								}
							}else{
								if(!checkRet(ret, ModifyJuweiOrStreetActivity.this)){
									return;
								}
							}
								Toast.makeText(ModifyJuweiOrStreetActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
								Intent it=new Intent();
								// The caller gets the box text as it is at reply time, which
								// matches what was sent unless the user typed while the request
								// ran.
								it.putExtra("content", mEtOldPassword.getText().toString());
								setResult(101,it);
								finish();

						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(ModifyJuweiOrStreetActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(),
								error);
						showWarningDialog(ModifyJuweiOrStreetActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Same flow as upDateUserEntrust, except that success returns result code 102.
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
								if(!checkRet(ret, ModifyJuweiOrStreetActivity.this, desc)){
									return;
								}
							}else{
								if(!checkRet(ret, ModifyJuweiOrStreetActivity.this)){
									return;
								}
							}
							Toast.makeText(ModifyJuweiOrStreetActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
							Intent it=new Intent();
							it.putExtra("content", mEtOldPassword.getText().toString());
							setResult(102,it);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
							showWarningDialog(ModifyJuweiOrStreetActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(),
								error);
						showWarningDialog(ModifyJuweiOrStreetActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Uses the same ret checking, but only ret 0 finishes with result 100; other codes that pass
	 * checkRet leave the screen open.
	 */
	protected void modifyPassword(String url) {
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							if (ret == -1) {
								String desc = response.getString("desc");
								if(!checkRet(ret, ModifyJuweiOrStreetActivity.this, desc)){
									return;
								}
							}else{
								if(!checkRet(ret, ModifyJuweiOrStreetActivity.this)){
									return;
								}
							}
							if (ret==0) {
								Toast.makeText(ModifyJuweiOrStreetActivity.this, "修改密码成功,请重新登录", Toast.LENGTH_SHORT).show();
								Intent it=new Intent();
								setResult(100,it);
								finish();
								Log.i("sunhome", "response:" + response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("sunhome", e.getMessage());
							showWarningDialog(ModifyJuweiOrStreetActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("sunhome", "login" + error.getMessage(),
								error);
						showWarningDialog(ModifyJuweiOrStreetActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}
}
