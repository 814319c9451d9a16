/*
 * Screen that cancels one order: it reads the order id from the launching intent and the user's id
 * and auth mark from stored user info. On button press it builds a reason from the checked boxes
 * plus free text, sends it as a GET request through the shared Volley queue, and either shows the
 * server's message, falls back to the base checkRet handling, or returns RESULT_OK with the order
 * id and finishes. A progress dialog covers the request and is dismissed in both the success and
 * error paths.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CancelOrderActivity extends BaseActivity {
    /**
     * Hides the base TAG for code in this class and tags the Volley request; methods inherited
     * from the base still log with the base field.
     */
    private final String TAG = "CancelOrderActivity";
    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;
    EditText otherEditText;
    Button cancelButton;
    private String order_id;
    private int customerId;
    private String authMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelorder);
        // Null if the caller passed no extra; it goes straight into the URL and the result intent.
        order_id = getIntent().getStringExtra("order_id");
        customerId = UserInfoUtil.getCurUserCustomerId(this);
        authMark = UserInfoUtil.getCurUserAuthMark(this);
        // Must run after setContentView, because the top-bar lookups need the inflated layout.
        initTopView();
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
        otherEditText = (EditText) findViewById(R.id.other);
        cancelButton = (Button) findViewById(R.id.bt_cancelOrder);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shown before the request is built; both the response and the error listener
                // dismiss it.
                final ProgressDialog progressDialog = ProgressDialog.show(CancelOrderActivity.this, "", "正在努力加载中");
                // The reason starts with one space, each checked box adds its label plus "。", and
                // the free text goes last. With boxes 1 and 3 labelled A and C and text "x", the
                // result is " A。C。x".
                String mCancelReason = " ";
                if (checkBox1.isChecked()) {
                    mCancelReason += checkBox1.getText().toString() + "。";
                }
                if (checkBox2.isChecked()) {
                    mCancelReason += checkBox2.getText().toString() + "。";
                }
                if (checkBox3.isChecked()) {
                    mCancelReason += checkBox3.getText().toString() + "。";
                }
                mCancelReason += otherEditText.getText().toString();
                Log.i("zzzz", "mCancelReason:" + mCancelReason);

                try {
                    // Encodes the reason so it can sit inside the query string; UTF-8 is always
                    // supported, so the catch keeps the raw text only in theory.
                    mCancelReason = URLEncoder.encode(mCancelReason, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                String url = WorldData.GetCancelOrderURL(Integer.toString(customerId), authMark, order_id, mCancelReason);
                Log.i("zzzz", "url:" + url);
                GsonRequest<OrderOperateResult> customerAddressWrapperQuest = new GsonRequest<OrderOperateResult>(
                        Request.Method.GET,
                        url,
                        OrderOperateResult.class,
                        "",
                        new Response.Listener<OrderOperateResult>() {
                            @Override
                            public void onResponse(OrderOperateResult response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.i("zzzz", "response.ret:" + response.ret);
                                // -1 is handled here with a long toast of the server text, so
                                // checkRet never sees it; -2 goes through checkRet's login path,
                                // and 0 or any other code counts as success.
                                if (response.ret == -1) {
                                    Toast.makeText(CancelOrderActivity.this, response.desc, Toast.LENGTH_LONG).show();
                                } else if (checkRet(response.ret, CancelOrderActivity.this)) {
                                    Intent data = new Intent();
                                    data.putExtra("order_id", order_id);
                                    data.putExtra("cancelOrder", "success");
                                    // The caller reads order_id and the "cancelOrder" flag in its
                                    // onActivityResult.
                                    setResult(RESULT_OK, data);
                                    Log.i("zzzz", "order_id:" + order_id);
                                    finish();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Log.i("zzzz", "onResponse:" + error.toString());
                        // A transport failure shows the raw error text and then the generic
                        // network warning dialog.
                        ToastHelper.showInfoToast(CancelOrderActivity.this, error.toString(), 0);
                        showWarningDialog(CancelOrderActivity.this);
                    }
                });
                // The tag groups this screen's requests in the shared queue so they can be
                // cancelled together by name.
                customerAddressWrapperQuest.setTag(TAG);
                VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(customerAddressWrapperQuest);
            }
        });
    }

    /**
     * Reuses the base top-bar setup, then replaces its default title with this screen's own.
     */
    private void initTopView() {
        inittopview();
        setLlBackVisibility(true);
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mTvTitle.setText("取消订单");
    }

    /**
     * Gson fills these private fields from the response JSON's ret and desc keys; the outer class
     * can read them because it is nested.
     */
    public class OrderOperateResult {
        private int ret;
        private String desc;
    }
}
