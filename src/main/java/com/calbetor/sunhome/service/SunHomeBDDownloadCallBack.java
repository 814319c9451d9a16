/*
 * Shows the progress of an SDK-driven APK download as notifications and opens the system installer
 * when the download completes. onStart creates the notification helper that onPercent,
 * onDownloadComplete and onFail then use, so those callbacks rely on onStart having run with a
 * non-null context. onStop drops every reference it holds, so a callback arriving after it would
 * find them null.
 */
package com.calbetor.sunhome.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.calbetor.sunhome.R;
import com.calbetor.sunhome.HomeActivity_Cx;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.ZHNotificationUtil;

import java.io.File;

public class SunHomeBDDownloadCallBack implements CPUpdateDownloadCallback {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private ZHNotificationUtil mNotificationUtil;
    private AppUpdateInfo mAppUpdateInfo;


    public SunHomeBDDownloadCallBack(Context context, AppUpdateInfo appUpdateInfo) {
        this.mContext = context;
        this.mAppUpdateInfo = appUpdateInfo;
    }

    /**
     * 当开始的时候回调
     */
    @Override
    public void onStart() {
        if (mContext == null) {
            LogUtil.e(TAG, "context 为空");
            return;
        }
        mNotificationUtil = new ZHNotificationUtil(mContext, 1);

        Intent openPluginIntent = new Intent(mContext, HomeActivity_Cx.class);
        PendingIntent pending_intent = PendingIntent.getActivity(mContext, 0, openPluginIntent, 0);
        mNotificationUtil.notify_normal_singline(null, R.drawable.ic_launcher, "开始下载", "", "", false,
                false, false);
    }


    /**
     * 每次为您提供下载的进度
     *
     * @param percent      下载的进度
     * @param rcvLen       已经收到的长度
     * @param fileSize     apk的大小长度
     */
    @Override
    public void onPercent(int percent, long rcvLen, long fileSize) {
        // The text is rebuilt on every progress call from the app name and the version being
        // downloaded; for example, percent 40 shows 已下载 40%.
        String appName = mContext.getResources().getString(R.string.app_name) + "正在下载新版本  ("
                + mAppUpdateInfo.getAppVersionName() + ")";

        mNotificationUtil.notify_progress(null, R.drawable.ic_launcher, "正在下载", appName, "已下载 " + percent + "%", percent,
                false, false, false);
    }

    /**
     * 当下载完成的时候回调
     *
     * @param apkPath apk文件所在的路径
     */
    @Override
    public void onDownloadComplete(String apkPath) {
        // 调用系统安装器安装下载好的 apk
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type makes the system route the file to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
        // Removes the download notification once the installer has been launched.
        mNotificationUtil.clear();
    }

    /**
     * 当下载失败的时候回调
     */
    @Override
    public void onFail(Throwable error, String content) {
        // Prefixing an empty string turns a null content into the text null instead of throwing.
        LogUtil.e(TAG, "" + content);
        mNotificationUtil.notify_normal_singline(null, R.drawable.ic_launcher, "下载失败", "" + content, "", false,
                false, false);
    }

    @Override
    public void onStop() {
        LogUtil.e(TAG, "下载完成");
        // Releases the context, helper and update info so that this callback keeps none of them
        // alive after the SDK is done with it.
        mAppUpdateInfo = null;
        mNotificationUtil = null;
        mContext = null;
    }
}
