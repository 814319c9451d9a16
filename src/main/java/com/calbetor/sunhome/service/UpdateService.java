/*
 * Downloads an APK from a URL in the background, shows its progress in a notification and opens
 * the file when done. startDownload queues an intent, and IntentService runs onHandleIntent on its
 * worker thread one intent at a time; download streams the response into a dated file in the
 * download directory. Results travel as messages to DownloadHandler, which is created in onCreate
 * and so bound to the main looper; it updates or cancels the notification and posts an
 * UpdateResult on EventBus. nm is fetched in onHandleIntent, before showProgress and the handler
 * use it.
 */
package com.calbetor.sunhome.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.calbetor.sunhome.R;
import com.calbetor.sunhome.utils.DateUtil;
import com.calbetor.sunhome.utils.LogUtil;
import com.calbetor.sunhome.utils.Utils;
import com.calbetor.utils.IOHelper;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateService extends IntentService {
    private static final String TAG = UpdateService.class.getSimpleName();
    /**
     * A single id shared by showProgress, updateProgress and every cancel, so they all act on the
     * same notification.
     */
    private static final int NOTIFICATION_PROGRESS_ID = -12345;
    /**
     * Message codes sent from the worker thread to DownloadHandler; the two negative ones become
     * the UpdateResult codes -1 and -2.
     */
    private static final int MSG_PROGRESS = 0;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_SERVER_404 = -1;
    private static final int MSG_SERVER_IO = -2;

    private void log(String log) {
        Log.d(TAG, log);
    }

    /**
     * Values of the type extra read in onHandleIntent.
     */
    public static final int TYPE_CHECK = 0;
    public static final int TYPE_DOWNLOAD = 1;
    private NotificationManager nm;
    private Notification notification;
    private Handler mHandler;

    public UpdateService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created on the main thread, so its messages are handled there rather than on the
        // IntentService worker.
        mHandler = new DownloadHandler();
    }

    public static void startDownload(Context context, String url) {
        Intent downloadIntent = new Intent(context, UpdateService.class);
        downloadIntent.putExtra("type", UpdateService.TYPE_DOWNLOAD);
        downloadIntent.putExtra("url", url);
        context.startService(downloadIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // An intent with no type extra is treated as a check.
        int type = intent.getIntExtra("type", TYPE_CHECK);
        if (type == TYPE_CHECK) {
            check();
        } else if (type == TYPE_DOWNLOAD) {
            String url = intent.getStringExtra("url");
            log("onHandleIntent TYPE_DOWNLOAD url=" + url);
            download(url);
        }
    }

    private void check() {

    }

    private void download(String url) {

        showProgress();
        InputStream is = null;
        BufferedOutputStream bos = null;
        File file;
        try {
            long totalLen;
            long recLen = 0;
            long lastTime = 0;

            HttpClient client = new DefaultHttpClient();
            HttpParams httpParams = client.getParams();
            // Connecting and each socket read give up after 3000 ms; the timeout is raised as an
            // IOException and takes the MSG_SERVER_IO path.
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            HttpConnectionParams.setSoTimeout(httpParams, 3000);
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            int res = response.getStatusLine().getStatusCode();
            // Any status other than 200, not only 404, is reported as MSG_SERVER_404 and ends the
            // download before a file is created.
            if (res != 200) {
                Message msg = new Message();
                msg.what = MSG_SERVER_404;
                mHandler.sendMessage(msg);
                return;
            }

            totalLen = response.getEntity().getContentLength();
            is = response.getEntity().getContent();
            // The file name embeds the current date through DateUtil.formatDateFileName, inside
            // the directory that IOHelper returns.
            file =
                    new File(IOHelper.getDownloadDir(this), "ztesunhome_"
                            + DateUtil.formatDateFileName(new Date()) + ".apk");
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[8196];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                recLen += len;
                // Computed for every chunk; for example, 500000 of 2000000 bytes gives 25.
                int percent = (int) (100.0 * recLen / totalLen);
                // Throttles progress messages to at most one per 3000 ms; because lastTime starts
                // at 0, the first chunk always sends one.
                if (System.currentTimeMillis() - lastTime < 3000) {
                    continue;
                }
                lastTime = System.currentTimeMillis();
                Message msg = mHandler.obtainMessage(MSG_PROGRESS);
                msg.arg1 = percent;
                mHandler.sendMessage(msg);
            }
            bos.flush();

            // Success is posted only when the received bytes reach the declared length, and the
            // message data carries the file's absolute path.
            if (recLen >= totalLen) {
                Message msg = new Message();
                msg.what = MSG_SUCCESS;
                msg.getData().putString("filename", file.getAbsolutePath());
                mHandler.sendMessage(msg);
            }
        } catch (IOException e) {
            Message msg = new Message();
            msg.what = MSG_SERVER_IO;
            mHandler.sendMessage(msg);
            LogUtil.d(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the non-200 return: it removes the progress
            // notification and closes both streams.
            nm.cancel(NOTIFICATION_PROGRESS_ID);
            IOHelper.forceClose(is);
            IOHelper.forceClose(bos);
        }
    }

    private void showProgress() {
        notification = new Notification(R.drawable.ic_notify_download, "正在下载中兴健康平台商户端新版本", System.currentTimeMillis());
        // Ongoing keeps the notification from being swiped away while the download runs.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(), 0);
        notification.contentIntent = contentIntent;
        RemoteViews contentView = new RemoteViews(this.getPackageName(),
                R.layout.download_notification);
        contentView.setTextViewText(R.id.download_notification_text, "正在下载中兴健康平台商户端 0%");
        // The progress bar's maximum is 100, so the percent values from download map onto it
        // directly.
        contentView.setProgressBar(R.id.download_notification_progress, 100, 0,
                false);
        notification.contentView = contentView;
        nm.notify(NOTIFICATION_PROGRESS_ID, notification);
    }

    private void updateProgress(int percent) {
        // A fresh RemoteViews replaces the content each time, and notifying again under the same
        // id updates the existing notification in place.
        RemoteViews contentView = new RemoteViews(this.getPackageName(),
                R.layout.download_notification);
        contentView.setTextViewText(R.id.download_notification_text, "正在下载中兴健康平台商户端 "
                + percent + "%");
        contentView.setInt(R.id.download_notification_progress, "setProgress",
                percent);
        notification.contentView = contentView;
        nm.notify(NOTIFICATION_PROGRESS_ID, this.notification);
    }


    /**
     * Runs on the main looper and turns each worker message into a notification change and, for
     * the final outcomes, an UpdateResult posted on EventBus.
     */
    private class DownloadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                int progress = msg.arg1;
                updateProgress(progress);
            } else if (MSG_SUCCESS == msg.what) {
                // 下载完成
                nm.cancel(NOTIFICATION_PROGRESS_ID);
                String filePath = msg.getData().getString("filename");
                // Passes the downloaded file's path to Utils.open before announcing success.
                Utils.open(UpdateService.this, filePath);
                UpdateResult rsResult = new UpdateResult(1, "新版本下载成功!");
                EventBus.getDefault().post(rsResult);
            } else if (MSG_SERVER_404 == msg.what) {
                nm.cancel(NOTIFICATION_PROGRESS_ID);

                UpdateResult rsResult = new UpdateResult(-1, "下载中兴健康平台商户端新版本失败,服务器异常:(");
                EventBus.getDefault().post(rsResult);
            } else if (MSG_SERVER_IO == msg.what) {
                nm.cancel(NOTIFICATION_PROGRESS_ID);

                UpdateResult rsResult = new UpdateResult(-2, "下载中兴健康平台商户端新版本失败,服务器无响应:(");
                EventBus.getDefault().post(rsResult);
            }
        }

    }

    /**
     * Result posted on EventBus, with code 1 for success, -1 for a non-200 status and -2 for an
     * IOException; as a non-static inner class, each instance keeps a reference to the service.
     */
    public class UpdateResult {
        public int code;
        public String msg;

        public UpdateResult(int code, String msg) {
            this.msg = msg;
            this.code = code;
        }
    }
}
