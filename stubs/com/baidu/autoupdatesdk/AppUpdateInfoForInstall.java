// Stand-in for the Baidu autoupdate SDK's AppUpdateInfoForInstall: a newer version already
// downloaded and ready to install.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private final String mAppVersionName;
    private final String mAppChangeLog;
    private final String mInstallPath;

    AppUpdateInfoForInstall(String appVersionName, String appChangeLog, String installPath) {
        mAppVersionName = appVersionName;
        mAppChangeLog = appChangeLog;
        mInstallPath = installPath;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public String getAppChangeLog() {
        return mAppChangeLog;
    }

    public String getInstallPath() {
        return mInstallPath;
    }
}
