package com.calbetor.sunhome.entity.base;

/**
 * The {ret, desc, data} envelope whose data is a plain string.
 */
public class BaseStringResponse extends BaseResponse {
    public String data;
}
