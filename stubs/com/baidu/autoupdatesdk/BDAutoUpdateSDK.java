// Stand-in for the Baidu autoupdate SDK: an app-store-like check that always finds the installed
// version current, so cpUpdateCheck answers on the main looper with no update (null, null). A
// download therefore has no package to fetch and fails; an install opens the system installer for
// the given APK path.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class BDAutoUpdateSDK {
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always no update here, unlike the SDK, which asks its server.
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                callback.onFail(new IllegalStateException("no update package offered"), "no update package offered");
                callback.onStop();
            }
        });
    }

    public static void cpUpdateInstall(Context context, String installPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(installPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
