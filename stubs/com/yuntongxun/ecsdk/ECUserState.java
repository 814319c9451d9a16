// Stand-in for the YunTongXun SDK's ECUserState: whether a user account is online.
package com.yuntongxun.ecsdk;

public class ECUserState {
    private final String userId;
    private final boolean online;

    public ECUserState(String userId, boolean online) {
        this.userId = userId;
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public String toString() {
        return "ECUserState{userId=" + userId + ", online=" + online + "}";
    }
}
