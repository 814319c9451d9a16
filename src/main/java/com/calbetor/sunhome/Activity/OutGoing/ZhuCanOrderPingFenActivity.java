/*
 * Lets the user rate a finished order by toggling score tags, then submits the rating with a
 * comment. Each tag view keeps its score in its plain tag and its checked state under
 * R.id.content. changeViewState adds the score to mTotal, flips the state and negates the stored
 * score, so a second click undoes the first. The running total drives a read-only RatingBar, and
 * submitting sends that rating, the URL-encoded comment and the order id taken from the starting
 * intent.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ToastHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * rating page for a finished assistance order
 */
public class ZhuCanOrderPingFenActivity extends BaseActivity {
    private final static String TAG = "OrderPingFen";

    //include activity control elements
    RatingBar mRating;
    TextView mSatisfy;
    TextView mTv02,mTv03,mTv04,mTv05,mTv06,mTv07;
    EditText mSummary;


    /**
     * Set from the "id" intent extra in onCreate; if that extra is missing, getStringExtra returns
     * null and replaces this empty default.
     */
    String mOrderID = "";
    /**
     * Sum of the scores of all currently checked tags; 0 while none is checked.
     */
    int mTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_order_pingfen);

        //include order id
        mOrderID = getIntent().getStringExtra("id");

        initialView();
    }

    View.OnClickListener btnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changeViewState(v);
        }
    };

    private void initialView(){
        //整体评分:
        mRating = (RatingBar) findViewById(R.id.ratingBar1);
        // Disabled so the user cannot set stars directly; only the score tags change the rating.
        mRating.setEnabled(false);

        //button define
        mSatisfy = (TextView) findViewById(R.id.tv_01);
        mTv02 = (TextView) findViewById(R.id.tv_02);
        mTv03 = (TextView) findViewById(R.id.tv_03);
        mTv04 = (TextView) findViewById(R.id.tv_04);
        mTv05 = (TextView) findViewById(R.id.tv_05);
        mTv06 = (TextView) findViewById(R.id.tv_06);
        mTv07 = (TextView) findViewById(R.id.tv_07);

        //comments define
        mSummary = (EditText) findViewById(R.id.ev_comments);

        //score tags and check state, then event bind
        mSatisfy.setTag(85);
        mSatisfy.setTag(R.id.content,false);
        mTv02.setTag(5);
        mTv02.setTag(R.id.content,false);
        mTv03.setTag(5);
        mTv03.setTag(R.id.content,false);
        mTv04.setTag(5);
        mTv04.setTag(R.id.content,false);
        mTv05.setTag(-5);
        mTv05.setTag(R.id.content,false);
        mTv06.setTag(-5);
        mTv06.setTag(R.id.content,false);
        mTv07.setTag(-5);
        mTv07.setTag(R.id.content,false);

        mSatisfy.setOnClickListener(btnClickEvent);
        mTv02.setOnClickListener(btnClickEvent);
        mTv03.setOnClickListener(btnClickEvent);
        mTv04.setOnClickListener(btnClickEvent);
        mTv05.setOnClickListener(btnClickEvent);
        mTv06.setOnClickListener(btnClickEvent);
        mTv07.setOnClickListener(btnClickEvent);

        //提交
        View button = findViewById(R.id.bt_action);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitPingFen();
            }
        });
    }

    private void changeViewState(View view){
        TextView mTv = (TextView) view;
        // Both tags must have been set in initialView, or these casts fail.
        int score = (int)mTv.getTag();
        boolean bContent = (boolean) mTv.getTag(R.id.content);

        mTv.setTag(R.id.content,!bContent);
        // Example: the first click on the 85 tag adds 85 and stores -85, and the next click adds
        // -85, bringing the total back to 0. A -5 tag subtracts 5 on its first click and adds it
        // back on the second.
        mTotal +=score;
        // negate so the next click undoes this score
        mTv.setTag(score*(-1));

        if(mTv.getId() == R.id.tv_01){
            changeViewSatisfy();
        }else{
            changeViewNormal(mTv);
        }

        //整体评分:
        mRating.setRating(mTotal*5/100.0F);
    }

    private void changeViewSatisfy(){
        boolean bChecked = (boolean)mSatisfy.getTag(R.id.content);
        // Checked tags share the same button background and white text. Unchecked, the first tag
        // uses blue text and the others use gray02.
        if (bChecked){
            mSatisfy.setBackgroundResource(R.drawable.shape_common_button);
            mSatisfy.setTextColor(getResources().getColor(R.color.white));
        }else{
            mSatisfy.setBackgroundResource(R.drawable.top_border_tab);
            mSatisfy.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    private void changeViewNormal(TextView mTv){
        boolean bChecked = (boolean)mTv.getTag(R.id.content);
        if (bChecked){
            mTv.setBackgroundResource(R.drawable.shape_common_button);
            mTv.setTextColor(getResources().getColor(R.color.white));
        }else{
            mTv.setBackgroundResource(R.drawable.top_border_tab);
            mTv.setTextColor(getResources().getColor(R.color.gray02));
        }
    }


    private void submitPingFen(){
        //prepare for request
        String reqUrl = getYelpActionUrl(mOrderID,mRating.getRating(),""+mSummary.getText().toString());

        //start request.
        Log.i(TAG, "submit yelp with url:"+reqUrl);

        GsonRequest<BaseResponse> orderRequest = new GsonRequest<>(Request.Method.GET,
                reqUrl,
                BaseResponse.class,
                "",
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        Log.i(TAG, "response:" + response);
                        // Only a ret of 1 closes the page. Otherwise the server's desc is shown
                        // and the user can submit again.
                        if (response.ret == 1) {
                            ToastHelper.showSuccessToast(ZhuCanOrderPingFenActivity.this, "提交成功！", 0);
                            finish();
                        }else {
                            showNotifyMessage("提交失败！", response.getDesc());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.getMessage(), error);

                        showNotifyMessage("请求失败！", "" + VolleyHelper.getMessage(error, getApplicationContext()));
                    }
                });

        VolleyHelper.getInstance(this).getAPIRequestQueue().add(orderRequest);
    }

    private String getYelpActionUrl(String id,float score,String summary){
        String urlString = WorldData.BaseHttp2 + "VolunteerMgrAction!updateOrderInfoState.action";
        String authMark = UserInfoUtil.getCurUserAuthMark(this);
        int customerId = UserInfoUtil.getCurUserCustomerId(this);

        // the free-text comment must not break the query string
        try {
            summary = URLEncoder.encode(summary, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 encoding throws, summary keeps its raw text and is sent unencoded.
            Log.e(TAG, "encode summary failed", e);
        }
        // order_satus=6 matches "rated" in the status legend used by the order list. The score is
        // the float formatted by %s, for example 4.25.
        String url = String.format("%s?authMark=%s&customer_id=%d&order_satus=6&order_id=%s&score=%s&evaluate=%s",urlString, authMark, customerId,id,score,summary);
        return url;
    }
}
