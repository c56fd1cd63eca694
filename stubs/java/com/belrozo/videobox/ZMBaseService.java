package com.belrozo.videobox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.os.Build;

/** Stand-in for the video SDK's service base class: runs its service in the foreground while it lives. */
public abstract class ZMBaseService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("videobox", "Meeting", NotificationManager.IMPORTANCE_LOW));
            Notification n = new Notification.Builder(this, "videobox").setSmallIcon(android.R.drawable.ic_menu_share).build();
            startForeground(1, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }
    }
}
