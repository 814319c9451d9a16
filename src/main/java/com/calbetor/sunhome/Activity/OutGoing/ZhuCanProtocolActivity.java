/*
 * Shows the user agreement screen and records the user's consent with the server before opening
 * MyZhuCanActivity. The confirm button stays hidden and disabled until the checkbox is ticked.
 * Pressing it sends a GET that carries the current user's auth mark, customer id and URL-encoded
 * name. Only a reply with ret equal to 1 saves the acceptance in app preferences, opens the next
 * screen and closes this one. Any other reply, or a network error, leaves the user here with a
 * failure notice.
 */
package com.calbetor.sunhome.Activity.OutGoing;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.BaseActivity;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;

public class ZhuCanProtocolActivity extends BaseActivity {

    Button mUserOk;
    CheckBox mUserChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_outgoing_protocol);
        initialView();
    }

    private void initialView() {
        mUserOk=(Button)findViewById(R.id.bt_ok);
        mUserChecked=(CheckBox)findViewById(R.id.cbx_select);
        // Hidden from the start, so the agreement cannot be confirmed before the box is ticked.
        mUserOk.setVisibility(View.INVISIBLE);
        mUserChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility and enabled state both follow the checkbox, so unticking it hides and
                // disables the button again.
                int vis= mUserChecked.isChecked()?View.VISIBLE:View.INVISIBLE;
                mUserOk.setVisibility(vis);
                mUserOk.setEnabled(mUserChecked.isChecked());
            }
        });
        mUserOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userGo();
            }
        });
    }
    /**
     * Runs only after the server has accepted the signing. It saves the acceptance locally, then
     * finish() closes this screen so Back does not return to the agreement.
     */
    private void userGoOld(){
        ((SunHomeApplication)this.getApplication()).getAppPreferenceHelper().setUserProtocolChecked();
        Intent intent = new Intent(ZhuCanProtocolActivity.this,MyZhuCanActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Consent is always sent to the server first; nothing is recorded locally until that call
     * succeeds.
     */
    private void userGo(){
        doSignProtocl();
    }

    private void doSignProtocl() {

        String reqUrl = getSingProtocolUrl();
        Log.i(TAG, "doSignProtocl with url:" + reqUrl);

        GsonRequest<BaseResponse>
                checkRequest = new GsonRequest<>(
                Request.Method.GET, reqUrl, BaseResponse.class,
                "",
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse response) {
                        Log.i(TAG, "response:" + response);
                        // Only ret == 1 counts as success; any other value shows the server's desc
                        // text and stays on this screen.
                        if (response.ret == 1) {
                            userGoOld();
                        } else {
                            showNotifyMessage("请求失败!", "签署《用户协议》失败:" + response.desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNotifyMessage("请求失败!", "签署《用户协议》失败:" + VolleyHelper.getMessage(error, getApplication()));
            }
        });
        // The request is queued asynchronously, and exactly one of the two listeners above runs
        // when it completes.
        VolleyHelper.getInstance(ZhuCanProtocolActivity.this).getAPIRequestQueue().add(checkRequest);
    }

    private String getSingProtocolUrl() {

        String reqUrl = WorldData.BaseHttp2 + "VolunteerMgrAction!submitCustomerAppAgree.action";
        String authMark = UserInfoUtil.getCurUserAuthMark(ZhuCanProtocolActivity.this);
        int customerId = UserInfoUtil.getCurUserCustomerId(ZhuCanProtocolActivity.this);
        String customerName = UserInfoUtil.getCurUserName(ZhuCanProtocolActivity.this);
        // The name is encoded because it goes into the query string.
        customerName = Utils.safeEncodeUTF8(customerName);
        // For example, authMark "abc", id 42 and name "Li" give
        // ".../VolunteerMgrAction!submitCustomerAppAgree.action?authMark=abc&customer_id=42&customer_name=Li".
        reqUrl = String.format("%s?authMark=%s&customer_id=%d&customer_name=%s", reqUrl, authMark, customerId, customerName);
        return reqUrl;
    }


}
