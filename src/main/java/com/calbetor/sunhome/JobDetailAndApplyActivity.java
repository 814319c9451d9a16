/*
 * Shows one job posting and lets the signed-in user apply for it. onCreate picks the job from one
 * of three sources using intent extras: a network fetch by id when isFromPush is set, the first
 * entry of MessageListActivity.mJobData when isFromMsg is set, or otherwise the
 * ItemListOfJobActivity_Cx.mJobData entry at jobListPosition. initData then copies the job into
 * the text views. Tapping submit runs checkLogin, which either shows the login prompt or calls
 * submitJobApply to send one GET request with the auth mark, customer id, job id, a device source
 * code and the contact phone. The field job is shared by the click handler and submitJobApply, so
 * applying does nothing until a job has been bound.
 */
package com.calbetor.sunhome;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.JobDetailWraper;
import com.calbetor.sunhome.entity.JobInfoData;
import com.calbetor.sunhome.fragment.OrderFragment;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 简介：岗位信息的详情
 */

public class JobDetailAndApplyActivity extends BaseActivity {

    private TextView tvCoperation; // 合作单位
    private TextView tvJobName; // 岗位名称
    private TextView tvJobNature; // 岗位性质
    /**
     * Each of the three disability views shows one of the job's disability_type1 to
     * disability_type3 fields.
     */
    private TextView tvDisability_1;
    private TextView tvDisability_2;
    private TextView tvDisability_3;
    private TextView tvEduLevel; // 学历
    private TextView tvSalary; // 工资
    private TextView tvAge; // 年龄
    private TextView tvBenefits; // 福利
    private TextView tvAddress; // 地址
    private TextView tvJobMark; // 岗位描述
    private Button btnSubmit; // 提交

    /**
     * Bound in initData rather than initView, so it is only set once a job has been bound;
     * submitJobApply reads it only after the job null check has passed.
     */
    private EditText etPhone;

    /**
     * Null until a job is loaded; read by the submit listener and by submitJobApply for the job
     * id.
     */
    JobInfoData job;
    // 当前岗位在列表中的位置
    private int jobListPosition = 0;

