// Stand-in for the YunTongXun demo app's SDKCoreHelper: logs the ClientUser held by CCPAppManager in
// to the IM and answers on the main looper with the broadcasts the app waits for:
// "com.yuntongxun.Intent_Action_SDK_CONNECT" with int extra "error" (200 connected, -1 when there is
// no user to log in) after init, and "com.yuntongxun.ECDemo_logout" after logout. The user logged
// in reads as online through ECDevice.getUserState until logout; reset() forgets all of it.
package com.yuntongxun.ecdemo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

public class SDKCoreHelper {
    private static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    private static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";

    private static ECDevice.ECConnectState sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;

    public static void init(Context context) {
        // The stand-in has no other device signed in to the account, so both forms log in alike.
        init(context, ECInitParams.LoginMode.FORCE_LOGIN);
    }

    public static void init(Context context, ECInitParams.LoginMode mode) {
        final Context appContext = context.getApplicationContext();
        if (CCPAppManager.getContext() == null) {
            CCPAppManager.setContext(appContext);
        }
        sConnectState = ECDevice.ECConnectState.CONNECTING;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClientUser user = CCPAppManager.getClientUser();
                int error;
                if (user == null || TextUtils.isEmpty(user.getUserId())) {
                    sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;
                    error = -1;
                } else {
                    sConnectState = ECDevice.ECConnectState.CONNECT_SUCCESS;
                    ECDevice.setUserOnline(user.getUserId(), true);
                    error = 200;
                }
                Intent intent = new Intent(ACTION_SDK_CONNECT);
                intent.putExtra("error", error);
                appContext.sendBroadcast(intent);
            }
        });
    }

    public static ECDevice.ECConnectState getConnectState() {
        return sConnectState;
    }

    /** Back to no IM session at all: not connected, no client user, no account online. */
    public static void reset() {
        sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;
        CCPAppManager.setClientUser(null);
        ECDevice.signOutAll();
    }

    public static boolean isKickOff() {
        // No other device can take the account over in the stand-in, so no session is kicked off.
        return false;
    }

    public static void logout(boolean isNotice) {
        final Context context = CCPAppManager.getContext();
        sConnectState = ECDevice.ECConnectState.CONNECT_FAILED;
        ClientUser user = CCPAppManager.getClientUser();
        if (user != null) {
            ECDevice.setUserOnline(user.getUserId(), false);
        }
        CCPAppManager.setClientUser(null);
        if (context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent(ACTION_LOGOUT));
            }
        });
    }
}
