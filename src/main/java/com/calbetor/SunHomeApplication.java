/*
 * Acts as the process-wide application object: on startup it installs a crash handler, publishes
 * itself in the static Instance, and sets up the request queue, order data, push service, chat
 * helper context and file access, image loader and map SDK. It also holds shared state that
 * screens read and write directly: tracked activities for bulk finishing, the last location fix,
 * selected cells and screen references. Location fixes come from getLocation, which rebuilds the
 * client through initMyLocation and starts it. The listener stores each fix in mLatitude,
 * mLongitude and mStreet and posts it on the default EventBus. showLoginDailog keeps one login
 * dialog and reuses it while the context class stays the same.
 */
package com.calbetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.FileAccessor;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.calbetor.sunhome.HomeActivity_Cx;
import com.calbetor.sunhome.entity.MessageEntity;
import com.calbetor.sunhome.entity.OrderInfo;
import com.calbetor.sunhome.utils.PreferenceHelper;
import com.calbetor.sunhome.utils.VolleyHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.InvalidClassException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SunHomeApplication extends Application {
    private static final String TAG = "SunHomeApplication";
    public static SunHomeApplication Instance = null;
    public static HomeActivity_Cx testActivity = null;
    public static final boolean ISDEBUG = false;
    private VolleyHelper volleyHelper;
    public List<MessageEntity> msgList;
    public OrderInfo orderInfo;
    /**
     * Holds strong references keyed by caller-chosen names; finishSpecActivity finishes every
     * non-null value but leaves the entries in the map, so an entry goes away only when its key is
     * overwritten.
     */
    public static Map<String, Activity> specAcMap = new HashMap<String, Activity>();
    public static void finishSpecActivity() {
        for (Activity ac : specAcMap.values()) {
            if (ac != null) {
                (ac).finish();
            }
        }
    }

    /**
     * Keyed by class name, so a second instance of the same activity class replaces the first
     * one's entry; weak references let a collected activity show up as a null referent instead of
     * being kept alive.
     */
    private HashMap<String, WeakReference<Activity>> mActList = new HashMap<String, WeakReference<Activity>>();

    public void addActivity(Activity activity) {
        if (activity != null) {
            mActList.put(activity.getClass().getName(), new WeakReference<Activity>(activity));
        }
    }

    /**
     * Removal is by class name, so removing any instance drops the entry even if it now points to
     * a newer instance of the same class.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            mActList.remove(activity.getClass().getName());
        }
    }

    /**
     * Entries whose activity was already collected are skipped, and exceptions from finish() are
     * swallowed so the loop reaches every remaining activity; no entries are removed here.
     */
    public void finishAllActivity() {
        for (String key : mActList.keySet()) {
            WeakReference<Activity> activity = mActList.get(key);
            if (activity != null && activity.get() != null) {
                try {
                    activity.get().finish();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Instance is assigned in onCreate, so before that this logs a warning and returns null.
     */
    public static SunHomeApplication getInstance() {
        if (Instance == null) {
            LogUtil.w("[ECApplication] instance is null.");
        }
        return Instance;
    }

    LocationClient mLocClient;

    ArrayList<PoiInfo> list_PoiInfo = new ArrayList<PoiInfo>();
    /**
     * Zero means no fix yet; the listener posts an event only when both coordinates are non-zero.
     */
    public double mLatitude = 0;
    public double mLongitude = 0;
    public String mStreet = "";
    public MyLocationListenner myListener = new MyLocationListenner();

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is installed first so failures in every later setup step reach it.
        Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler(this));
        // Assigned before the remaining setup steps, so getInstance already returns this object
        // while they run.
        Instance = this;
        volleyHelper = VolleyHelper.getInstance(this);
        // Builds the request queue eagerly at startup instead of on the first request.
        volleyHelper.getAPIRequestQueue();

        orderInfo = OrderInfo.getInstance(this);

        initJPush();
        CCPAppManager.setContext(Instance);
        FileAccessor.initFileAccess();
        // Resets the saved chatting contact id to an empty string on every process start.
        setChattingContactId();
        initImageLoader();
        SDKInitializer.initialize(this);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "SunHome_Demo/image");
        // One loader thread below normal priority, LIFO order so the most recently requested image
        // loads first, a weak-reference memory cache and an unbounded disk cache whose file names
        // come from the md5 generator.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPoolSize(1).
                                                                                       threadPriority(Thread.NORM_PRIORITY - 2)
                                                                                       .memoryCache(new WeakMemoryCache()).diskCacheFileNameGenerator(CCPAppManager.md5FileNameGenerator)
                                                                                       .tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiskCache(cacheDir, null, CCPAppManager.md5FileNameGenerator))
                                                                                       .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
        ImageLoader.getInstance().init(config);
    }

    private void setChattingContactId() {
        try {
            ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
        } catch (InvalidClassException e) {
            e.printStackTrace();
        }
    }

    public PreferenceHelper getAppPreferenceHelper() {
        return PreferenceHelper.getInstance(this);
    }

    public String getVersion() {
        // Returned unchanged if the package lookup fails.
        String versionName = "0.0.0";
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public int getVersionCode() {
        // Returned unchanged if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 初始化位置信息
     */
    public void initMyLocation() {
        // A new client is created on every call; the previous one is stopped first.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Although a 1000 ms span asks for periodic fixes, the listener stops the client after the
        // first non-null result, so each getLocation call yields one fix.
        option.setScanSpan(1000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
    }

    /**
     * 自动获取位置信息
     */
    public void getLocation() {
        // Because initMyLocation always replaces the client, the isStarted check runs against the
        // fresh client.
        initMyLocation();
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    /**
     * 定位信息变化监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("zzzz", "onReceiveLocation");
            // On a null result the client asks again and stays running, since the stop at the end
            // is skipped.
            if (location == null) {
                mLocClient.requestLocation();
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            String street = location.getAddrStr();
            mStreet = street;
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            Log.i("sunhome", "mLatitude:" + mLatitude);
            Log.i("sunhome", "mLongitude" + mLongitude);
            // The BDLocation object itself is the event, so subscribers must accept that type; a
            // 0/0 fix still updates the fields but is not posted.
            if (mLatitude != 0 && mLongitude != 0) {
                Log.i("sunhome", "getNearAddress");
                EventBus.getDefault().post(location);
            }

            // Stops after one usable result; the next getLocation call builds and starts a new
            // client.
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    public Activity venderListActivity = null;
    public Activity timeAxActivity = null;
    public Activity dateCellActivity = null;
    public List<Map<String, Object>> selectCells = new ArrayList<>();

    private String dialogContextString;
    private AlertDialog loginDialog;

    /**
     * 提供网络未登录，跳转到登录界面
     *
     * @param context
     */
    public void showLoginDailog(final Context context) {
        Log.i("sunhome", "the  ret is -2  showLoginDailog ");
        // An existing dialog is reused only when the context has the same class as the one that
        // built it; a hidden one is shown again.
        if (loginDialog != null && dialogContextString.equals(context.getClass().toString())){
            if (!loginDialog.isShowing()){
                loginDialog.show();
            }
            return;
        }
        // Class toString gives a value like "class com.calbetor.sunhome.HomeActivity_Cx", which
        // the check above compares against.
        dialogContextString = context.getClass().toString();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("未登陆，请登陆后再继续");
        builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent it = new Intent();
                // Started for result with request code 101, so the calling activity's
                // onActivityResult receives 101; the cast requires the context to be an Activity.
                it.setClassName(context, "com.calbetor.sunhome.LoginWithPasswordActivity");
                ((Activity) context).startActivityForResult(it, 101);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        loginDialog = builder.create();
        loginDialog.show();
    }

    /**
     * Only drops the reference without dismissing, so the next showLoginDailog builds a new
     * dialog.
     */
    public void cancelDialog() {
        loginDialog = null;
    }
}
