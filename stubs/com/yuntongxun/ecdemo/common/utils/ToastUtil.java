// Stand-in for the YunTongXun demo app's ToastUtil: a short toast on the app context.
package com.yuntongxun.ecdemo.common.utils;

import android.widget.Toast;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ToastUtil {

    public static void showMessage(String msg) {
        if (CCPAppManager.getContext() == null) {
            return;
        }
        Toast.makeText(CCPAppManager.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
