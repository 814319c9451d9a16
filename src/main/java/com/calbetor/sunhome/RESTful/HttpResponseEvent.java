package com.calbetor.sunhome.RESTful;

import com.android.volley.VolleyError;

/**
 * EventBus event carrying either a parsed response or the VolleyError of one request.
 * The setters return the event so it can be built and posted in one expression.
 */
public class HttpResponseEvent<T> {
    /**
     * Both fields start null and neither setter clears the other, so a receiver cannot rely on
     * exactly one being set.
     */
    private T response;
    private VolleyError volleyError;

    public T getResponse() {
        return response;
    }

    public HttpResponseEvent<T> setResponse(T response) {
        this.response = response;
        return this;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public HttpResponseEvent<T> setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
        return this;
    }
}
