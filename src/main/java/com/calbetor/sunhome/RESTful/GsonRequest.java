/*
 * A Volley request that parses the reply body with Gson into the given class and passes it to the
 * listener. One constructor takes a ready URL and a cookie token; the other builds the query
 * string from a map and uses a null token. getHeaders adds the saved session as a Cookie for any
 * token except "cooki-none". A body that cannot be decoded, or that parses to null, becomes a
 * ParseError for the error listener.
 */
package com.calbetor.sunhome.RESTful;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request whose body is parsed by Gson into clazz.
 * The cookie token decides whether the saved session (the customerId and authMark that
 * UserInfoUtil keeps, which UserInfoUtil.clearCookie resets) goes out as a Cookie header:
 * "cooki-none" sends none, any other token sends it when the user is logged in.
 */
public class GsonRequest<T> extends Request<T> {
    private static final String COOKIE_NONE = "cooki-none";

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final String cookieToken;
    private final Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, String cookieToken,
                       Listener<T> listener, ErrorListener errorListener) {
        // The cookie token is kept as given; "cooki-none" turns the Cookie header off, and any
        // other value leaves it on.
        super(method, url, errorListener);
        this.clazz = clazz;
        this.cookieToken = cookieToken;
        this.listener = listener;
    }

    /** The params go in the query string (the callers send GETs, which carry no body). */
    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                       Listener<T> listener, ErrorListener errorListener) {
        // The query is built before super runs, so getUrl already includes it.
        super(method, appendQuery(url, params), errorListener);
        this.clazz = clazz;
        // A null token is not COOKIE_NONE, so requests built this way also carry the session
        // cookie when the user is logged in.
        this.cookieToken = null;
        this.listener = listener;
    }

    private static String appendQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // A null key or value is sent as an empty string; URLEncoder encodes a space as "+".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch returns the text
            // unencoded only in theory.
            return s;
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a HashMap because Volley's base getHeaders returns an empty map that cannot
        // be written to.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (!COOKIE_NONE.equals(cookieToken)) {
            SunHomeApplication app = SunHomeApplication.Instance;
            if (app != null) {
                int customerId = UserInfoUtil.getCurUserCustomerId(app);
                String authMark = UserInfoUtil.getCurUserAuthMark(app);
                // A customerId of 0 or an empty authMark counts as logged out, so no header is
                // sent; for example, customerId 42 with authMark "ab" gives "customerId=42;
                // authMark=ab".
                if (customerId != 0 && authMark != null && authMark.length() > 0) {
                    headers.put("Cookie", "customerId=" + customerId + "; authMark=" + authMark);
                }
            }
        }
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            T result = gson.fromJson(json, clazz);
            // Gson returns null for an empty body, which is reported as a parse error so the
            // listener never receives null.
            if (result == null) {
                return Response.error(new ParseError(new JsonSyntaxException("empty body")));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // With no listener, the parsed result is simply dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
