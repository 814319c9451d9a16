package com.calbetor.sunhome.utils;

import android.content.Context;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calbetor.sunhome.entity.VolleyBitmapCache;
import com.calbetor.utils.NetworkHelper;

/**
 * One Volley request queue (and one image loader over it) for the whole app.
 */
public class VolleyHelper {
    private static VolleyHelper instance;

    private final Context context;
    private RequestQueue apiRequestQueue;
    private ImageLoader imageLoader;

    private VolleyHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The helper of the running application; a new application (as each Robolectric test starts)
     * gets a new queue, and the old one is stopped.
     */
    public static synchronized VolleyHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            if (instance != null && instance.apiRequestQueue != null) {
                instance.apiRequestQueue.stop();
            }
            instance = new VolleyHelper(app);
        }
        return instance;
    }

    public synchronized RequestQueue getAPIRequestQueue() {
        if (apiRequestQueue == null) {
            apiRequestQueue = Volley.newRequestQueue(context);
        }
        return apiRequestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getAPIRequestQueue(), new VolleyBitmapCache());
        }
        return imageLoader;
    }

    /**
     * The text to show the user for a failed request.
     */
    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后再试";
        }
        if (error instanceof NoConnectionError) {
            if (context != null && !NetworkHelper.isConnected(context)) {
                return "无网络连接，请检查网络设置";
            }
            return "无法连接服务器，请稍后再试";
        }
        if (error instanceof AuthFailureError) {
            return "身份验证失败，请重新登录";
        }
        if (error instanceof ServerError) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                return "服务器异常(" + response.statusCode + ")，请稍后再试";
            }
            return "服务器异常，请稍后再试";
        }
        if (error instanceof ParseError) {
            return "数据解析错误";
        }
        if (error != null && error.networkResponse != null) {
            return "网络异常(" + error.networkResponse.statusCode + ")，请稍后再试";
        }
        return "网络不给力，请稍后再试";
    }

    /**
     * Cancels the image request that an earlier get() left in the view's tag, so a recycled view
     * is not overwritten by another item's picture.
     */
    public static void cancelImageRequest(View view) {
        Object tag = view.getTag();
        if (tag instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) tag).cancelRequest();
        }
        view.setTag(null);
    }
}
