/*
 * Base class for GET requests whose JSON reply is parsed into the type argument T. Each instance
 * is its own success and error listener. startRequest builds a GsonRequest, tags it with reqTag,
 * turns caching off and queues it, so cancelFlyRequest can cancel every queued request that shares
 * the tag.
 */
package com.calbetor.sunhome.RESTful;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;

public class SimpleVolleyReq<T> implements Response.Listener<T>,Response.ErrorListener {
    protected RequestQueue volleyQueue;
    protected String reqTag = "SimpleVolleyReq";


    public  SimpleVolleyReq(RequestQueue queue, String reqTag){
        volleyQueue = queue;
        this.reqTag = reqTag;
    }

    public void startRequest(String url, String cookieToken, Boolean cache){
        Request<T> doRequest = buildRequest(url,cookieToken);
        doRequest.setTag(reqTag);
        doRequest.setShouldCache(false);
        volleyQueue.add(doRequest);
    }

    public void cancelFlyRequest(){
        volleyQueue.cancelAll(reqTag);
    }


    protected Request<T> buildRequest(String url, String cookieToken){
        // The response class comes from the generic superclass, so this only works on a subclass
        // that names a concrete type. For example, NewVersionCheckReq extends
        // SimpleVolleyReq<VersionInfo> resolves to VersionInfo.class.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        GsonRequest<T> request = new GsonRequest<>(Request.Method.GET,url,entityClass,cookieToken,this,this);


        return request;
    }

    public void onResponse(T response) {
        HttpResponseEvent<T> event=new HttpResponseEvent<T>();
        event.setResponse(response);
    }

    public void onErrorResponse(VolleyError error) {
        HttpResponseEvent<T> event=new HttpResponseEvent<T>();
        event.setVolleyError(error);
    }

}
