/*
 * Builds one Notification from shared settings and posts or cancels it under the single id fixed
 * at construction, so each new post replaces the one already showing instead of adding another.
 * Both public posting methods go through builder, which sets icon, ticker, title, text, timestamp,
 * auto-cancel, an optional tap intent and a defaults mask taken from the sound, vibrate and lights
 * flags. The progress variant then adds a bar before posting. send and clear do nothing when the
 * system gave back no NotificationManager.
 */
package com.calbetor.sunhome.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Posts and clears one status-bar notification (the id given at construction): a one-line
 * message or a progress bar, as the Baidu download callback reports its stages.
 */
public class ZHNotificationUtil {
    private final Context mContext;
    private final int mNotifyId;
    /**
     * May be null when getSystemService returns none, which is why send and clear both check it
     * before use.
     */
    private final NotificationManager mManager;

    public ZHNotificationUtil(Context context, int notifyId) {
        this.mContext = context;
        this.mNotifyId = notifyId;
        this.mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A single-line notification; pendingIntent may be null (then a tap does nothing).
     */
    public void notify_normal_singline(PendingIntent pendingIntent, int smallIcon, String ticker,
                                       String title, String content, boolean sound, boolean vibrate,
                                       boolean lights) {
        Notification.Builder builder = builder(pendingIntent, smallIcon, ticker, title, content,
                sound, vibrate, lights);
        send(builder.build());
    }

    /**
     * A notification with a progress bar at progress percent.
     */
    public void notify_progress(PendingIntent pendingIntent, int smallIcon, String ticker,
                                String title, String content, int progress, boolean sound,
                                boolean vibrate, boolean lights) {
        Notification.Builder builder = builder(pendingIntent, smallIcon, ticker, title, content,
                sound, vibrate, lights);
        // The maximum is 100 and the bar is determinate, so progress is read as a percent: 40
        // fills the bar to 40%.
        builder.setProgress(100, progress, false);
        // While below 100 the notification is ongoing and cannot be swiped away; at 100 it becomes
        // dismissable and, with auto-cancel, a tap removes it.
        builder.setOngoing(progress < 100);
        send(builder.build());
    }

    public void clear() {
        if (mManager != null) {
            mManager.cancel(mNotifyId);
        }
    }

    /**
     * The one-argument Notification.Builder constructor is deprecated in newer Android versions.
     */
    @SuppressWarnings("deprecation")
    private Notification.Builder builder(PendingIntent pendingIntent, int smallIcon, String ticker,
                                         String title, String content, boolean sound,
                                         boolean vibrate, boolean lights) {
        Notification.Builder builder = new Notification.Builder(mContext)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // The three flags are ORed into one mask. For example, sound and lights on with vibrate
        // off gives DEFAULT_SOUND | DEFAULT_LIGHTS, and all three off leaves 0, a silent post.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        builder.setDefaults(defaults);
        return builder;
    }

    private void send(Notification notification) {
        if (mManager != null) {
            // Reusing mNotifyId makes the system update the existing entry rather than stack a new
            // one.
            mManager.notify(mNotifyId, notification);
        }
    }
}
