/*
 * Shows the profile menu with either the stored user's name or a login prompt, and sends each menu
 * row to another screen. Login state lives in uiserCID. setUserInformation refreshes it from
 * UserInfoUtil on create, on resume and after every activity result, and isLogined reads only that
 * field. The login, score and address rows first query the server with the stored customerId and
 * authMark. A ret of -2 there leads to a login prompt, and any other accepted ret opens the next
 * screen. Network and JSON failures end in showWarningDialog.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.CustomerAddress;
import com.calbetor.sunhome.entity.CustomerAddressWrapper;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.views.WarningDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivityCx extends BaseActivity {
    private final String TAG = "MyProfileActivityCx";

    /**
     * customerId and authMark are re-read from UserInfoUtil just before each request that uses
     * them, so a request always carries the credentials stored at that moment.
     */
    int customerId;
    String authMark;
    private TextView loginTxt;
    private LinearLayout login;
    private LinearLayout logout;
    private LinearLayout mLlServiceAddress;
    private LinearLayout mLlMyCoupon;
    private LinearLayout mllScore;
    private RequestQueue mQueue;

    /**
     * Replaced by the address query response; only its size is used, to choose between the address
     * list and the add-address screen.
     */
    List<CustomerAddress> mListCustomerAddress = new ArrayList<>();
    /**
     * String form of the stored customer id, or empty when the id is zero or negative; isLogined
     * and setUserInformation treat empty as logged out.
     */
    private String uiserCID;

    /**
     * Assigned in initView, which must run before initialListener attaches the click handler to
     * it.
     */
    LinearLayout mFeedBack = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofilefragment);
        // The order matters: initialListener calls setOnClickListener on views that initView looks
        // up.
        initView();
        initialListener();
    }

    private void initialListener() {
        LinearLayout ly = (LinearLayout) findViewById(R.id.layout_more_setting);
        ly.setClickable(true);
        ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreSetting();
            }
        });

        // When logged in, the row first checks the session on the server; otherwise it starts
        // password login for a result, so onActivityResult redraws the header afterwards.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogined()) {
                    checkUserLoginInfo();
                } else {
                    Intent it = new Intent();
                    it.setClassName(MyProfileActivityCx.this,
                            "com.calbetor.sunhome.LoginWithPasswordActivity");
                    startActivityForResult(it, 1);
                }
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored user data is cleared through UserInfoUtil and the header is then redrawn
                // from storage, so the label and logout row follow whatever id remains stored.
                if (isLogined()) {
                    logout();
                    UserInfoUtil.clearAll(MyProfileActivityCx.this);
                    setUserInformation();
                }
            }
        });

        mLlServiceAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customerId = UserInfoUtil.getCurUserCustomerId(MyProfileActivityCx.this);
                authMark = UserInfoUtil.getCurUserAuthMark(MyProfileActivityCx.this);
                // The same stored credentials go in the query string; the log line below prints
                // only the path, not authMark.
                String url = WorldData.BaseHttp + "/MyService/qryCustomerArea?" + "authMark="
                        + authMark + "&customerId=" + customerId;
                Log.i("sunhome", "the url is " + WorldData.BaseHttp + "/MyService/qryCustomerArea");
                isHavingAddress(url);
            }
        });

        mllScore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customerId = UserInfoUtil.getCurUserCustomerId(MyProfileActivityCx.this);
                authMark = UserInfoUtil.getCurUserAuthMark(MyProfileActivityCx.this);
                String url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?" + "authMark="
                        + authMark + "&customerId=" + customerId;
                Log.i("sunhome", "the url is " + WorldData.BaseHttp + "/MyService/qryCustomerInfoById");
                getScore(url);
            }
        });

        mLlMyCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyProfileActivityCx.this, MyCouponActivity.class);
                startActivity(intent);
            }
        });

        // The feedback row checks only the locally stored id and makes no server call.
        mFeedBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
    }

    /**
     * 判断用户是否登陆成功
     */
    private void checkUserLoginInfo() {
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        String url = WorldData.BaseHttp + "/MyService/qryCustomerInfoDisabledById?customerId="
                + customerId + "&authMark=" + authMark;
        // This screen builds its own Volley queue on the first call rather than reusing the shared
        // one from VolleyHelper.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());

        // With a null body, JsonObjectRequest sends a GET; Volley delivers both callbacks on the
        // main thread, so they update views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws JSONException when "ret" is absent or not numeric, and
                            // the catch then shows the warning dialog.
                            int ret = response.getInt("ret");
                            Log.i("sunhome", "the response is " + response);
                            // A ret of -2 counts as an invalid session: the login prompt shows,
                            // the label resets and uiserCID is emptied, so isLogined returns false
                            // until setUserInformation runs again. Any other ret opens the profile
                            // detail screen for a result.
                            if (-2 == ret) {
                                showLoginDialog();
                                loginTxt.setText("立即登陆");
                                uiserCID = "";
                            } else {
                                Intent it = new Intent();
                                it.setClassName(MyProfileActivityCx.this,
                                        "com.calbetor.sunhome.MyProfileActivity");
                                startActivityForResult(it, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(MyProfileActivityCx.this);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("sunhome", "login" + error.getMessage(), error);
                        showWarningDialog(MyProfileActivityCx.this);
                    }
                });

        mQueue.add(jsonObjectRequest);
    }

    /**
     * Purely local: true only when uiserCID is non-empty by Utils.isEmpty; no server check happens
     * here.
     */
    private Boolean isLogined() {
        Boolean isLogined = true;
        if (Utils.isEmpty(uiserCID)) {
            isLogined = false;
        }
        return isLogined;
    }

    /**
     * 注销登陆
     */
    protected void logout() {

    }

    /**
     * 跳到更多设置页面
     */
    private void showMoreSetting() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.calbetor.sunhome.MoreSettingActivity");
        startActivityForResult(intent, 1);
    }

    private void checkLogin() {
        // Only an id of exactly 0 counts as logged out here, whereas setUserInformation treats any
        // id <= 0 that way.
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        if (customerId == 0) {
            showLoginDialog();
        } else {
            Intent it = new Intent();
            it.setClassName(this, "com.calbetor.sunhome.MoreRequestActivity");
            startActivity(it);
        }
    }

    /**
     * 弹出需要登陆的对话框
     */
    protected void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("未登陆，请登陆后再继续");
        // This button uses startActivity rather than startActivityForResult, so the header is
        // refreshed by onResume on return and not by onActivityResult.
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                it.setClassName(MyProfileActivityCx.this,
                        "com.calbetor.sunhome.LoginWithPasswordActivity");
                startActivity(it);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 获取积分
     *
     * @param url
     */
    private void getScore(String url) {
        // Shares the lazily created mQueue with checkUserLoginInfo; whichever runs first creates
        // it.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            Log.i("sunhome", "the response is " + response);
                            if (-2 == ret) {
                                showLoginDialog();
                                loginTxt.setText("立即登陆");
                                uiserCID = "";
                            } else {
                                // The "data" object must contain both usercredits and usedcredits,
                                // or getString throws and the warning dialog shows. They are
                                // passed as strings under the extras nowScore and usedScore, which
                                // MyScore reads.
                                JSONObject jsonobject = response.getJSONObject("data");
                                String userdcredits = jsonobject.getString("usercredits");
                                String usedcredits = jsonobject.getString("usedcredits");

                                Intent it = new Intent();
                                it.putExtra("nowScore", userdcredits);
                                it.putExtra("usedScore", usedcredits);
                                it.setClassName(MyProfileActivityCx.this,
                                        "com.calbetor.sunhome.MyScore");
                                startActivityForResult(it, 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(MyProfileActivityCx.this);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("sunhome", "login" + error.getMessage(), error);
                        showWarningDialog(MyProfileActivityCx.this);
                    }
                });

        mQueue.add(jsonObjectRequest);
    }

    /**
     * 判断是否有服务地址 1、有，跳到服务地址列表 2、没有，跳到添加服务地址
     *
     * @param url 服务地址
     */
    protected boolean isHavingAddress(String url) {
        // The progress dialog is dismissed in both the success and error callbacks. The request
        // goes to the shared VolleyHelper queue, tagged with TAG, not to mQueue. The method
        // returns false at once; the outcome arrives later as navigation.
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(this, "", "正在努力加载中");
        GsonRequest<CustomerAddressWrapper> customerAddressWrapperQuest = new GsonRequest<CustomerAddressWrapper>(
                Request.Method.GET, url, CustomerAddressWrapper.class, "",
                new Response.Listener<CustomerAddressWrapper>() {

                    @Override
                    public void onResponse(CustomerAddressWrapper customerAddressWrapper) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.i("sunhome", "onResponse");
                        Log.i("sunhome", "ret:" + customerAddressWrapper.getRet());
                        Log.i("sunhome", "desc:" + customerAddressWrapper.getDesc());

                        int ret = customerAddressWrapper.getRet();

                        // checkRet itself handles -1 (silently) and -2 (cookie cleared,
                        // expired-login dialog); only other codes get here.
                        if (checkRet(ret, MyProfileActivityCx.this)) {
                            mListCustomerAddress = customerAddressWrapper.getData();

                            Log.i("sunhome", "the size is " + mListCustomerAddress.size());

                            // For example, one saved address opens the address list, and an empty
                            // list opens the add-address screen.
                            if (mListCustomerAddress.size() > 0) {
                                Intent itent = new Intent();
                                itent.setClassName(MyProfileActivityCx.this,
                                        "com.calbetor.sunhome.CustomerAddressActivity");
                                itent.setAction("com.zte.sunhome.fragment.MyProfileFragment");
                                startActivity(itent);
                            } else {
                                Intent itent = new Intent();
                                itent.setClassName(MyProfileActivityCx.this,
                                        "com.calbetor.sunhome.AddAddressActivity");
                                startActivity(itent);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("sunhome", "onResponse" + error);
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A network failure shows both a toast and the warning dialog.
                Toast.makeText(MyProfileActivityCx.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                showWarningDialog(MyProfileActivityCx.this);
            }
        });

        customerAddressWrapperQuest.setTag(TAG);

        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue()
                .add(customerAddressWrapperQuest);
        return false;
    }

    @Override
    protected boolean checkRet(int ret, Context context) {
        // Only -1 and -2 fail. For ret 0 or any other value, isPass becomes true. For -2 the
        // cookie is cleared and the expired-login dialog appears before false is returned.
        boolean isPass = false;
        switch (ret) {
            case -1:
                break;
            case -2:
                Log.i("sunhome", "the ret is -2");
                clearCookie();
                showLoginDailog(context);
                break;
            default:
                isPass = true;
                break;
        }
        return isPass;
    }

    @Override
    public void clearCookie() {
        // Delegates to UserInfoUtil; the log line has no other effect.
        UserInfoUtil.clearCookie(this);
        Log.i("hb", "going to jpush setAlias");
    }

    @Override
    public void showWarningDialog(Context context) {
        final WarningDialog warningDialog = new WarningDialog(context, "警告",
                "当前网络不给力，请稍后再试", "确定", "取消");
        warningDialog.show();
        // All three callbacks only dismiss the dialog; none retries the request.
        warningDialog.setClicklistener(new WarningDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                warningDialog.dismiss();
            }

            @Override
            public void doCancel() {
                warningDialog.dismiss();
            }

            @Override
            public void doOperate() {
                warningDialog.dismiss();
            }

        });
    }

    @Override
    protected void showLoginDailog(Context context) {
        Log.i("sunhome", "the  ret is -2  showLoginDailog ");
        // The builder uses the passed context, but the login intent is always built from this
        // activity, with request code 101. onActivityResult ignores the code and refreshes the
        // header for any result.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("登录失效，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                it.setClassName(MyProfileActivityCx.this,
                        "com.calbetor.sunhome.LoginWithPasswordActivity");
                startActivityForResult(it, 101);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initView() {
        inittopview();
        setTitleText("我的信息");
        setLlBackVisibility(true);
        loginTxt = (TextView) findViewById(R.id.login_txt);
        mFeedBack = (LinearLayout) findViewById(R.id.ll_feedback);
        login = (LinearLayout) findViewById(R.id.ll_login);
        logout = (LinearLayout) findViewById(R.id.layout_log_out);
        mLlServiceAddress = (LinearLayout) findViewById(R.id.ll_service_address);
        mLlMyCoupon = (LinearLayout) findViewById(R.id.ll_mycoupon);
        mllScore = (LinearLayout) findViewById(R.id.ll_score);

        // First credential load, done before setUserInformation draws the header.
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);

        setUserInformation();
    }

    private void setUserInformation() {
        int id = UserInfoUtil.getCurUserCustomerId(this);
        // For example, id 42 gives "42", while 0 or -5 gives "", which shows the login prompt and
        // hides the logout row.
        uiserCID = id <= 0 ? "" : id + "";
        if (Utils.isEmpty(uiserCID)) {
            loginTxt.setText("立即登陆");
            logout.setVisibility(View.GONE);
        } else {
            Log.i("sunhome", "login customename");
            String userName = UserInfoUtil.getCurUserName(this);
            // When no user name is stored, the id text is shown instead.
            if (TextUtils.isEmpty(userName)) {
                userName = uiserCID + "";
            }
            loginTxt.setText(userName);
            logout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        Log.i("sunhome", "check1111111.");

        setUserInformation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here covers returns from screens started without a result, such as login
        // opened from showLoginDialog.
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        setUserInformation();
    }

}
