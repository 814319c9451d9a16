// Stand-in for the Baidu autoupdate SDK's CPCheckUpdateCallback: receives the update check's answer
// (both arguments null: no update).
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {
    void onCheckUpdateCallback(AppUpdateInfo appUpdateInfo, AppUpdateInfoForInstall appUpdateInfoForInstall);
}
