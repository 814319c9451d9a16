package com.calbetor.sunhome.RESTful.util;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Sends a request through the app's Volley queue and unwraps the {ret, desc, data} reply: data is
 * converted to the type the callback is declared for and handed to onSuccess (ret 0), ret -2 calls
 * onReloginAsked, any other ret or a network error calls onFail with the message to show.
 */
public class ZHHttpUtil {
    private static final String TAG = "ZHHttpUtil";
    private static ZHHttpUtil instance;
    private final Gson gson = new Gson();

    private ZHHttpUtil() {
    }

    public static synchronized ZHHttpUtil getInstance() {
        if (instance == null) {
            instance = new ZHHttpUtil();
        }
        return instance;
    }

    /**
     * params null sends a plain GET; otherwise they are sent with it.
     */
    public <T> void request(String url, Map<String, String> params, final ZHHttpCallBack<T> callBack) {
        final SunHomeApplication app = SunHomeApplication.Instance;
        Response.Listener<ZHHttpResult> listener = new Response.Listener<ZHHttpResult>() {
            @Override
            public void onResponse(ZHHttpResult result) {
                dispatch(result, callBack);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "request failed: " + error);
                if (callBack != null) {
                    callBack.onFail(null, VolleyHelper.getMessage(error, app));
                }
            }
        };
        GsonRequest<ZHHttpResult> request;
        if (params == null) {
            // Without params the token is "", and with params it is null. Both still send the
            // session cookie when the user is logged in.
            request = new GsonRequest<ZHHttpResult>(Request.Method.GET, url, ZHHttpResult.class, "",
                    listener, errorListener);
        } else {
            request = new GsonRequest<ZHHttpResult>(Request.Method.GET, url, ZHHttpResult.class, params,
                    listener, errorListener);
        }
        request.setTag(TAG);
        // Nothing is cached, so every call goes to the server.
        request.setShouldCache(false);
        VolleyHelper.getInstance(app).getAPIRequestQueue().add(request);
    }

    private <T> void dispatch(ZHHttpResult result, ZHHttpCallBack<T> callBack) {
        if (callBack == null) {
            return;
        }
        // -2 is checked first, so a reply asking for a new log-in never reaches onFail.
        if (result.ret == -2) {
            callBack.onReloginAsked();
            return;
        }
        if (result.ret != 0) {
            callBack.onFail(result, result.desc);
            return;
        }
        T des;
        try {
            // data is converted only for ret 0. If its shape does not fit T, onFail gets a fixed
            // message instead of an exception.
            des = gson.fromJson(result.data, dataType(callBack));
        } catch (JsonParseException e) {
            LogUtil.e(TAG, "data does not match the callback's type: " + e);
            callBack.onFail(result, "数据解析错误");
            return;
        }
        callBack.onSuccess(result, des);
    }

    /**
     * The T a callback subclass declares, e.g. List&lt;ServiceType_Cx&gt; for
     * new ZHHttpCallBack&lt;List&lt;ServiceType_Cx&gt;&gt;() {...}.
     */
    private static Type dataType(ZHHttpCallBack<?> callBack) {
        Class<?> c = callBack.getClass();
        // The loop walks up to the class that directly extends ZHHttpCallBack, so a subclass of a
        // typed callback still finds T. A raw callback gives Object, and Gson then builds maps,
        // lists and doubles.
        while (c != null && c.getSuperclass() != ZHHttpCallBack.class) {
            c = c.getSuperclass();
        }
        if (c != null && c.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
