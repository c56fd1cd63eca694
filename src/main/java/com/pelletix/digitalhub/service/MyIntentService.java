/*
 * Shows one local notification for each start command that carries a nonzero string resource id in
 * the "MINDER_SERVICE" extra, using that string as the body text. onStartCommand builds the
 * notification through newBuilder, which on Android O and later first registers the "minder"
 * channel. A tap on the notification relaunches StartActivity as a fresh task. The
 * "MINDER_SERVICE_ID" extra sets the notification id, so a later start with the same id replaces
 * the earlier notification instead of adding a second one. The service keeps no state between
 * starts and refuses binding.
 */
package com.pelletix.digitalhub.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.view.StartActivity;

public class MyIntentService extends Service {

    private static final String CHANNEL_ID = "minder";

    /**
     * On O and later the channel is registered on every call before the builder is tied to it.
     * NotificationManager accepts a repeated registration of the same id. Below O channels do not
     * exist, so the builder without a channel id is used.
     */
    private Notification.Builder newBuilder(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.pfizer_name), NotificationManager.IMPORTANCE_DEFAULT));
            return new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        }
        return new Notification.Builder(getApplicationContext());
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind. The service is only used through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can deliver a start with a null intent. Nothing is posted in that case.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        // Zero is never a valid resource id, so a missing extra means nothing is posted.
        int resIdTitle = intent.getIntExtra("MINDER_SERVICE", 0);
        if (resIdTitle != 0) {
            NotificationManager mNotification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // makeRestartActivityTask clears any existing task, so StartActivity opens as the root
            // of a new task.
            Intent intentClick = Intent.makeRestartActivityTask(new ComponentName(this, StartActivity.class));
            // All notifications share request code 0 and the same target, so they share one
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes it and FLAG_IMMUTABLE stops receivers
            // from altering it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intentClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            Notification notification = newBuilder(mNotification)
                    .setContentTitle(getString(R.string.pfizer_name))
                    .setContentText(getString(resIdTitle))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                            R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();



            // The id defaults to 0 when absent. For example, two starts that both lack
            // "MINDER_SERVICE_ID" both post id 0, and the second replaces the first.
            mNotification.notify(intent.getIntExtra("MINDER_SERVICE_ID", 0), notification);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
