/*
 * Receives the auto-update SDK's UI check callbacks and only logs them through LogUtil at error
 * level, both when no update is found and when the check completes.
 */
package com.calbetor.sunhome.service;

import android.content.Context;

import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.calbetor.sunhome.utils.LogUtil;

public class BaiDuCheckUpdateCallback implements UICheckUpdateCallback{
    private String TAG = getClass().getSimpleName();
    private Context mContext;

    @Override
    public void onNoUpdateFound() {
        LogUtil.e(TAG, "onNoUpdateFound");
    }

    @Override
    public void onCheckComplete() {
        LogUtil.e(TAG, "onCheckComplete");
    }
}
