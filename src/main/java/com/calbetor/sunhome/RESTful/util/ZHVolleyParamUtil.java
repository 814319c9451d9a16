/*
 * Static helper that replaces every space in a string with %20 before the string is sent.
 */
package com.calbetor.sunhome.RESTful.util;

/**
 * 发送Volley参数的处理类.
 */
public class ZHVolleyParamUtil {

    /**
     * 转换字符串为没有空格字符的的专用字符串.
     */
    public static String transformToNoSpaceString(String before){
        String after = before.replace(" ","%20");
        return after;
    }
}
