/*
 * Abstract receiver for HTTP results: subclasses must handle success and failure, and may override
 * the empty re-login hook.
 */
package com.calbetor.sunhome.RESTful.util;

/**
 * 接收结果的基础类.
 *
 */
public abstract class ZHHttpCallBack<T> {
    public abstract void onSuccess(ZHHttpResult result, T des);
    public abstract void onFail(ZHHttpResult result, String msg);
    /**
     * 当涉及接口返回需要重新登录的行为时,定义本方法.并在方法中实现重新登录的交互行为.
     */
    public void onReloginAsked(){

    }
}
