package com.calbetor.sunhome.RESTful.util;

import com.google.gson.JsonElement;

/**
 * The {ret, desc, data} envelope of one reply: ret 0 is success, -2 asks for a new log-in, any
 * other value is a failure described by desc. data is kept raw until it is converted to the
 * callback's type.
 */
public class ZHHttpResult {
    public int ret;
    public String desc;
    /**
     * This is null when the reply has no data field, and onSuccess then receives null.
     */
    public JsonElement data;
}
