package com.calbetor;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's crash handler: writes the uncaught exception with its stack to crash.log in the app's
 * files, then hands it to the handler that was installed before (the system's, which ends the
 * process).
 */
public class AppException implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppException";
    private static final String LOG_FILE = "crash.log";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppException(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        this.mContext = context;
        this.mDefaultHandler = defaultHandler;
    }

    public static AppException getAppExceptionHandler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // a handler installed by an earlier start is replaced, not chained behind the new one
        if (current instanceof AppException) {
            current = ((AppException) current).mDefaultHandler;
        }
        // The application context is kept because this handler outlives the component that
        // installs it. When that context is null, the given one is used.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new AppException(app, current);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // The log is written before the earlier handler runs, because the system handler ends the
        // process.
        saveErrorLog(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveErrorLog(Thread thread, Throwable ex) {
        PrintWriter pw = null;
        try {
            File file = new File(mContext.getFilesDir(), LOG_FILE);
            // true means append, so crash.log keeps every crash, each under its own dashed header
            // line.
            pw = new PrintWriter(new FileWriter(file, true));
            pw.println("--------------------"
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                    + " thread " + thread.getName());
            ex.printStackTrace(pw);
        } catch (IOException e) {
            // A failed write is only logged, so the crash still reaches the earlier handler.
            Log.e(TAG, "cannot write " + LOG_FILE, e);
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }
}
