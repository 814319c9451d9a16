/*
 * Collects free-text feedback and sends it to the addSuggest endpoint with the current user's
 * authMark and customerId. The OK button's listener validates the text and builds the URL.
 * feedback disables the button, queues the request and handles the reply. The success, parse-error
 * and network-error paths re-enable the button, and onResume does too. On success the activity
 * sets LYBanFragment.isRelogin and finishes.
 */
package com.calbetor.sunhome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.fragment.LYBanFragment;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.WorldData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreRequestActivity extends BaseActivity {
    Button mBtRequest;
    EditText mEtRequest;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morerequest);
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the button usable each time the screen comes back, including after a request left
        // it disabled.
        mBtRequest.setClickable(true);
    }

    private void initview() {
        inittopview();
        setTitleText("意见反馈");
        mEtRequest = (EditText) findViewById(R.id.et_feedback);
        mBtRequest = (Button)findViewById(R.id.bt_ok);
        mBtRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strrequest=mEtRequest.getText().toString();
                Intent data=new Intent();
                data.putExtra("request", strrequest);
                // The result is set before validation, so even an empty entry is returned with
                // RESULT_OK if the user leaves the screen.
                setResult(RESULT_OK,data);
                // Only an exactly empty string is rejected, with a toast; the screen stays open.
                if (strrequest.equalsIgnoreCase("")) {
                    Toast.makeText(MoreRequestActivity.this, "意见为空，请重新输入", Toast.LENGTH_LONG).show();
                } else {
                    String descUTF8="";
                    try {
                        // Spaces become + and non-ASCII text becomes UTF-8 percent escapes. If
                        // encoding threw, desc would be sent empty.
                        descUTF8 = URLEncoder.encode(strrequest, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    int customerId = UserInfoUtil.getCurUserCustomerId(MoreRequestActivity.this);
                    String authMark = UserInfoUtil.getCurUserAuthMark(MoreRequestActivity.this);
                    String url=WorldData.BaseHttp+"/MyService/addSuggest?";
                    // For example, authMark=A, customerId=7 and the text "ok" give
                    // .../MyService/addSuggest?authMark=A&customerId=7&desc=ok.
                    url+="authMark="+authMark+"&customerId="+customerId+"&desc="+descUTF8;
                    feedback(url);
                }
            }

        });
    }


    protected void feedback(String url) {
        // Disabled before queuing, so taps on the button do not start a second request while this
        // one runs.
        mBtRequest.setClickable(false);
        if (mQueue == null) mQueue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("sunhome", "response:" + response);
                            // A reply with no integer ret, or with ret -1 and no desc, goes to the
                            // JSONException branch below.
                            int ret = response.getInt("ret");
                            if (ret == -1) {
                                String desc = response.getString("desc");
                                if(!checkRet(ret, MoreRequestActivity.this, desc)){
                                    return;
                                }
                            }else{
                                if(!checkRet(ret, MoreRequestActivity.this)){
                                    return;
                                }
                            }
                            Toast.makeText(MoreRequestActivity.this, "意见已上传", Toast.LENGTH_SHORT).show();
                            // The flag is set only when the upload succeeds, never on the error
                            // paths.
                            LYBanFragment.isRelogin = true;
                            mBtRequest.setClickable(true);
                            finish();
                        } catch (JSONException e) {
                            // Parse failures re-enable the button so the user can send again.
                            mBtRequest.setClickable(true);
                            e.printStackTrace();
                            showWarningDialog(MoreRequestActivity.this);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("sunhome", "login" + error.getMessage(), error);
                // The button is re-enabled before the warning dialog so a retry is possible after
                // it closes.
                mBtRequest.setClickable(true);
                showWarningDialog(MoreRequestActivity.this);
            }
        });
        mQueue.add(jsonObjectRequest);
    }


    /**
     * Both context-menu overrides only delegate to the superclass.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);

    }



}
