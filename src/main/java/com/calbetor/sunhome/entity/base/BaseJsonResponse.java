package com.calbetor.sunhome.entity.base;

/**
 * The {ret, desc, data} envelope whose data is parsed as T (a subclass fixes T, e.g.
 * OutGoingOrderInfoRnt extends BaseJsonResponse&lt;OutGoingOrderInfo&gt;); data may be null.
 */
public class BaseJsonResponse<T> extends BaseResponse {
    public T data;

    public int getRet() {
        return ret;
    }

    public T getData() {
        return data;
    }
}
