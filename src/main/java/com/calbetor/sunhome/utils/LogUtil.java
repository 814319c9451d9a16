/*
 * Wraps android.util.Log at debug, warning, error, info and verbose levels, with overloads that
 * default the tag to DEFAULT_TAG. Every method checks LOGGABLE first. Because it is a compile-time
 * false constant, every call does nothing and nothing logged through this class reaches logcat.
 * Callers still build their message strings before calling.
 */
package com.calbetor.sunhome.utils;

public class LogUtil
{

    /**
     * The single switch for all output here; set it to true to let messages reach logcat.
     */
    private static final boolean LOGGABLE = false;

    public static final String DEFAULT_TAG = "SunHome";

    public static void d(String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.d(DEFAULT_TAG, msg);
        }
    }

    public static void d(String tag, String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.w(DEFAULT_TAG, msg);
        }
    }

    public static void w(String tag, String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr)
    {
        if (LOGGABLE)
        {
            android.util.Log.e(tag, msg, tr);
        }
    }

    public static void e(String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.e(DEFAULT_TAG, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.e(tag, msg);
        }
    }

    public static void i(String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.i(DEFAULT_TAG, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.i(tag, msg);
        }
    }

    public static void v(String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.v(DEFAULT_TAG, msg);
        }
    }

    public static void v(String tag, String msg)
    {
        if (LOGGABLE)
        {
            android.util.Log.v(tag, msg);
        }
    }
}
