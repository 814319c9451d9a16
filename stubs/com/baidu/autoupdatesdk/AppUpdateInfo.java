// Stand-in for the Baidu autoupdate SDK's AppUpdateInfo: a newer version offered for download.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final String mAppVersionName;
    private final String mAppChangeLog;

    AppUpdateInfo(String appVersionName, String appChangeLog) {
        mAppVersionName = appVersionName;
        mAppChangeLog = appChangeLog;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public String getAppChangeLog() {
        return mAppChangeLog;
    }
}
