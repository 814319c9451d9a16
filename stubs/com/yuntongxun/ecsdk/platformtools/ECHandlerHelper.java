// Stand-in for the YunTongXun SDK's ECHandlerHelper: runs work on a background thread after a delay,
// or on the main looper.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ECHandlerHelper {

    private static ScheduledExecutorService sWorker;

    private static synchronized ScheduledExecutorService worker() {
        if (sWorker == null) {
            sWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ECHandlerHelper");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return sWorker;
    }

    public void postDelayedRunnOnThead(Runnable runnable, long delayMillis) {
        worker().schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postRunnOnUI(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
