// Stand-in for the YunTongXun SDK's ECVoIPCallManager: only the call types the app asks for.
package com.yuntongxun.ecsdk;

public interface ECVoIPCallManager {

    enum CallType {
        VIDEO
    }
}
