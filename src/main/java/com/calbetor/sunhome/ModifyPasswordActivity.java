/*
 * Changes a password in one of two modes chosen by the flag extra. Mode "2" shows the old-password
 * row and calls changePasswordByIdNumberAndOldPassword with the current user's card id. Mode "3"
 * calls changePasswordByRegCode with the regCode extra. The visible save label clicks the hidden
 * button, whose listener checks that both new-password boxes are filled and equal, builds the URL
 * with every value passed through encodeParam, and calls modifyPassword. A reply with ret 0 ends
 * the activity with result 100.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordActivity extends BaseActivity {
	private RequestQueue mQueue;
	TextView textLine = null;
	RelativeLayout layout1 = null;
	EditText mEtOldPassword = null;
	EditText mEtNewPassword = null;
	EditText mEtNewPasswordRepeat = null;
	Button mBtModifyPassword = null;

	/**
	 * Comes from the launching intent and is sent only in flag "3" mode.
	 */
	String regCode = "";
	String flag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);

		Intent it = getIntent();
		regCode = it.getStringExtra("regCode");
		flag = it.getStringExtra("flag");
		initView();
	}

	private void initView() {
		inittopview();
		setLlBackVisibility(true);
		setTitleText("修改密码");
		textLine = (TextView) findViewById(R.id.textLine);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
		mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
		mEtNewPasswordRepeat = (EditText) findViewById(R.id.et_new_password_repeat);
		mBtModifyPassword = (Button) findViewById(R.id.bt_modify_password);

		// flag 2  :修改所有者密码
		// flag 3  :修改其他用户密码
		if ("2".equals(flag)) {
			// Only mode 2 needs the old password, so only here is its row shown and its box
			// focused.
			layout1.setVisibility(View.VISIBLE);
			mEtOldPassword.requestFocus();
		}

		LinearLayout llManageAddress = (LinearLayout) findViewById(R.id.ll_manage_address);
		llManageAddress.setVisibility(View.VISIBLE);
		TextView tvSave = (TextView) findViewById(R.id.tv_manage_address);
		tvSave.setText("保存");
		// Forwards to the hidden button so that all validation stays in one listener.
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtModifyPassword.performClick();
			}
		});
		
		mBtModifyPassword.setVisibility(View.GONE);
		mBtModifyPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// equalsIgnoreCase("") acts as an emptiness test here; both new boxes must be
				// non-empty before they are compared.
				if (!mEtNewPassword.getText().toString()
						.equalsIgnoreCase("")
						&& !mEtNewPasswordRepeat.getText().toString()
						.equalsIgnoreCase("")) {
					if (!mEtNewPassword.getText().toString()
							.equals(mEtNewPasswordRepeat.getText().toString())) {
						Toast.makeText(ModifyPasswordActivity.this, "两次密码输入不相同", Toast.LENGTH_SHORT).show();
					} else {
						// With a flag other than "2" or "3", the URL stays the bare base address
						// and is still sent.
						String url = WorldData.BaseHttp ;
						if ("2".equals(flag)){
							// The old password is checked only after the new ones pass, so this
							// toast can appear only once those are valid.
							if (mEtOldPassword.getText().toString().equalsIgnoreCase("")) {
								Toast.makeText(ModifyPasswordActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
								return;
							}
							url+="/MyRegistion/changePasswordByIdNumberAndOldPassword?"
									+"idNumber="+encodeParam(UserInfoUtil.getCurUserCardId(ModifyPasswordActivity.this))
									+"&oldPassword="+encodeParam(mEtOldPassword.getText().toString())
									+"&newPassword="+encodeParam(mEtNewPassword.getText().toString());
						}else if ("3".equals(flag)) {
							url+="/MyRegistion/changePasswordByRegCode?"
									+"regCode="+encodeParam(regCode)
									+"&newPassword="+encodeParam(mEtNewPassword.getText().toString());
						}
						modifyPassword(url);
					}
				} else {
					Toast.makeText(ModifyPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * String.valueOf turns null into the text "null", so a missing regCode or card id is sent as
	 * that word. If encoding fails, the raw text is used unencoded.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	protected void modifyPassword(String url) {
		// the query carries the passwords, so only the part before it is logged
		int queryStart = url.indexOf('?');
		// A URL without '?' is logged whole.
		LogUtil.e(TAG, queryStart < 0 ? url : url.substring(0, queryStart));
		if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							int ret = response.getInt("ret");
							if (ret == -1) {
								String desc = response.getString("desc");
								if(!checkRet(ret, ModifyPasswordActivity.this, desc)){
									return;
								}
							}else{
								if(!checkRet(ret, ModifyPasswordActivity.this)){
									return;
								}
							}
							// Only ret 0 counts as success; a code that checkRet accepts but is
							// not 0 leaves the screen open with no message.
							if (ret==0) {
								Toast.makeText(ModifyPasswordActivity.this, "修改密码成功,请重新登录", Toast.LENGTH_SHORT).show();
								Intent it=new Intent();
								// Result 100 tells the caller that the password changed; the toast
								// asks the user to log in again.
								setResult(100,it);
								finish();
								Log.i("sunhome", "response:" + response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.i("sunhome", e.getMessage());
							showWarningDialog(ModifyPasswordActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors keep the screen open, with the typed values
						// intact, so the user can retry.
						Log.e("sunhome", "login" + error.getMessage(),
								error);
						showWarningDialog(ModifyPasswordActivity.this);
					}
				});
		mQueue.add(jsonObjectRequest);
	}
}
