package com.calbetor.sunhome.entity;

/**
 * The update-info file: the newest version's code and name and where its APK is downloaded.
 */
public class VersionInfo {
	public int versionCode;
	public String versionName;
	public String apkUrl;

	public String getApkUrl() {
		return apkUrl;
	}

	@Override
	public String toString() {
		return "VersionInfo{versionCode=" + versionCode + ", versionName=" + versionName
				+ ", apkUrl=" + apkUrl + "}";
	}
}
