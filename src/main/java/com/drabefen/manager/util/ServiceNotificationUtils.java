/*
 * Posts or cancels one ongoing notification under a fixed id, so a new post replaces the previous
 * one and stopNotification removes it. On Android 8.0 and later, a high-importance channel named
 * after the title is created first. Tapping the notification opens the app's launch activity.
 */
package com.drabefen.manager.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

/** The ongoing notification that brings the user back to the running meeting. */
public class ServiceNotificationUtils {
    /**
     * Used for notify, cancel and the PendingIntent request code, so every call targets the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x5e1;
    private static final String CHANNEL_ID = "meeting_service";

    public static void startNotification(Context context, int largeIconId, int smallIconId, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again only updates its name, so calling this repeatedly
            // does not add channels.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent back = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent the notification still shows, but tapping it opens nothing.
        if (back != null) {
            back.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with this intent;
            // FLAG_IMMUTABLE stops other apps from changing it.
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, back,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // setOngoing keeps the user from swiping it away, so it stays until stopNotification
        // cancels it.
        builder.setSmallIcon(smallIconId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconId))
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void stopNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
