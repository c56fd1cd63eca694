/*
 * Sets and cancels one-shot wake-up alarms that start MyIntentService, passing the id, a service
 * code and a key string as extras. A cancel matches an earlier schedule through the same id used
 * as request code and the same target service, since extras play no part in PendingIntent
 * matching.
 */
package com.pelletix.digitalhub.Util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelletix.digitalhub.service.MyIntentService;

import java.util.Date;

public class AlarmUtil {
    public static void cancelServiceAlarm(Context ctx, int id, String key) {
        AlarmManager amgr = ((AlarmManager) ctx.getSystemService(ctx.ALARM_SERVICE));
        Intent intent = new Intent(ctx, MyIntentService.class);
        intent.putExtra("MINDER_EXTRA_DATA", key);

        PendingIntent pending = PendingIntent.getService(ctx, id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        amgr.cancel(pending);
    }

    /**
     * millisUntilFinished is an absolute wall-clock time in ms, not a duration: it is compared
     * with the current time and handed to RTC_WAKEUP. A time already past, e.g. one second ago,
     * gives a negative diff and schedules nothing.
     */
    public static void scheduleServiceAlarm(Context context, long millisUntilFinished, int id, final int service, final String key) {
        android.app.AlarmManager amgr = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        if (millisUntilFinished < 0)
            return;
        Date now = new Date();
        long diff = millisUntilFinished - now.getTime();
        if (diff < 0)
            return;
        Intent i = new Intent(context, MyIntentService.class);
        i.putExtra("MINDER_SERVICE_ID", id);
        i.putExtra("MINDER_SERVICE", service);
        i.putExtra("MINDER_EXTRA_DATA", key);

        PendingIntent pending = PendingIntent.getService(context, id, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        amgr.set(android.app.AlarmManager.RTC_WAKEUP, millisUntilFinished, pending);
    }
}
