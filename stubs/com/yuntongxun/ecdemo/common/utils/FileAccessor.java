// Stand-in for the YunTongXun demo app's FileAccessor: makes the IM file folder in the app's files
// dir and reads the IM app key and token from "config.properties" there ("" when none is set).
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileAccessor {

    private static File imRoot() {
        Context context = CCPAppManager.getContext();
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "ECSDK_Demo");
    }

    public static void initFileAccess() {
        File root = imRoot();
        if (root != null && !root.exists()) {
            root.mkdirs();
        }
    }

    public static String getAppKey() {
        return readConfig("appkey");
    }

    public static String getAppToken() {
        return readConfig("token");
    }

    private static String readConfig(String key) {
        File root = imRoot();
        if (root == null) {
            return "";
        }
        File config = new File(root, "config.properties");
        if (!config.isFile()) {
            return "";
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            properties.load(in);
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
