// Stand-in for the YunTongXun demo app's ECNotificationManager: cancels the IM's status-bar
// notification (the stand-in SDK posts none of its own).
package com.yuntongxun.ecdemo.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.yuntongxun.ecdemo.common.CCPAppManager;

public class ECNotificationManager {
    private static final int IM_NOTIFICATION_ID = 0x7f0c0001;

    private static ECNotificationManager sInstance;

    public static synchronized ECNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new ECNotificationManager();
        }
        return sInstance;
    }

    public void forceCancelNotification() {
        Context context = CCPAppManager.getContext();
        if (context == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(IM_NOTIFICATION_ID);
        }
    }
}
