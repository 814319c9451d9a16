// Stand-in for the YunTongXun demo app's CCPAppManager: holds the app context and the logged-in
// ClientUser in memory; chat and VoIP requests open no screen, they are only recorded (last target).
package com.yuntongxun.ecdemo.common;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

public class CCPAppManager {

    public static final FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();

    private static Context sContext;
    private static ClientUser sClientUser;

    private static String sLastChattingContactId;
    private static String sLastChattingName;
    private static String sLastCallContactId;
    private static ECVoIPCallManager.CallType sLastCallType;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setClientUser(ClientUser user) {
        sClientUser = user;
    }

    public static ClientUser getClientUser() {
        return sClientUser;
    }

    public static void startChattingAction(Context context, String contactId, String name) {
        sLastChattingContactId = contactId;
        sLastChattingName = name;
    }

    public static void callVoIPAction(Context context, ECVoIPCallManager.CallType callType,
                                      String nickname, String contactId, boolean flag) {
        sLastCallType = callType;
        sLastCallContactId = contactId;
    }

    public static String getLastChattingContactId() {
        return sLastChattingContactId;
    }

    public static String getLastChattingName() {
        return sLastChattingName;
    }

    public static String getLastCallContactId() {
        return sLastCallContactId;
    }

    public static ECVoIPCallManager.CallType getLastCallType() {
        return sLastCallType;
    }
}
