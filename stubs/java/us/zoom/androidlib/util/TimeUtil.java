package us.zoom.androidlib.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Locale;

/** Stand-in for the video SDK's time formatting. */
public class TimeUtil {
    /** Seconds as m:ss, or h:mm:ss from one hour. */
    public static String formateDuration(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDateTimeCap(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
