/*
 * Creates the app's notification channel and posts notifications through a NotificationManager
 * fetched once from the application context in the static initializer. createChannel has to run
 * before showNotification, because it sets the shared channelId used by every notification built
 * here. Until then channelId stays empty. showNotification chooses icons by API level, forces all
 * system defaults and attaches the caller's PendingIntent as the tap action.
 */
package com.meituan.retail.elephant.initimpl.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dianping.base.push.pushservice.f;
import com.meituan.retail.client.android.AppDelegate;

public enum NotificationHandler {
    INSTANCE;
    private static NotificationManager notificationManager;
    /**
     * Public and mutable; each createChannel call overwrites it. For example, the name "x" gives
     * "x.primary".
     */
    public static String channelId;
    static{
        notificationManager = (NotificationManager) AppDelegate.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        channelId = "";
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(String name) {
        // The id is assigned on every API level, even though a channel object is only created on O
        // and later.
        channelId = name + ".primary";

        // Notification channels exist only from API 26. On older levels NotificationCompat ignores
        // the channel id passed to its builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId, "primary_channel", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // If the system service lookup returned null, no channel is created, but channelId is
            // still set.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mNotificationChannel);
            }
        }
    }

    public void showNotification(int notificationId, CharSequence title, CharSequence msg, PendingIntent pendingIntent) {
        // setAutoCancel removes the notification once the user taps it.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppDelegate.getAppContext(), channelId)
                .setAutoCancel(true)
                .setTicker(msg)
                .setContentTitle(title)
                .setContentText(msg);

        // The two branches differ in small icon and in the extra setting: before Lollipop a
        // priority is set, while Lollipop and later set an accent colour instead. Both decode the
        // same large icon resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), f.g.f())).
                    setSmallIcon(f.g.g());
            mBuilder.setPriority(2);
        } else {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(AppDelegate.getAppContext().getResources(), f.g.f())).
                    setSmallIcon(f.g.h()).setColor(AppDelegate.getAppContext().getResources().getColor(f.g.i()));
        }

        Notification notification = mBuilder.build();
        // Assigned after build(), so it overrides any defaults the builder set: sound, vibration
        // and lights all use system defaults.
        notification.defaults = Notification.DEFAULT_ALL;
        // Set directly on the built notification; a tap therefore sends the caller's
        // PendingIntent.
        notification.contentIntent = pendingIntent;
        // Posting again with an id that is already showing replaces that notification. Pushes
        // sharing a channel or message id therefore collapse into one.
        notificationManager.notify(notificationId, notification);
    }
}
