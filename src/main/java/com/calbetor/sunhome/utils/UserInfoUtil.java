/*
 * Keeps the current user's profile in the app-private SharedPreferences file named by SP_NAME,
 * with one static getter and setter per key. Every call reopens that file through
 * getSharedPreferences, and every save writes one key with its own synchronous commit.
 * saveCurUserLoginResultInfo copies a login result into six of these keys. Getters fall back to 0
 * or "" when a key is absent, so those values also mean "no user". clearCookie resets only the
 * login keys, while clearAll empties the whole file.
 */
package com.calbetor.sunhome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbetor.sunhome.entity.CertifyInfo;

/**
 * 当前用户数据的本地存储
 */
public class UserInfoUtil {

    /**
     * Every key below lives in this one preference file, so renaming it makes all previously saved
     * values unreachable.
     */
    private static final String SP_NAME = "sunhome";
    private static final String USER_CUSTOMER_ID = "customerId";
    private static final String USER_AUTH_MARK = "authMark";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_NAME = "customerName";
    private static final String USER_CARD_ID = "card_id";
    private static final String USER_PHONE = "phone";
    private static final String USER_ADDRESS = "contact_address";
    private static final String USER_SEX = "sex";
    private static final String USER_HOUSE_STREET_ID = "houseStreetId";

    private static String TAG = "UserInfoUtil  调试";

    /**
     * certifyInfo must be non-null because the log line already dereferences it. The six fields
     * are committed one at a time, not as a single edit. Avatar, sex and house street id are left
     * as they were.
     */
    public static void saveCurUserLoginResultInfo(Context context, CertifyInfo certifyInfo) {
        LogUtil.e(TAG, context.toString() + "   saveCurUserLoginResultInfo " + certifyInfo.getCustomerId());
        saveCurUserAuthMark(context, certifyInfo.getAuthMark());
        saveCurUserCustomerId(context, certifyInfo.getCustomerId());
        saveCurUserName(context, certifyInfo.getConsumerName());
        saveCurUserCardId(context, certifyInfo.getIdNumber());
        saveCurUserMobliePhone(context, certifyInfo.getMobilePhone1());
        saveCurUserContactAddress(context, certifyInfo.getContactAddress());
    }

