/*
 * Holds app-wide numeric codes and mutable shared statics; IM_ANYCHAT and IM_YUNTONGXUN are the
 * two values initialIMType can store.
 */
package com.calbetor.sunhome.utils;

public class Constants
{
    public static int logout = 30;// 退出登录
    public static int clientAddress = 20;// 客户地址
    public static int myFavAddress = 40;// 我的收藏地址
    public final static int IM_ANYCHAT = 1;
    public final static int IM_YUNTONGXUN = 2;

    public static long lastTimestamp;

    public static String subTile = null;
}
