// Stand-in for the YunTongXun SDK's ECDevice: the connect states the app compares against and the
// user-state query, answered on the main looper through its callback (every user reads as online).
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

public class ECDevice {

    public enum ECConnectState {
        CONNECTING,
        CONNECT_SUCCESS,
        CONNECT_FAILED
    }

    public interface OnGetUserStateListener {
        void onGetUserState(ECError error, ECUserState state);
    }

    public static void getUserState(final String userId, final OnGetUserStateListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetUserState(new ECError(ECError.SUCCESS), new ECUserState(userId, true));
            }
        });
    }
}
