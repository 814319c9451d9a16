/*
 * Sends a review of one order to /MyService/evaluate as query parameters on a Volley GET and
 * returns the outcome to the caller. onCreate shows the order's service type and address from the
 * intent and wires the submit button; sendYelp reads the five rating bars and the text at tap
 * time. A ret of -1 shows the server's desc; other rets go through checkRet, and only an accepted
 * reply sets RESULT_OK and closes the screen.
 */
package com.calbetor.sunhome;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

/**
 * Reviews a finished order ("order_id", shown with its service "type" and "address"): an overall
 * score, scores for punctuality, skill, attitude and appearance, and a text, sent to
 * /MyService/evaluate. On success it returns the order id with "sendYelp" = "success".
 */
public class SendYelpActivity extends BaseActivity {
    private final String TAG = "SendYelpActivity";
    /**
     * Taken from the intent and sent back unchanged in the result, so the caller can tell which
     * order was reviewed.
     */
    private String order_id;
    private RatingBar mRbMain;
    private RatingBar mRbTime;
    private RatingBar mRbSkill;
    private RatingBar mRbAttitude;
    private RatingBar mRbRess;
    private EditText mEtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendyelp);
        inittopview();
        setTitleText("评价订单");
        setLlBackVisibility(true);
        setLlRightVisibility(false);

        order_id = getIntent().getStringExtra("order_id");
        ((TextView) findViewById(R.id.tv_order_name)).setText(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.tv_order_address)).setText(getIntent().getStringExtra("address"));
        mRbMain = (RatingBar) findViewById(R.id.yelp_main);
        mRbTime = (RatingBar) findViewById(R.id.yelp_time);
        mRbSkill = (RatingBar) findViewById(R.id.yelp_skill);
        mRbAttitude = (RatingBar) findViewById(R.id.yelp_attitude);
        mRbRess = (RatingBar) findViewById(R.id.yelp_ress);
        mEtContent = (EditText) findViewById(R.id.yelp_content);
        Button submit = (Button) findViewById(R.id.btnSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendYelp();
            }
        });
    }

    private void sendYelp() {
        // Each rating is cut down to a whole number, so 3.5 stars is sent as 3. Only the review
        // text is URL-encoded; order_id is inserted exactly as the intent gave it.
        String url = WorldData.BaseHttp + "/MyService/evaluate?authMark=" + UserInfoUtil.getCurUserAuthMark(this)
                + "&customerId=" + UserInfoUtil.getCurUserCustomerId(this)
                + "&orderId=" + order_id
                + "&goodbad=" + (int) mRbMain.getRating()
                + "&on_time_total=" + (int) mRbTime.getRating()
                + "&skill_total=" + (int) mRbSkill.getRating()
                + "&attitude_total=" + (int) mRbAttitude.getRating()
                + "&ress_total=" + (int) mRbRess.getRating()
                + "&appraisalDesc=" + Utils.safeEncodeUTF8(mEtContent.getText().toString().trim());
        Log.i(TAG, "url:" + url);
        // Both listeners dismiss the dialog, so it closes on any outcome.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", WorldData.loadHint);
        // The cookie token given here is not "cooki-none", so the session Cookie header goes along
        // with the query-string session values.
        GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(Request.Method.GET, url,
                BaseResponse.class, "",
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // A ret of -1 shows the server's desc directly; any other value is left to
                        // checkRet, which decides whether the review was accepted.
                        if (response.ret == -1) {
                            Toast.makeText(SendYelpActivity.this, response.desc, Toast.LENGTH_LONG).show();
                        } else if (checkRet(response.ret, SendYelpActivity.this)) {
                            Intent data = new Intent();
                            data.putExtra("order_id", order_id);
                            // The caller reads "sendYelp" = "success" with the order id to mark
                            // that order as reviewed.
                            data.putExtra("sendYelp", "success");
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.e(TAG, "evaluate failed:" + error);
                // The screen stays open with the ratings and text intact, so the user can send
                // again.
                showWarningDialog(SendYelpActivity.this);
            }
        });
        request.setTag(TAG);
        VolleyHelper.getInstance(getApplicationContext()).getAPIRequestQueue().add(request);
    }
}