    /**
     * Kept as a field so the progress dialog's cancel listener can reach the request that is in
     * flight.
     */
    private StringRequest stringRequest;
    private ProgressDialog pdDialog = null;
    JsonObjectRequest objRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail_and_apply);
        inittopview();
        setTitleText("岗位信息详情");
        initView();

        // The push flag is checked first, so when both isFromPush and isFromMsg are set, the
        // network path wins.
        boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        if (isFromPush){
            String id = getIntent().getStringExtra("id");
            requestData(id);
        }else{
            boolean isFromMsg = getIntent().getBooleanExtra("isFromMsg", false);
            if (isFromMsg) {
                // Reads index 0, so the message list must hold at least one entry when this screen
                // is opened from a message.
                job = MessageListActivity.mJobData.get(0);
            } else {
                jobListPosition = getIntent().getIntExtra("jobListPosition",
                        0);
                // A missing jobListPosition extra falls back to 0, and the static list must hold
                // an entry at that index.
                job = ItemListOfJobActivity_Cx.mJobData.get(jobListPosition);
            }
            // On the two list paths the job is bound synchronously, before any tap can reach the
            // listener.
            initData(job);
        }

        // The listener is set in every path, so on the push path a tap before the fetch returns
        // finds job still null and is ignored.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (job == null) {
                    return;
                }
                //是否登录，未登录先登录，然后去申请
                checkLogin();

            }
        });
    }

    /**
     * Loads one job by id and binds it when the response arrives; until then job stays null.
     */
    private void requestData(String id) {

        // The id is appended without URL encoding, so it must already be URL-safe.
        String url = WorldData.BaseHttp+"/BaseData/queryJobInfoByID?id="+id;
        Class c = JobDetailWraper.class;

        // The blocking dialog is dismissed in both the success and the error callback.
        final ProgressDialog progressDialog = ProgressDialog.show(JobDetailAndApplyActivity.this, "", "正在努力加载中");
        GsonRequest<JobDetailWraper> serviceTypeWrapperQuest = new GsonRequest<JobDetailWraper>(
                Request.Method.GET, url, c, "",
                new Response.Listener<JobDetailWraper>() {
                    @Override
                    public void onResponse(JobDetailWraper serviceTypeWraper) {
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // When the wrapper has no data, job is left unchanged (null on this path),
                        // so the submit button stays inert.
                        if (serviceTypeWraper.data == null) {
                            Toast.makeText(JobDetailAndApplyActivity.this, "数据错误", Toast.LENGTH_LONG).show();
                        }else{

                            job = serviceTypeWraper.data;
                            initData(job);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        Toast.makeText(JobDetailAndApplyActivity.this, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
        serviceTypeWrapperQuest.setTag("MessageList");
        VolleyHelper.getInstance(JobDetailAndApplyActivity.this).getAPIRequestQueue()
                .add(serviceTypeWrapperQuest);
    }


    private void queryJobDetail() {
    }

    /**
     * Binds every view except the phone field, which initData binds.
     */
    private void initView() {
        tvCoperation = (TextView)findViewById(R.id.coperation);
        tvJobName = (TextView)findViewById(R.id.jobName);
        tvJobNature = (TextView)findViewById(R.id.jobNature);
        tvDisability_1 = (TextView)findViewById(R.id.disablityType_1);
        tvDisability_2 = (TextView)findViewById(R.id.disablityType_2);
        tvDisability_3 = (TextView)findViewById(R.id.disablityType_3);
        tvEduLevel = (TextView)findViewById(R.id.eduLevel);
        tvSalary = (TextView)findViewById(R.id.salary);
        tvAge = (TextView)findViewById(R.id.age);
        tvBenefits = (TextView)findViewById(R.id.benefits);
        tvAddress = (TextView)findViewById(R.id.address);
        tvJobMark = (TextView)findViewById(R.id.jobMark);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);
    }

    /**绑定数据*/
    private void initData(JobInfoData data){

        tvCoperation.setText(data.company);
        tvJobName.setText(data.name);
        tvJobNature.setText(data.nature);
        tvDisability_1.setText(data.disability_type1);
        tvDisability_2.setText(data.disability_type2);
        tvDisability_3.setText(data.disability_type3);
        tvEduLevel.setText(data.eduLevel);
        tvSalary.setText(data.salary);
        tvAge.setText(data.age);
        tvBenefits.setText(data.fringe_benefits);
        tvAddress.setText(data.address);
        tvJobMark.setText(data.mark);

        etPhone = (EditText)findViewById(R.id.etPhone);
        String mobilePhone = UserInfoUtil.getCurUserMobliePhone(JobDetailAndApplyActivity.this);
        etPhone.setText(mobilePhone);
    }




    /** 把毫秒时间转化为日期字符串 */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(date);
        return dateString;
    }

    /** 岗位申请 */
    private void submitJobApply() {
        // Requires job and etPhone to be set, which the null check in the click listener ensures.
        String urlString = WorldData.BaseHttp + "/MyService/submitJobApply";
        int customerId = UserInfoUtil
                .getCurUserCustomerId(JobDetailAndApplyActivity.this);
        String authMark = UserInfoUtil.getCurUserAuthMark(JobDetailAndApplyActivity.this);

        int id = job.id;
        String customerPhone = etPhone.getText().toString().trim();

        // comefrom is "6" when Utils.isPad reports a tablet and "3" otherwise, and it is sent as
        // the comefrom parameter.
        String comefrom;
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        if (Utils.isPad(wm)) {
            comefrom = "6";
        } else {
            comefrom = "3";
        }
        // A phone that is empty after trimming stops here, before any dialog or request is
        // created.
        if (customerPhone.length() == 0) {
            Toast.makeText(JobDetailAndApplyActivity.this, "请输入手机号码，谢谢！",
                    Toast.LENGTH_LONG).show();
        } else {
            Log.i("zzzz", "customerPhone:" + customerPhone);
            try {
                // URLEncoder turns a plus sign into %2B and a space into +, so "+86 138" is sent
                // as "%2B86+138".
                customerPhone = URLEncoder.encode(customerPhone, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("zzzz", "customerPhone:" + customerPhone);
            // comefrom is spliced into the format pattern itself, so it must not contain a %
            // character; "3" and "6" do not. The %d placeholders take customerId and the job id.
            String cmdString = String
                    .format("%s?authMark=%s&customerId=%d&content_id=%d&comefrom="
                                    + comefrom
                                    + "&cata_type=5&contact_phone=%s",
                            urlString, authMark, customerId, id, customerPhone);
            // 不记录带 authMark 的完整地址
            Log.i("hb", "urlString:" + urlString);
            pdDialog = new ProgressDialog(JobDetailAndApplyActivity.this);
            pdDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pdDialog.setMessage("正在努力提交中");
            pdDialog.setProgress(100);
            pdDialog.setIndeterminate(false);
            pdDialog.setCancelable(true);
            // By the time the user can cancel the dialog, stringRequest already holds this
            // submission, because it is assigned in the same call right after show.
            pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    JobDetailAndApplyActivity.this.stringRequest.cancel();
                }
            });
            pdDialog.show();
            stringRequest = new StringRequest(cmdString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("hb", "response:" + response);
                            if (pdDialog.isShowing() && pdDialog != null) {
                                pdDialog.dismiss();
                            }
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A "ret" of "0" means success and "-2" brings up the login
                                // prompt; any other value shows the server's "desc" text. A
                                // missing key throws and reaches the catch below.
                                String message = obj.getString("ret");
                                if (message.equalsIgnoreCase("0")) {
                                    Toast.makeText(JobDetailAndApplyActivity.this,
                                            "申请成功", Toast.LENGTH_LONG).show();
                                    Thread.sleep(1500);

                                    // OrderFragment's static setRefresh is called before this
                                    // screen closes.
                                    OrderFragment.setRefresh();
                                    JobDetailAndApplyActivity.this.finish();

                                } else if (message.equalsIgnoreCase("-2")) {
                                    showLoginDialog();
                                } else {
                                    ToastHelper.showToast(
                                            JobDetailAndApplyActivity.this, ""
                                                    + obj.getString("desc"),
                                            Toast.LENGTH_LONG);
                                }
                            } catch (Exception e) {
                                // Reached on unparsable JSON, a missing "ret" or "desc" key, or an
                                // interrupted sleep.
                                Toast.makeText(JobDetailAndApplyActivity.this,
                                        "申请失败，请重登录或检查网络",
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("hb", error.getMessage(), error);
                    // The network error toast is shown only while the dialog is still showing.
                    if (pdDialog.isShowing() && pdDialog != null) {
                        pdDialog.dismiss();
                        Toast.makeText(JobDetailAndApplyActivity.this,
                                "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Each submit uses the shared VolleyHelper queue that requestData uses.
            RequestQueue mQueue = VolleyHelper.getInstance(this).getAPIRequestQueue();
            mQueue.add(stringRequest);
        }
    }

    /**
     * A customer id of 0 is treated as no logged-in user.
     */
    private void checkLogin() {
        int customerId = UserInfoUtil
                .getCurUserCustomerId(JobDetailAndApplyActivity.this);
        if (customerId == 0) {
            showLoginDialog();
        } else {
            submitJobApply();
        }
    }

    /**
     * Opens the login screen by class name; nothing here resumes the application after login, so
     * the user has to tap submit again.
     */
    protected void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                JobDetailAndApplyActivity.this);
        builder.setTitle("未登陆，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                it.setClassName(JobDetailAndApplyActivity.this,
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



}
