package com.calbetor.sunhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * App-wide settings kept in one SharedPreferences file: the IM type, the last version code the
 * update check saw, whether the user accepted the outgoing-help agreement, and objects stored as
 * Gson JSON under a key.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "sunhome_app";
    private static final String KEY_IM_TYPE = "IM_TYPE";
    private static final String KEY_LAST_APK_VERSION_CODE = "LAST_APK_VERSION_CODE";
    private static final String KEY_USER_PROTOCOL_CHECKED = "USER_PROTOCOL_CHECKED";

    private static PreferenceHelper instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private PreferenceHelper(Context app) {
        this.context = app;
        preferences = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The helper of the running application (a new application gets a new one).
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PreferenceHelper(app);
        }
        return instance;
    }

    /**
     * Constants.IM_YUNTONGXUN until AnychatHelper.initialIMType has saved a type.
     */
    public int getIMType() {
        return preferences.getInt(KEY_IM_TYPE, Constants.IM_YUNTONGXUN);
    }

    public void setIMType(int imType) {
        preferences.edit().putInt(KEY_IM_TYPE, imType).commit();
    }

    public void setLastApkVersionCode(int versionCode) {
        preferences.edit().putInt(KEY_LAST_APK_VERSION_CODE, versionCode).commit();
    }

    public boolean getUserProtocolChecked() {
        return preferences.getBoolean(KEY_USER_PROTOCOL_CHECKED, false);
    }

    public void setUserProtocolChecked() {
        preferences.edit().putBoolean(KEY_USER_PROTOCOL_CHECKED, true).commit();
    }

    public void setGsonValue(String key, Object value) {
        if (value == null) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, gson.toJson(value)).commit();
        }
    }

    /**
     * null when nothing (or nothing readable as clazz) is stored under key.
     */
    public <T> T getGsonValue(Class<T> clazz, String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
