/*
 * Builds a login URL that carries the encoded user name and password as path segments, hands it to
 * the inherited startRequest, then logs either the parsed LoginInfoV2 response or the Volley
 * error.
 */
package com.calbetor.sunhome.RESTful;

import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.calbetor.sunhome.entity.LoginInfoV2;
import com.calbetor.sunhome.utils.LogUtil;

public class LoginReq extends SimpleVolleyReq<LoginInfoV2> {
    protected static String TAG = "LoginReq";

    protected static String stageLoginURL = "http://203.0.113.10/index.php/interface/do_login/";


    public LoginReq(RequestQueue queue) {
        super(queue, TAG);
    }

    public void Login(String userName, String pwd) {

        // Uri.encode escapes slashes and other reserved characters, so a name like "a/b" stays one
        // segment as "a%2Fb".
        String url = stageLoginURL + "username/" + Uri.encode(userName) + "/password/" + Uri.encode(pwd);
        startRequest(url, "cooki-none", false);
    }

    @Override
    public void onResponse(LoginInfoV2 response) {
        LogUtil.d(TAG, response.toString());
        // Both branches log the same raw JSON; a loginStatus of 1 takes the else branch.
        if (response.loginStatus != 1) {
            LogUtil.i(TAG, response.rawMessageJsonObject.toString());
        } else {
            LogUtil.i(TAG, response.rawMessageJsonObject.toString());
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String msg = error.toString();
        LogUtil.d(TAG, msg);
    }
}
