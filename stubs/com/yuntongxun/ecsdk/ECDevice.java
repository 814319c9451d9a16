// Stand-in for the YunTongXun SDK's ECDevice: the connect states the app compares against and the
// user-state query, answered on the main looper through its callback from the accounts signed in
// to the stand-in (the user SDKCoreHelper logs in, and any other account marked online as its own
// device would be, e.g. a vendor's by a test).
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class ECDevice {

    public enum ECConnectState {
        CONNECTING,
        CONNECT_SUCCESS,
        CONNECT_FAILED
    }

    public interface OnGetUserStateListener {
        void onGetUserState(ECError error, ECUserState state);
    }

    private static final Set<String> sOnline = new HashSet<String>();

    /** Signs an account in to (or out of) the stand-in, as that account's own device does. */
    public static synchronized void setUserOnline(String userId, boolean online) {
        if (online) {
            sOnline.add(userId);
        } else {
            sOnline.remove(userId);
        }
    }

    /** Signs every account out. */
    public static synchronized void signOutAll() {
        sOnline.clear();
    }

    private static synchronized boolean isOnline(String userId) {
        return sOnline.contains(userId);
    }

    public static void getUserState(final String userId, final OnGetUserStateListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetUserState(new ECError(ECError.SUCCESS), new ECUserState(userId, isOnline(userId)));
            }
        });
    }
}
