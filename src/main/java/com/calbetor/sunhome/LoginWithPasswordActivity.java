/*
 * Signs a user in with an ID number and password, then logs the same customer into the messaging
 * SDK before returning to the caller. A tap on the login button checks the two fields, builds a
 * GET URL with device details and sends it through login(). A successful reply stores the profile,
 * points push at the customer id and starts the SDK with FORCE_LOGIN. The SDK connect broadcast,
 * caught by InternalReceiver (registered in onCreate), then drives gotoMainFrame, which saves the
 * account, loads contacts, sets result 101 and finishes. The customerId field carries the id from
 * the reply to that later save.
 */
package com.calbetor.sunhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.core.ContactsCache;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecdemo.ui.contact.ContactLogic;
import com.yuntongxun.ecdemo.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CertifyInfo;
import com.calbetor.sunhome.entity.DisabledInfo;
import com.calbetor.sunhome.fragment.LYBanFragment;
import com.calbetor.sunhome.fragment.MyProfileFragment;
import com.calbetor.sunhome.fragment.OrderFragment;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ZHDeviceUtil;

import java.io.InvalidClassException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码登录界面
 *
 */
public class LoginWithPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText mEtUser = null;
    EditText mEtPassword = null;
    /**
     * Holds the last password-login URL, query included; login receives the URL as an argument, so
     * this field is only a record of it.
     */
    String url = null;

    CheckBox mCbRememberAccount;          //记住账号

    /**
     * Set from the login reply and read later by saveAccount, which runs only after the SDK
     * connect broadcast; until a reply is accepted it stays 0.
     */
    int customerId;  //客户Id
    /**
     * These four are filled either by the login reply or by getDisabledInfo, and certifyAccount
     * sends them as query values.
     */
    String mName;
    String mPhone;
    String mHaddress;
    String mCard;

    /**
     * Set only by getDisabledInfo, from the first parsed entry.
     */
    int mOldId;

    /**
     * Created lazily on first use by login or certifyAccount, then reused for every later request
     * from this activity.
     */
    private RequestQueue mQueue;

    //云通讯
    String appkey = FileAccessor.getAppKey();
    /**
     * Read once when the activity is constructed; saveAccount writes these field values into the
     * saved ClientUser, while login calls the same getters again into locals.
     */
    String token = FileAccessor.getAppToken();
    ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.NORMAL_AUTH;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears SDK connect
     * broadcasts while this activity exists.
     */
    private InternalReceiver receiver = new InternalReceiver();

    @Override
    public void onClick(View v) {
        // Taps on any other view fall through the switch with no effect; both text links open the
        // same LoginWithIdentifyActivity and differ only in the intent action.
        int id = v.getId();
        switch (id) {
            case R.id.bt_login_with_password:
                LoginWithPasswordBtnClicked();
                break;
            case R.id.tv_login_with_identify:
                LoginWithIdentifyBtnClicked();
                break;
            case R.id.tv_login_forget_password:
                forgetPasswordBtnClicked();
                break;

        }
    }

    //点击忘记密码按钮后, 跳转到LoginWithIdentifyActivity
    private void forgetPasswordBtnClicked() {
        Intent itent = new Intent();
        itent.setClassName(this, "com.calbetor.sunhome.LoginWithIdentifyActivity");
        itent.setAction("com.calbetor.sunhome.forgetpassword");
        // Request code 101 goes with onActivityResult, which finishes this screen when the child
        // returns result code 101; the request code itself is not checked there.
        startActivityForResult(itent, 101);
    }

    //点击手机验证码登录后, 跳转到LoginWithIdentifyActivity
    private void LoginWithIdentifyBtnClicked() {
        Intent itent = new Intent();
        itent.setClassName(this, "com.calbetor.sunhome.LoginWithIdentifyActivity");
        itent.setAction("com.calbetor.sunhome.LoginWithIdentifyActivity");
        startActivityForResult(itent, 101);
    }

    private void LoginWithPasswordBtnClicked() {

        // Only a fully empty field is rejected, so whitespace-only input passes; equalsIgnoreCase
        // against an empty string works as a plain emptiness test.
        if (mEtUser.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "账号为空，请重新输入", Toast.LENGTH_SHORT).show();
        } else if (mEtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "密码为空，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            // The model name is URL-encoded before it sits between the encoded pipe separators
            // (%7C) of login_equip_info; if encoding failed it would be sent raw.
            String modelUTF8 = ZHDeviceUtil.getPhoneProductor();
            try {
                modelUTF8 = URLEncoder.encode(modelUTF8, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.i("sunhome", "e " + e.getMessage());
                e.printStackTrace();
            }

            SunHomeApplication app = SunHomeApplication.Instance;
            int loaclVersionCode = app.getVersionCode();

            url = WorldData.BaseHttp + "/MyRegistion/custRegistByIdNumberAndPassword?";
            // the logged url leaves out the query, which carries the password
            Log.i("sunhome", "the url is " + url);
            // User and password go through encodeQueryValue so characters such as & or = cannot
            // split the query, e.g. the password p&q=1 is sent as p%26q%3D1; the other values are
            // appended exactly as the helpers return them.
            url += "idNumber=" + encodeQueryValue(mEtUser.getText().toString()) + "&password=" + encodeQueryValue(mEtPassword.getText().toString()) + "&groupId=3&terminalMark=" + ZHDeviceUtil.getIMEI(this)
                    +"&client_ip="+ ZHDeviceUtil.getLocalIpAddress()+"&login_equip_info=andorid%7C"+modelUTF8+"%7C"+ZHDeviceUtil.getPhoneSdk()+"&login_channel="+
                    2+"&ver="+loaclVersionCode;
            // Only starts the request; the loading dialog it opens stays up until a reply is
            // rejected or the SDK connect broadcast reaches gotoMainFrame.
            login(url);
        }
    }


    /**
     * Returns the value form-encoded in UTF-8, so a space becomes + and & becomes %26, e.g. "a
     * b&c" gives "a+b%26c". A null value turns into the text "null" through String.valueOf. The
     * catch returns the text unencoded, but UTF-8 is a charset every Java platform must support,
     * so it is not reached.
     */
    private static String encodeQueryValue(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Completes a login once the SDK has answered: saves the account and contacts, loads the
     * contact cache, flags the message view and order fragment for refresh, broadcasts z.z.login,
     * closes the dialog and returns result 101 with status true. An InvalidClassException from
     * saveAccount is only printed, so the screen still closes.
     */
    protected void gotoMainFrame() {
        try {
            saveAccount();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }

        // Runs after saveAccount has inserted the contact rows.
        ContactsCache.getInstance().load();

        Intent data = new Intent();
        data.putExtra("status", "true");
        // The same result code 101, coming back from LoginWithIdentifyActivity, makes this screen
        // finish in onActivityResult.
        setResult(101, data);
        //强制刷新消息界面
        HomeActivity_Cx.refreshMsg = true;
        OrderFragment.setRefresh();    //进来刷新一下。fragment order
        this.sendBroadcast(new Intent("z.z.login"));
        closeLoadingDlg();
        LoginWithPasswordActivity.this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that was never registered
        // throws, so the two calls must stay paired.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        initview();
        initEvents();
        // The action string must match the one InternalReceiver checks, or connect results are
        // dropped.
        registerReceiver(receiver, new IntentFilter("com.yuntongxun.Intent_Action_SDK_CONNECT"));
    }

    private void initview() {
        setTitleText("登录");

        mEtUser = (EditText) findViewById(R.id.et_user);
        // Replaced below by the last user's card id, so that value is what the field finally
        // shows.
        mEtUser.setText(UserInfoUtil.getCurUserCardId(this));
        mEtPassword = (EditText) findViewById(R.id.et_password);
        // Caps the account field at 18 characters; longer typed or pasted text is cut.
        mEtUser.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        mCbRememberAccount = (CheckBox) findViewById(R.id.cb_remember_account);

        // This listener only logs, and initEvents installs another in its place, since a CheckBox
        // keeps a single change listener.
        mCbRememberAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.i("sunhome", "the checkbox is checked");
            }
        });

        String lastUser = UserInfoUtil.getLastUserCardId(this);
        mEtUser.setText(lastUser);

    }


    private void initEvents() {
        // All three views share onClick, which tells them apart by id.
        findViewById(R.id.bt_login_with_password).setOnClickListener(this);
        findViewById(R.id.tv_login_with_identify).setOnClickListener(this);
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
        mCbRememberAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e(TAG, "the checkbox is checked");
            }
        });
    }

    /**
     * Sends the GET request; Volley delivers the JSON reply on the main thread. For ret -1, desc
     * is shown as a warning dialog when it contains "http", otherwise through checkRet. Any other
     * code that checkRet rejects just closes the dialog. When the code is accepted, the data
     * object becomes a CertifyInfo that fills the profile fields and the stored user info, push is
     * resumed and aliased, and the SDK is started, leaving the dialog open for the connect
     * broadcast. Missing keys raise JSONException and a warning dialog.
     */
    protected void login(String url) {
        showLoadingDlg();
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
                                if (desc.indexOf("http") > -1) {
                                    showWaringDialog(LoginWithPasswordActivity.this, desc);
                                } else {
                                    checkRet(ret, LoginWithPasswordActivity.this, desc);
                                }
                                closeLoadingDlg();
                            } else if (!checkRet(ret, LoginWithPasswordActivity.this)) {
                                closeLoadingDlg();
                            } else {
                                JSONObject jsonObject = response.getJSONObject("data");
                                Gson gson = new Gson();
                                CertifyInfo cerinfo;
                                cerinfo = gson.fromJson(jsonObject.toString(), CertifyInfo.class);

                                customerId = cerinfo.getCustomerId();
                                MyProfileFragment.isRelogin = true;//用来刷新界面
                                LYBanFragment.isRelogin = true;
                                String authMark = cerinfo.getAuthMark();

                                mName = cerinfo.getConsumerName();
                                mPhone = cerinfo.getMobilePhone1();
                                mHaddress = cerinfo.getContactAddress();
                                mCard = cerinfo.getIdNumber();

                                //存储信息
                                UserInfoUtil.saveCurUserLoginResultInfo(LoginWithPasswordActivity.this, cerinfo);

                                // Push is resumed if stopped before the alias is set, so
                                // notifications addressed to the customer id reach this device.
                                if (JPushInterface.isPushStopped(getApplicationContext()))
                                    JPushInterface.resumePush(getApplicationContext());
                                JPushInterface.setAlias(getApplicationContext(), customerId + "", null);

                                String appkey = FileAccessor.getAppKey();
                                String token = FileAccessor.getAppToken();


                                // The SDK user id is the customer id as text, e.g. 1024 becomes
                                // "1024"; CCPAppManager is given this user before
                                // SDKCoreHelper.init runs.
                                ClientUser clientUser = new ClientUser(customerId + "");
                                clientUser.setAppKey(appkey);
                                clientUser.setAppToken(token);
                                clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
                                CCPAppManager.setClientUser(clientUser);
                                SDKCoreHelper.init(LoginWithPasswordActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(LoginWithPasswordActivity.this);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "login" + error.getMessage(), error);
                // Network and HTTP failures land here and show the generic warning.
                showWarningDialog(LoginWithPasswordActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("sunhome", "the result is " + resultCode);
        // Switches on resultCode, not requestCode: any child returning 101 closes this screen,
        // while other codes, including a cancelled child, leave it open.
        switch (resultCode) {
            case 101:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parses info as a JSON array of DisabledInfo and copies the first entry into mOldId and the
     * profile fields. The array must hold at least one element, since get(0) on an empty list
     * throws, and a null parse result fails on access.
     */
    protected void getDisabledInfo(String info) {
        Type listType = new TypeToken<LinkedList<DisabledInfo>>() {
        }.getType();
        Gson gson = new Gson();
        LinkedList<DisabledInfo> info1 = gson.fromJson(info, listType);
        DisabledInfo disinfo = info1.get(0);
        mOldId = disinfo.getId();
        mName = disinfo.getName();
        mPhone = disinfo.getPhone();
        mHaddress = disinfo.getHaddress();
        mCard = disinfo.getCard();

    }

    //认证账号信息
    protected void certifyAccount() {
        // Sends the current profile fields as a GET query, each value encoded. Unlike login, it
        // shows no loading dialog; on success it sets the push alias and returns result 101
        // without starting the SDK or saving the account.
        String url = WorldData.BaseHttp + "/MyRegistion/userRegist?";
        url += "idNumber=" + encodeQueryValue(mCard) + "&name=" + encodeQueryValue(mName) + "&phone=" + encodeQueryValue(mPhone) + "&Haddress=" + encodeQueryValue(mHaddress) + "&groupId=3&terminalMark=" + ZHDeviceUtil.getIMEI(this);
        Log.i("sunhome", "the url is " + url);

        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            if (checkRet(ret, LoginWithPasswordActivity.this)) {

                                JSONObject jsonObject = response.getJSONObject("data");
                                Gson gson = new Gson();
                                CertifyInfo cerinfo;
                                cerinfo = gson.fromJson(jsonObject.toString(), CertifyInfo.class);
                                int customerId = cerinfo.getCustomerId();
                                String authId = cerinfo.getAuthMark();

                                Log.i("sunhome", "certifyAccount customerId:" + customerId);
                                Log.i("sunhome", "certifyAccount authMark:" + authId);

                                if (JPushInterface.isPushStopped(getApplicationContext()))
                                    JPushInterface.resumePush(getApplicationContext());
                                JPushInterface.setAlias(getApplicationContext(), customerId + "", null);

                                Intent data = new Intent();
                                data.putExtra("status", "true");
                                setResult(101, data);
                                OrderFragment.setRefresh();    //进来刷新一下。fragment order
                                LoginWithPasswordActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(LoginWithPasswordActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "certifyAccount" + error.getMessage(), error);
                showWarningDialog(LoginWithPasswordActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }


    /**
     * Hands the saved customerId and authMark to GsonRequest as its parameter map, and the reply
     * is parsed straight into a CertifyInfo; on success it only logs and finishes.
     */
    protected void test() {
        String url = WorldData.BaseHttp + "/MyRegistion/comfirmLogin";
        Map<String, String> map = new HashMap<String, String>();
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        Log.i("sunhome", "test customerId:" + customerId + "authMark:" + authMark);
        map.put("customerId", customerId + "");
        map.put("authMark", authMark);

        GsonRequest<CertifyInfo> certifyInfoQuest = new GsonRequest<>(Request.Method.GET, url, CertifyInfo.class, map,
                new Response.Listener<CertifyInfo>() {
                    @Override
                    public void onResponse(CertifyInfo certifyInfo) {
                        Log.i("sunhome", "test:" + certifyInfo.getCustomerId());
                        Log.i("sunhome", "test:" + certifyInfo.getAuthMark());
                        LoginWithPasswordActivity.this.finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("sunhome", "test onResponse" + arg0);
                showWarningDialog(LoginWithPasswordActivity.this);
            }
        });
        // Tagged with TAG so requests on the shared VolleyHelper queue can be cancelled by that
        // tag.
        certifyInfoQuest.setTag(TAG);
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(certifyInfoQuest);
    }


    /**
     * 保存登陆账号
     */
    private void saveAccount() throws InvalidClassException {

        // Reuses the SDK user already set by login when there is one, updating only its id, and
        // otherwise creates it; either way the id comes from the customerId field.
        ClientUser user = CCPAppManager.getClientUser();
        if (user == null)
            user = new ClientUser(customerId + "");
        else
            user.setUserId(customerId + "");

        user.setAppToken(token);
        user.setAppKey(appkey);
        user.setLoginAuthType(mLoginAuthType);
        CCPAppManager.setClientUser(user);
        // Stores the user's string form under SETTINGS_REGIST_AUTO; the contact list is then built
        // and inserted into the local database.
        ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, user.toString(), true);
        ArrayList<ECContacts> objects = ContactLogic.initContacts();
        ContactSqlManager.insertContacts(ContactLogic.converContacts(objects));
    }

    /**
     * Turns SDK connect results into navigation. State CONNECT_SUCCESS with error 200 completes
     * the login. Otherwise an explicit error other than 100 shows a toast: -1 stops there, while
     * any other code, e.g. 520, shows "[520]" and still proceeds to gotoMainFrame. A broadcast
     * with no error extra, or with 100, is ignored.
     */
    private class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            // Defaults to -1 when absent, which is why the failure branch also checks hasExtra, so
            // a missing extra is not read as -1.
            int error = intent.getIntExtra("error", -1);
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
                        && error == 200) {
                    gotoMainFrame();
                } else if (intent.hasExtra("error") && 100 != error) {
                    if (error == -1) {
                        ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
                    } else {
                        ToastUtil.showMessage("SDK登陆失败，请稍后重试[" + error + "]");
                        gotoMainFrame();
                    }
                }
            }
        }
    }

}
