/*
 * Runs a job-application registration form for the logged-in customer. On start it sends two
 * server queries, one for the profile and one for the disability record, which fill the form and
 * set the profile_* fields. A third query loads the salary choices into moneyStep, falling back to
 * a resource array if it fails. On submit, checkLogin checks the stored customer id, then
 * checkJobReq tests eligibility using the profile_* values the responses left behind, and only
 * then does submitJobApply send a GET request with encoded fields. The responses arrive
 * asynchronously and in no fixed order, so checkJobReq uses the defaults until the disability and
 * profile replies have landed.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.ServiceTypeWrapper;
import com.calbetor.sunhome.entity.ServiceType_Cx;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobApplyRegisterActivity extends BaseActivity {

    /**
     * Created on first use by initUserInfo or initDiabledInfo and reused by both; submitJobApply
     * and getMoneyStep send through the queue from VolleyHelper instead.
     */
    private RequestQueue mQueue;
    /**
     * Kept as a field so the progress dialog's cancel listener can reach the submission request;
     * it is assigned right after the dialog is shown, in the same main-thread pass, before a user
     * can cancel.
     */
    private StringRequest stringRequest;
    /**
     * Profile and disability query URLs, rebuilt with the current customer id and auth mark in
     * both onCreate and onActivityResult.
     */
    String disabledUrl = "";
    String url = "";

    TextView tv_name = null;
    TextView tv_IdentifyNo = null;
    EditText tv_Phone = null;
    TextView tv_HujiAddress = null;

    TextView tv_Address = null;
    TextView tv_Type = null;
    TextView tv_Cate = null;
    TextView tv_WorkStatus = null;
    TextView tv_ExpectSalary = null;
    EditText tv_ZiWoMiaoShu = null;

    LinearLayout ll_WorkStatus;
    LinearLayout ll_ExpectSalary;

    private Button btnSubmit;
    /**
     * Labels for the expected-salary picker, set by getMoneyStep's response or error listener; the
     * picker's chosen text goes into tv_ExpectSalary.
     */
    String[] moneyStep;
    /**
     * Entries from the last successful salary query; only their name fields are copied into
     * moneyStep.
     */
    private List<ServiceType_Cx> mListServiceType=null;

    JsonObjectRequest objRequest;
    /**
     * Defaults read by checkJobReq until the server replies overwrite them: male, born 1970-1-1,
     * hearing class, level three, which pass every eligibility test for ages 18 to 59.
     */
    String profile_sex = "男";
    String profile_birth = "1970-1-1";
    String profile_disclass = "听力";
    String profile_dislevel = "三级";

    /**
     * Spinner shown while a submission is in flight, dismissed by either the success or the error
     * listener.
     */
    private ProgressDialog pdDialog = null;

    private static final String TAG = "JobApplyRegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_apply_register);
        inittopview();
        setTitleText("求职登记");
        initview();
        // When nobody is logged in the id read here is 0, as checkLogin treats it; the queries are
        // still sent with that id.
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
        url = url + "authMark=" + authMark + "&customerId=" + customerId;
        initUserInfo(url);

        disabledUrl = WorldData.BaseHttp + "/MyService/qryCustomerInfoDisabledById?";
        disabledUrl = disabledUrl + "authMark=" + authMark + "&customerId=" + customerId;
        Log.i("sunhome", "the url is "+disabledUrl);
        initDiabledInfo(disabledUrl);
        getMoneyStep();
    }
    /**
     * Binds the form views and wires three clicks: submit goes to checkLogin, the salary row opens
     * a list built from moneyStep, and the work-status row opens a list built from R.array.states.
     */
    private void initview() {
        tv_name = (TextView) findViewById(R.id.etReportorName);
        tv_IdentifyNo = (TextView) findViewById(R.id.etIdentifyNo);
        tv_Phone = (EditText) findViewById(R.id.etPhone);
        tv_HujiAddress = (TextView) findViewById(R.id.etHujiAddress);

        tv_Cate = (TextView) findViewById(R.id.etCate);
        tv_Address = (TextView) findViewById(R.id.etAddress);
        tv_Type = (TextView) findViewById(R.id.etType);

        tv_WorkStatus = (TextView) findViewById(R.id.etWorkStatus);
        tv_ExpectSalary = (TextView) findViewById(R.id.etExpectSalary);
        tv_ZiWoMiaoShu = (EditText) findViewById(R.id.etZiWoMiaoShu);

        ll_WorkStatus = (LinearLayout) findViewById(R.id.ll_WorkStatus);
        ll_ExpectSalary = (LinearLayout) findViewById(R.id.ll_ExpectSalary);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkLogin();
            }
        });
        ll_ExpectSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new AlertDialog.Builder(JobApplyRegisterActivity.this)
                        .setIcon(R.drawable.ic_launcher)//图标
                        .setTitle("期望薪水")//文字
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {//取消按钮
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }
                        )
                        .setItems(moneyStep,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picked label is stored only as the text view's content;
                                // submitJobApply reads it back from there.
                                tv_ExpectSalary.setText(moneyStep[which]);
                            }
                        })
                        .create();//创建
                dialog.show();//显示
            }
        });

        ll_WorkStatus.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Dialog dialog = new AlertDialog.Builder(JobApplyRegisterActivity.this)
                        .setIcon(R.drawable.ic_launcher)//图标
                        .setTitle("工作状态")//文字
                        .setNegativeButton("取消",new DialogInterface.OnClickListener() {//取消按钮
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }
                        )
                        .setItems(R.array.states,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the text is stored; submitJobApply turns it back into a
                                // code by comparing it with entries 0 and 1 of the same array.
                                tv_WorkStatus.setText(getResources().getStringArray(R.array.states)[which]);
                            }
                        })
                        .create();//创建
                dialog.show();//显示
            }
        });

    }

    /**
     * Checks run in a fixed order: a customer id of 0 means no login, so the login prompt appears
     * and eligibility is never tested. Next comes checkJobReq on the profile values, and
     * submission happens only if that passes.
     */
    private void checkLogin(){
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        if (customerId == 0) {
            showLoginDialog();
            return;
        }

        if (checkJobReq()) {
            submitJobApply();
        } else {
            showCheckError();
        }
    }

    /**
     * Queries the customer profile and, when myCheckRet accepts the code, fills name, phone and
     * address and records sex and birth date for checkJobReq.
     */
    private void initUserInfo(String url) {
        // The first call builds the request queue in mQueue; initDiabledInfo and later calls
        // reuse it.
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            Log.i("sunhome", "the response is "+response);
                            if(myCheckRet(ret, JobApplyRegisterActivity.this)) {
                                // A missing key throws JSONException, which shows the warning
                                // dialog. Fields set before the failing key keep their new values,
                                // and later ones keep their old values.
                                JSONObject jsonobject = response.getJSONObject("data");
                                tv_name.setText(jsonobject.getString("consumerName"));
                                tv_Phone.setText(jsonobject.getString("mobilePhone1"));
                                tv_Address.setText(jsonobject.getString("contactAddress"));
                                profile_sex = jsonobject.getString("sex");
                                profile_birth = jsonobject.getString("birthDate");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(JobApplyRegisterActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "login" + error.getMessage(), error);

                // A network or HTTP failure leaves the form empty and the profile_* defaults
                // unchanged.
                showWarningDialog(JobApplyRegisterActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Treats ret 0 and every code other than -1 and -2 as success; for example, ret 5 returns
     * true. A -2 clears stored preferences and shows the application's login dialog; -1 just
     * returns false.
     */
    protected boolean myCheckRet(int ret, Context context) {
        boolean inSuccess = false;
        Log.i("zzzz", "ret:"+ret);
        switch (ret) {
            case 0:
                inSuccess = true;
                break;
            case -2:
                Log.i("sunhome", "the ret is -2");
                clearPrefence();
                SunHomeApplication.Instance.showLoginDailog(context);
                break;
            case -1:
                break;
            default:
                inSuccess = true;
                break;
        }
        return inSuccess;
    }

    /**
     * 提交求职登记申请
     */
    private void submitJobApply(){

        // Reads the form values at the moment of submission, so whatever the pickers or server
        // replies last wrote is what gets sent.
        String workStatus = tv_WorkStatus.getText().toString().trim();
        String expectSalary = tv_ExpectSalary.getText().toString().trim();
        String phoneNum = tv_Phone.getText().toString().trim();
        String desc = tv_ZiWoMiaoShu.getText().toString().trim();

        String urlString = WorldData.BaseHttp + "/MyService/submitJobApply";
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        String workStatusUtf8 = "";
        String expectSalaryUtf8  = "";
        String descUtf8  = "";
        try {
            // Maps the status text to a code: entry 0 of R.array.states gives "1", entry 1 gives
            // "2", and anything else, including an empty, unpicked field, gives "3".
            String status = getResources().getStringArray(R.array.states)[0];
            if(status.equals(workStatus)){
                workStatusUtf8 = "1";
            }else if(getResources().getStringArray(R.array.states)[1].equals(workStatus)){
                workStatusUtf8 = "2";
            }else{
                workStatusUtf8 = "3";
            }
            // Salary and description are URL-encoded as UTF-8, while the phone and auth mark go
            // into the query unencoded. Any exception in this block is swallowed, and the values
            // not yet assigned stay empty.
            expectSalaryUtf8 = URLEncoder.encode(expectSalary, "UTF-8");
            descUtf8 = URLEncoder.encode(desc, "UTF-8");
        }
        catch (Exception e) {
        }

        // Tells the server the device kind: "6" when Utils.isPad reports a tablet, otherwise "3".
        WindowManager wm = this.getWindowManager();
        String comefrom;
        if(Utils.isPad(wm)){
            comefrom = "6";
        } else {
            comefrom="3";
        }
        // comefrom is spliced into the format string itself, while the other values fill the
        // placeholders. Example: auth mark "ab" and id 12 on a phone give
        // "…/submitJobApply?authMark=ab&customerId=12&comefrom=3&cata_type=6&contact_phone=…", and
        // cata_type is always 6.
        String cmdString = String.valueOf(String.format("%s?authMark=%s&customerId=%d&comefrom="+comefrom+"&cata_type=6&contact_phone=%s&expectSalary=%s&workStatus=%s&desc=%s",
                urlString, authMark, customerId, phoneNum, expectSalaryUtf8,
                workStatusUtf8,descUtf8));

        Log.i("hb", "cmdString:"+cmdString);
        // setup a dialog window
        pdDialog = new ProgressDialog(this);
        pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdDialog.setMessage("正在努力提交中");
        pdDialog.setProgress(100);
        pdDialog.setIndeterminate(false);
        pdDialog.setCancelable(true);
        // Cancelling the spinner cancels the Volley request, and Volley then delivers neither
        // listener, so no toast or finish follows.
        pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                stringRequest.cancel();
            }
        });
        pdDialog.show();

        //执行请求操作
        stringRequest = new StringRequest(cmdString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("hb","response:"+response);

                        // The spinner is dismissed before parsing, so it closes whatever the reply
                        // contains.
                        if (pdDialog.isShowing() && pdDialog != null) {
                            pdDialog.dismiss();
                        }
                        try {
                            // Counts as success only when the "data" string equals the server's
                            // exact success message, ignoring case. Any other text, a missing key
                            // or malformed JSON shows the same failure toast.
                            JSONObject object = new JSONObject(response);
                            String ret = object.getString("data");
                            if(ret.equalsIgnoreCase("求职申请提交成功")){
                                Toast.makeText(JobApplyRegisterActivity.this, "求职登记成功", Toast.LENGTH_LONG).show();
                                // After the success toast, the thread pauses 1500 ms before finish
                                // closes the form.
                                Thread.sleep(1500);
                                finish();
                            }else{
                                Toast.makeText(JobApplyRegisterActivity.this, "求职登记失败，请重登录或检查网络", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(JobApplyRegisterActivity.this, "求职登记失败，请重登录或检查网络", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("hb", error.getMessage(), error);

                // The network-failure toast appears only if the spinner was still showing, so a
                // request cancelled through the dialog shows nothing.
                if (pdDialog.isShowing() && pdDialog != null) {
                    pdDialog.dismiss();
                    // 请求失败，显示错误信息
                    Toast.makeText(JobApplyRegisterActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();;
                }
            }
        });
        //执行请求操作
        RequestQueue mQueue = VolleyHelper.getInstance(this).getAPIRequestQueue();
        mQueue.add(stringRequest);
    }

    /**
     * Queries the disability record and fills ID number, household address and the two class
     * fields. It also sets profile_disclass and profile_dislevel, which decide the
     * mental-disability rule in checkJobReq.
     */
    private void initDiabledInfo(String disabledUrl) {
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(disabledUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int ret = response.getInt("ret");
                            Log.i("sunhome", "the response111 is "+response);
                            if(myCheckRet(ret, JobApplyRegisterActivity.this)) {
                                JSONObject jsonobject = response.getJSONObject("data");
                                tv_IdentifyNo.setText(jsonobject.getString("idNumber"));
                                tv_HujiAddress.setText(jsonobject.getString("houseaddress"));
                                // The same disclass value is shown in tv_Type and kept for the
                                // eligibility check, so the form shows what checkJobReq tests.
                                tv_Type.setText(jsonobject.getString("disclass"));
                                tv_Cate.setText(jsonobject.getString("houseclass"));
                                profile_disclass = jsonobject.getString("disclass");
                                profile_dislevel = jsonobject.getString("dislevel");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showWarningDialog(JobApplyRegisterActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "login" + error.getMessage(), error);
                showWarningDialog(JobApplyRegisterActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }


    /**
     * 提示未登录，可跳转到登录页面
     */
    protected void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("未登陆，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                it.setClassName(JobApplyRegisterActivity.this, "com.calbetor.sunhome.LoginWithPasswordActivity");
                JobApplyRegisterActivity.this.startActivity(it);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the dialog the application may have opened through myCheckRet's -2 path,
        // after this screen is destroyed.
        SunHomeApplication.Instance.cancelDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        url = WorldData.BaseHttp + "/MyService/qryCustomerInfoById?";
        url = url + "authMark=" + authMark + "&customerId=" + customerId;
        initUserInfo(url);

        disabledUrl = WorldData.BaseHttp + "/MyService/qryCustomerInfoDisabledById?";
        disabledUrl = disabledUrl + "authMark=" + authMark + "&customerId=" + customerId;
        initDiabledInfo(disabledUrl);
    }

    /**
     * Loads the salary labels from the base-data service, with the type name URL-encoded as UTF-8.
     * A ret of 0 uses the server's names in their order; any other ret, or a network error, falls
     * back to R.array.salaries.
     */
    public void getMoneyStep(){
        String str = "期望薪水";
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int customerId = UserInfoUtil.getCurUserCustomerId(this);
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        String url = WorldData.BaseHttp
                    + "/MyService/queryBaseDate?authMark="+authMark+"&customerId="+customerId+"&type="+str;

        GsonRequest<ServiceTypeWrapper> serviceTypeWrapperQuest = new GsonRequest<ServiceTypeWrapper>(
                Request.Method.GET, url, ServiceTypeWrapper.class, "",
                new Response.Listener<ServiceTypeWrapper>() {
                    @Override
                    public void onResponse(ServiceTypeWrapper serviceTypeWraper) {
                        int ret=serviceTypeWraper.getRet();
                        mListServiceType=serviceTypeWraper.getData();
                        if (ret == 0) { //如果成功，则有json返回。
                            // Copies each entry's name into an array of the same length and order.
                            // For example, three server entries give a three-item picker in that
                            // order.
                            String[] step = new String[mListServiceType.size()];
                            for (int i = 0; i < mListServiceType.size(); i++) {
                                step[i] = mListServiceType.get(i).name;
                                Log.i("sunhome", "name:"+step[i]);
                            }
                            moneyStep = step;
                        } else {
                            moneyStep = getResources().getStringArray(R.array.salaries);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.i("sunhome", "onResponse" + arg0);
                moneyStep = getResources().getStringArray(R.array.salaries);
            }
        }
        );
        // The tag lets requests on the shared queue be cancelled as a group by this string.
        serviceTypeWrapperQuest.setTag("JobApplyRegisterActivity");
        VolleyHelper.getInstance(this).getAPIRequestQueue().add(serviceTypeWrapperQuest);
    }

    /**
     * Returns false, meaning no job placement is offered, when the disability class contains "精神"
     * and the level "一级" or "二级", or when the age is outside 18 to 59 for "男" or 18 to 49 for "女".
     * Any other sex value skips the age test entirely. Example: born 1960-05-01 in a current year
     * of 2024 gives age 64, which rejects a "男" applicant.
     */
    boolean checkJobReq(){
        // Age is the difference in calendar years, ignoring month and day. For example, a person
        // born 1990-12-31 counts as 34 throughout 2024, so a birthday later in the year still adds
        // a full year.
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        int birthYear = 1970;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Strict parsing rejects dates like "1990-13-01". A rejected or unparseable date is
            // caught silently and leaves birthYear at 1970.
            df.setLenient(false);
            // Date.getYear counts years since 1900, so 1900 is added back: a 1985 birth date gives
            // 85 + 1900 = 1985.
            birthYear = df.parse(profile_birth).getYear() +1900 ;
        } catch (ParseException e) {

        }
        int age = curYear - birthYear;
        Log.i("JobApply..", String.format("%s|%s|%s", profile_disclass, profile_dislevel, age));
        // The upper limits are exclusive: a male of 60 or a female of 50 is rejected, while 59 and
        // 49 pass. The empty check on the class runs before contains, so an empty class skips the
        // disability rule.
        return !( (!TextUtils.isEmpty(profile_disclass)
                   && profile_disclass.contains("精神")&&(profile_dislevel.contains("一级")||profile_dislevel.contains("二级")))
                   || ("男".equals(profile_sex) && (age <18 || age >= 60))
                   || ("女".equals(profile_sex) && (age <18 || age >= 50)));

    }

    /**
     * Both buttons only close the notice, and the form stays open with its entries so the user can
     * leave or retry.
     */
    void showCheckError(){
        new AlertDialog.Builder(this)
                .setTitle("无效申请")
                .setMessage("抱歉！无法提供合适的就业岗位")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which){//确定按钮的响应事件
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
