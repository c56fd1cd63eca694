/*
 * Formats the current time of day as 24-hour HH:mm:ss in the default locale, e.g. 14:05:09.
 */
package com.drabefen.fastmeetingcloud.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String formatNowDate() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
