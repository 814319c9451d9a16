// Stand-in for the YunTongXun SDK's ECInitParams: the log-in auth type and log-in mode the app passes.
package com.yuntongxun.ecsdk;

public class ECInitParams {

    public enum LoginAuthType {
        NORMAL_AUTH
    }

    public enum LoginMode {
        FORCE_LOGIN
    }
}
