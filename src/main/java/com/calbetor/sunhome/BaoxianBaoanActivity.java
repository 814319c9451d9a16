/*
 * Collects an insurance claim on a form and posts it as one JSON object to the platform's
 * DataInterface. onCreate fills the identity fields from the saved user and the damage date and
 * time from the current moment; the user can edit every field. Submit reads all fields at tap
 * time, builds the JSON and sends it through the shared Volley queue with a progress dialog. Only
 * a reply that checkRet accepts shows the success toast, sets RESULT_OK and closes the screen;
 * network errors show the warning dialog and keep the form for another try.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reports an insurance claim (保险报案) to the insurance platform's data interface: the insured's
 * id card, the reporter and phone, where and what was damaged, when it happened, when the
 * assessor may come, and the kind of insurance (03 home property, 27 accident). The id card,
 * name and phone start as the logged-in user's; the platform files the claim for the insured
 * that the id card names.
 */
public class BaoxianBaoanActivity extends BaseActivity {
    private final String TAG = "BaoxianBaoanActivity";
    private EditText mEtIdentifyNo;
    private EditText mEtReportorName;
    private EditText mEtPhone;
    private EditText mEtDamageAddress;
    private EditText mEtDamageName;
    private EditText mEtDamageDate;
    private EditText mEtDamageHour;
    private EditText mEtAppointTime;
    private RadioGroup mRgRiskCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baoxian_baoan);
        inittopview();
        setTitleText("我要报案");
        setLlBackVisibility(true);
        setLlRightVisibility(false);

        mEtIdentifyNo = (EditText) findViewById(R.id.etIdentifyNo);
        mEtReportorName = (EditText) findViewById(R.id.etReportorName);
        mEtPhone = (EditText) findViewById(R.id.etPhone);
        mEtDamageAddress = (EditText) findViewById(R.id.etAddress);
        mEtDamageName = (EditText) findViewById(R.id.etDamageName);
        mEtDamageDate = (EditText) findViewById(R.id.etDamageStartDate);
        mEtDamageHour = (EditText) findViewById(R.id.etDamageStartHour);
        mEtAppointTime = (EditText) findViewById(R.id.etAppointTime);
        mRgRiskCode = (RadioGroup) findViewById(R.id.rgRiskCode);

        // These prefilled values stay editable, so the report can name an insured person other
        // than the logged-in user.
        mEtIdentifyNo.setText(UserInfoUtil.getCurUserCardId(this));
        mEtReportorName.setText(UserInfoUtil.getCurUserName(this));
        mEtPhone.setText(UserInfoUtil.getCurUserMobliePhone(this));
        // One Date feeds both fields, so the date and the time describe the same instant; the time
        // uses the 24-hour HH:mm:ss pattern.
        Date now = new Date();
        mEtDamageDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(now));
        mEtDamageHour.setText(new SimpleDateFormat("HH:mm:ss").format(now));

        Button submit = (Button) findViewById(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
    }

    private void submitReport() {
        // Nothing on the form is checked before sending; an empty field goes out as an empty
        // string.
        JSONObject report = new JSONObject();
        try {
            // Every report from this screen is sent with the request type "00".
            report.put("RequestType", "00");
            report.put("IdentifyNo", mEtIdentifyNo.getText().toString().trim());
            report.put("ReportorName", mEtReportorName.getText().toString().trim());
            report.put("PhoneNumber", mEtPhone.getText().toString().trim());
            report.put("DamageAddress", mEtDamageAddress.getText().toString().trim());
            report.put("DamageName", mEtDamageName.getText().toString().trim());
            report.put("DamageStartDate", mEtDamageDate.getText().toString().trim());
            report.put("DamageStartHour", mEtDamageHour.getText().toString().trim());
            report.put("AppointTime", mEtAppointTime.getText().toString().trim());
            // Any checked id other than rbRisk03 gives "27", and so does no choice at all
            // (getCheckedRadioButtonId returns -1).
            report.put("riskCode", mRgRiskCode.getCheckedRadioButtonId() == R.id.rbRisk03 ? "03" : "27");
        } catch (JSONException e) {
            Log.e(TAG, "report", e);
            return;
        }
        // This uses WorldData.ServerHttp on port 8080, not the WorldData.BaseHttp base that the
        // other service calls use.
        String url = WorldData.ServerHttp + ":8080/message/DataInterface";
        Log.i(TAG, "report:" + report);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", WorldData.loadHint);
        // Volley's JsonObjectRequest sends a POST with the JSON as body when the request object is
        // not null, as it is here.
        JsonObjectRequest request = new JsonObjectRequest(url, report,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.i(TAG, "response:" + response);
                        // A reply without ret reads as -1, so checkRet sees -1 rather than 0 for
                        // it.
                        int ret = response.optInt("ret", -1);
                        if (checkRet(ret, BaoxianBaoanActivity.this, response.optString("desc"))) {
                            Toast.makeText(BaoxianBaoanActivity.this, "报案成功", Toast.LENGTH_LONG).show();
                            // Sets no result data; the caller learns only that a claim was filed.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "report failed:" + error);
                // The form keeps its contents, so the user can resubmit after a network failure.
                showWarningDialog(BaoxianBaoanActivity.this);
            }
        });
        request.setTag(TAG);
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(request);
    }
}
