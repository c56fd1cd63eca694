package us.zoom.androidlib.util;

import android.os.Build;

/** Stand-in for the video SDK's OS version checks. */
public class OsUtil {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
