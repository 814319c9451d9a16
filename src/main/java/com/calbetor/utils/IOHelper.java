package com.calbetor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers: where downloads go, and closing streams without caring about failures.
 */
public class IOHelper {

    /**
     * The app's download folder on external storage, or under its private files when that is not
     * mounted; created when missing.
     */
    public static File getDownloadDir(Context context) {
        File dir = null;
        // The external folder is tried only when storage is mounted. getExternalFilesDir can still
        // return null, and then the private folder is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned path may not exist.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Null is accepted and ignored.
     */
    public static void forceClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more can be done with a stream that fails to close
        }
    }
}
