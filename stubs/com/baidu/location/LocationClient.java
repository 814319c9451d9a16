// Stand-in for the Baidu location SDK's LocationClient: reports the device position taken from
// the system properties sunhome.lat / sunhome.lng (default 31.238068, 121.481030, People's Square,
// Shanghai), sunhome.radius (default 30 m) and sunhome.addr (the address, given when the option
// asks for it). Fixes reach the registered listeners on the main looper after start() and
// requestLocation(), and again every scan span (>= 1000 ms) while the client stays started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.removeCallbacks(mReport);
        mHandler.post(mReport);
        return 0;
    }

    private BDLocation currentFix() {
        // Fixes come from system properties, not GPS or network, and the option's coordinate type
        // and GPS flag are ignored, unlike the Baidu SDK.
        double lat = Double.parseDouble(System.getProperty("sunhome.lat", "31.238068"));
        double lng = Double.parseDouble(System.getProperty("sunhome.lng", "121.481030"));
        float radius = Float.parseFloat(System.getProperty("sunhome.radius", "30"));
        String addr = mOption.mIsNeedAddress ? System.getProperty("sunhome.addr", "上海市黄浦区人民大道120号") : null;
        return new BDLocation(lat, lng, radius, addr);
    }
}
