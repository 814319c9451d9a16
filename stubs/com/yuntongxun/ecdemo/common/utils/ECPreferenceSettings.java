// Stand-in for the YunTongXun demo app's ECPreferenceSettings: the preference keys the app writes,
// each with its key name and default value.
package com.yuntongxun.ecdemo.common.utils;

public enum ECPreferenceSettings {
    SETTING_CHATTING_CONTACTID("com.yuntongxun.ecdemo_chatting_contactid", ""),
    SETTINGS_REGIST_AUTO("com.yuntongxun.ecdemo_account", "");

    private final String id;
    private final Object defaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
