// Stand-in for the YunTongXun demo app's ECPreferences: saves an ECPreferenceSettings value into the
// app's shared preferences; a value of another type than the setting's default is refused.
package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yuntongxun.ecdemo.common.CCPAppManager;

import java.io.InvalidClassException;

public class ECPreferences {

    private static SharedPreferences getSharedPreferences() {
        Context context = CCPAppManager.getContext();
        return context.getSharedPreferences(context.getPackageName() + "_ecdemo", Context.MODE_PRIVATE);
    }

    public static void savePreference(ECPreferenceSettings setting, Object value, boolean commit)
            throws InvalidClassException {
        Object def = setting.getDefaultValue();
        if (value != null && def != null && !def.getClass().isInstance(value)) {
            throw new InvalidClassException(setting.getId() + " takes " + def.getClass().getName()
                    + ", not " + value.getClass().getName());
        }
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        String key = setting.getId();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            throw new InvalidClassException(value.getClass().getName() + " cannot be saved");
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
