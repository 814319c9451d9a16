/*
 * Turns the auto-update SDK's check result into a confirmation dialog. When package info ready for
 * install is present, the confirm button installs from the given path. Otherwise the confirm
 * button on the update info starts a download, whose progress SunHomeBDDownloadCallBack reports.
 * The outcome is also passed to checkResult.
 */
package com.calbetor.sunhome.service;

import android.content.Context;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.UIHelper;

public class SunHomeBDCheckUpdateCallBack implements CPCheckUpdateCallback {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    AppUpdateInfo mAppUpdateInfo;
    AppUpdateInfoForInstall mAppUpdateInfoForInstall;


    public SunHomeBDCheckUpdateCallBack(Context context) {
        LogUtil.e(TAG, Thread.currentThread().getName());
        this.mContext = context;
    }

    @Override
    public void onCheckUpdateCallback(final AppUpdateInfo appUpdateInfo, final AppUpdateInfoForInstall appUpdateInfoForInstall) {
        LogUtil.e(TAG, Thread.currentThread().getName());
        // Install info wins whenever it is present, whether or not update info also arrived; only
        // both being null counts as already up to date.
        if (appUpdateInfo != null && appUpdateInfoForInstall != null) {
            showUpdateDialog(appUpdateInfoForInstall);
            checkResult(true);
        } else if (appUpdateInfo != null && appUpdateInfoForInstall == null) {
            showUpdateDialog(appUpdateInfo);
            checkResult(true);
        } else if (appUpdateInfo == null && appUpdateInfoForInstall != null) {
            showUpdateDialog(appUpdateInfoForInstall);
            checkResult(true);
        } else {
            LogUtil.e(TAG, "已是最新版本了，无需更新");
            checkResult(false);
        }
    }


    /**
     * Empty here; a subclass can override it to learn whether a new version was offered.
     */
    public void checkResult(boolean hasNewVersion) {

    }

    /**
     * 显示更新的dialog
     */
    private void showUpdateDialog(final AppUpdateInfoForInstall appUpdateInfoForInstall) {
        LogUtil.e(TAG, "位置  " + appUpdateInfoForInstall.getInstallPath());
        // The change log marks line breaks with <br>, and these are turned into newlines for the
        // dialog text.
        String msg = appUpdateInfoForInstall.getAppChangeLog().replaceAll("<br>", "\n");
        UIHelper.showConformDialog(mContext, "发现新版本   " + appUpdateInfoForInstall.getAppVersionName(), msg,
                new UIHelper.dialogCallback() {
                    @Override
                    public void callback() {
                        // Hands the already downloaded package at this path to the SDK for
                        // installation.
                        BDAutoUpdateSDK.cpUpdateInstall(mContext, appUpdateInfoForInstall.getInstallPath());
                    }
                });
    }


    private void showUpdateDialog(final AppUpdateInfo appUpdateInfo) {
        String msg = appUpdateInfo.getAppChangeLog().replaceAll("<br>", "\n");
        UIHelper.showConformDialog(mContext, "发现新版本   " + appUpdateInfo.getAppVersionName(), msg, false,
                new UIHelper.dialogCallback() {
                    @Override
                    public void callback() {
                        // Starts the SDK download with a callback that shows progress
                        // notifications and opens the installer when done.
                        BDAutoUpdateSDK.cpUpdateDownload(mContext, appUpdateInfo, new SunHomeBDDownloadCallBack(mContext, appUpdateInfo));
                    }
                });
    }

}
