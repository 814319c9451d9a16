// Stand-in for the YunTongXun demo app's LogUtil: writes to android.util.Log.
package com.yuntongxun.ecdemo.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ECDemo";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