    //获取本地配置文件
    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app's own user id.
        SharedPreferences settings = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return settings;
    }

    //获取用户信息
    public static int getCurUserCustomerId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Returns 0 both when no id was ever saved and after clearCookie, which writes 0
        // explicitly.
        int custId = sp.getInt(USER_CUSTOMER_ID, 0);
        LogUtil.e(TAG, "getCurUserCustomerId == " + custId);
        return custId;
    }

    public static String getCurUserAuthMark(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // "" is returned when nothing was saved; clearCookie also writes "", so both cases look
        // the same to callers.
        String authMark = sp.getString(USER_AUTH_MARK, "");
        return authMark;
    }

    public static String getCurUserName(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String customerName = sp.getString(USER_NAME, "");
        return customerName;
    }

    public static String getCurUseAvatar(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String avatar = sp.getString(USER_AVATAR, "");
        return avatar;
    }

    //保存用户信息
    public static void saveCurUserCustomerId(Context context, int customerId) {
        LogUtil.e(TAG, context.toString() + "   saveCurUserCustomerId" + customerId);
        SharedPreferences settings = getSharedPreferences(context);
        // commit() writes to disk synchronously on the calling thread; its boolean result is not
        // checked.
        settings.edit().putInt(USER_CUSTOMER_ID, customerId).commit();
    }

    public static void saveCurUserAuthMark(Context context, String authMark) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_AUTH_MARK, authMark).commit();
    }

    public static void saveCurUserName(Context context, String customerName) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_NAME, customerName).commit();
    }

    public static void saveCurUserSex(Context context, String sex) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_SEX, sex).commit();
    }

    public static String getCurUserSex(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String sexStr = sp.getString(USER_SEX, "");
        return sexStr;
    }

    public static void saveCurUserCardId(Context context, String cardId) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_CARD_ID, cardId).commit();
        // A second copy goes under "card_id" + "_old" = "card_id_old". clearCookie does not touch
        // it, so getLastUserCardId still returns the last card id after a logout; only clearAll
        // removes it.
        settings.edit().putString(USER_CARD_ID + "_old", cardId).commit();
    }

    private static void saveCurUserMobliePhone(Context context, String mobilePhone1) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_PHONE, mobilePhone1).commit();
    }

    public static String getCurUserMobliePhone(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String idCardStr = sp.getString(USER_PHONE, "");
        return idCardStr;
    }

    private static void saveCurUserContactAddress(Context context, String contactAddress) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_ADDRESS, contactAddress).commit();
    }

    public static String getCurUserContactAddress(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String idCardStr = sp.getString(USER_ADDRESS, "");
        return idCardStr;
    }

    private static void saveCurUserHouseStreetId(Context context, String houseStreetId) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_HOUSE_STREET_ID, houseStreetId).commit();
    }

    public static String getCurUserHouseStreetId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String houseStreetId = sp.getString(USER_HOUSE_STREET_ID, "");
        LogUtil.e(TAG, "houseStreetId = " + houseStreetId);
        return houseStreetId;
    }

    public static String getCurUserCardId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        String idCardStr = sp.getString(USER_CARD_ID, "");
        return idCardStr;
    }

    public static String getLastUserCardId(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // Reads the copy written by saveCurUserCardId, not USER_CARD_ID itself.
        return sp.getString(USER_CARD_ID + "_old", "");
    }

    public static String getUserEmergencyPhone(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        // The key is an inline literal rather than one of the constants above;
        // setUserEmergencyPhone must use the same spelling.
        String idCardStr = sp.getString("USER_911_CALL", "");
        return idCardStr;
    }

    public static void setUserEmergencyPhone(Context context, String phone) {
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString("USER_911_CALL", phone).commit();
    }

    public static void saveCurUserAvatar(Context context, String avatar) {
        LogUtil.e(TAG, "需要保存的头像是:" + avatar);
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(USER_AVATAR, avatar).commit();
    }

    public static void clearCookie(Context context) {
        // Only the auth mark and customer id are reset; name, card id, phone, address, avatar, sex
        // and the emergency phone stay stored.
        LogUtil.e(TAG, context.toString() + "    clearCookie()  调用");
        saveCurUserAuthMark(context, "");
        saveCurUserCustomerId(context, 0);
    }

    public static void clearAll(Context context) {
        LogUtil.e(TAG, context.toString() + "    clearAll()  调用");
        // clear() then removes every key in the file, including "card_id_old" and "USER_911_CALL",
        // so the file is empty afterwards.
        clearCookie(context);
        SharedPreferences settings = getSharedPreferences(context);
        settings.edit().clear().commit();
    }

    /**
     * Dumps each stored field to the error log, one line per getter.
     */
    public static void test(Context context) {
        LogUtil.e(TAG, "getCurUserCustomerId : " + getCurUserCustomerId(context));
        LogUtil.e(TAG, "getCurUseAvatar : " + getCurUseAvatar(context));
        // 认证标记不输出明文
        String authMark = getCurUserAuthMark(context);
        // A stored auth mark such as "abc" is logged as "***"; an empty one is logged as "".
        LogUtil.e(TAG, "getCurUserAuthMark : " + (authMark != null && authMark.length() > 0 ? "***" : ""));
        LogUtil.e(TAG, "getCurUserName : " + getCurUserName(context));
        LogUtil.e(TAG, "getCurUserCardId : " + getCurUserCardId(context));
        LogUtil.e(TAG, "getCurUserContactAddress : " + getCurUserContactAddress(context));
        LogUtil.e(TAG, "getCurUserHouseStreetId : " + getCurUserHouseStreetId(context));
        LogUtil.e(TAG, "getCurUserMobliePhone : " + getCurUserMobliePhone(context));
        LogUtil.e(TAG, "getCurUserSex : " + getCurUserSex(context));
    }
}
