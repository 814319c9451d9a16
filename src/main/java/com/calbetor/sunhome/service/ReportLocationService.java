/*
 * Reports the device's location for one order every 30 seconds while the service runs. Each Timer
 * tick posts a message to a background HandlerThread, which asks the application for a location.
 * The fix comes back as an EventBus event on the main thread and is sent, with the order ID and
 * the current user's credentials, as a Volley GET request. A reply whose ret is not 1 stops the
 * service, and onDestroy then tears down the timer, the thread and the EventBus registration.
 */
package com.calbetor.sunhome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.calbetor.SunHomeApplication;
import com.calbetor.sunhome.RESTful.GsonRequest;
import com.calbetor.sunhome.entity.base.BaseResponse;
import com.calbetor.sunhome.utils.UserInfoUtil;
import com.calbetor.sunhome.utils.VolleyHelper;
import com.calbetor.sunhome.utils.WorldData;
import com.calbetor.sunhome.utils.ZHDeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class ReportLocationService extends Service implements Handler.Callback {
    static final String TAG = "ReportLocation";

    private HandlerThread mHandlerThread;
    private Handler mCommandHandler;

    /**
     * Starts the service with the order to report for, or hands the order to an already running
     * instance; only a start that finds no order ID stored takes effect.
     */
    public static void startReportService(Context context, String orderID) {
        Intent reportIntent = new Intent(context, ReportLocationService.class);
        reportIntent.putExtra("orderID", orderID);

        context.startService(reportIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        mCommandHandler = new Handler(mHandlerThread.getLooper(), this);

        Log.i(TAG, "Report Location Server onCreate!");
        // The check keeps the same instance from being registered twice, which EventBus rejects
        // with an exception; registration is what delivers location events to onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first stops new messages from being posted to the handler whose
        // looper is quit next.
        freeTimer();
        mHandlerThread.quit();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            String newID = intent.getStringExtra("orderID");
            // An order ID is accepted only while none is stored; a missing or empty extra leaves
            // the field empty, so a later start can still set it, and createTimer does nothing
            // once a timer exists.
            if ((TextUtils.isEmpty(orderID))) {
                orderID = newID;
                Log.i(TAG, "Report Location Server onStartCommand with ordid:" + orderID);

                createTimer();
            } else {
                Log.w(TAG, "Report Location Server onStartCommand with twice!!");
            }
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * State shared by the start, timer and report paths: the order being reported, and the timer
     * with its task, which are null until createTimer runs and again after freeTimer.
     */
    String orderID = "";
    Timer timer = null;
    TimerTask timerTask = null;

    private void createTimer() {
        Log.w(TAG, "CREATE TIMER ? " + (timer == null));
        if (null == timer) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.w(TAG, "ON TIMER Action !");

                    Message updateLocation = Message.obtain();
                    updateLocation.what = 0;
                    mCommandHandler.sendMessage(updateLocation);
                }
            };

            // The first tick comes after 1000 ms and then every 30000 ms; the task runs on the
            // Timer's own thread and only hands the work over to the handler thread.
            timer.schedule(timerTask, 1000, 30000);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        updateMyLocation();
        return true;
    }

    private void updateMyLocation() {
        SunHomeApplication.getInstance().getLocation();
    }

    /**
     * EventBus calls this on the main thread for every BDLocation posted to the default bus,
     * whoever requested it.
     */
    public void onEventMainThread(BDLocation myLocation) {
        Log.i(TAG, "Location Update ok!");
        onMyLocationUpdated(myLocation);
    }

    protected double mLatitude;
    protected double mLongitude;

    protected void onMyLocationUpdated(BDLocation myLocation) {
        mLatitude = myLocation.getLatitude();
        mLongitude = myLocation.getLongitude();

        // Reports only when both coordinates are strictly positive, so a fix of 0,0 is dropped.
        if ((mLatitude > 0) & (mLongitude > 0)) {
            reportMyLocation(mLatitude, mLongitude);
        }
    }

    protected void stopReport() {
        stopSelf();
    }

    private void freeTimer() {
        Log.w(TAG, "FREE TIMER ? " + (timer == null));

        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void reportMyLocation(double latitude, double longitude) {

        if (ZHDeviceUtil.isNetworkConnected(this)) {
            String BaseHttp = WorldData.BaseHttp2 + "VolunteerMgrAction!submitVolunteerLoc.action?customer_id=%s&authMark=%s&order_id=%s&loc_lng=%s&loc_lat=%s&loc_type=1";

            String authMark = UserInfoUtil.getCurUserAuthMark(this);
            int customerID = UserInfoUtil.getCurUserCustomerId(this);

            // Placeholders are filled in the order customer ID, authMark, order ID, longitude,
            // latitude; the doubles go through %s, so they appear in their Double.toString form,
            // e.g. 113.9 stays 113.9.
            String strReq = String.format(BaseHttp, customerID, authMark, orderID, longitude, latitude);
            Log.i(TAG, "report location for order:" + orderID);

            GsonRequest<BaseResponse> request = new GsonRequest<>(
                    Request.Method.GET, strReq, BaseResponse.class, "",
                    new Response.Listener<BaseResponse>() {
                        @Override
                        public void onResponse(BaseResponse response) {
                            Log.i(TAG, "response:" + response.ret);

                            // 退出上报的地理消息
                            if (response.ret != 1) {
                                // Any ret other than 1 ends the service, and with it the timer, so
                                // reporting stops until a new start arrives.
                                stopReport();
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are only logged; the timer keeps running and the next
                            // tick retries.
                            Log.e(TAG, error.getMessage(), error);
                        }
                    });

            VolleyHelper.getInstance(this).getAPIRequestQueue().add(request);
        }
    }
}
