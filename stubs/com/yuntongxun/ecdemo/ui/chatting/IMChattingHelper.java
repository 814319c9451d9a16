// Stand-in for the YunTongXun demo app's IMChattingHelper: the post-connect IM chores. The stand-in
// SDK holds no profile beyond the ClientUser, no offline messages and no failed downloads, so these
// find nothing to do.
package com.yuntongxun.ecdemo.ui.chatting;

public class IMChattingHelper {
    private static IMChattingHelper sInstance;

    public static synchronized IMChattingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMChattingHelper();
        }
        return sInstance;
    }

    public void getPersonInfo() {
    }

    public static boolean isSyncOffline() {
        return false;
    }

    public static void checkDownFailMsg() {
    }
}
