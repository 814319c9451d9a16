// Stand-in for the YunTongXun SDK's ECError: the result code of an SDK call (200 is success).
package com.yuntongxun.ecsdk;

public class ECError {
    static final int SUCCESS = 200;

    public int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
