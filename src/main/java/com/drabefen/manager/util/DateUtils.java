/*
 * Formats the current time in the default time zone, either as a compact stamp for file names or
 * as a readable timestamp. Locale.US keeps digits ASCII whatever the device language. Each call
 * makes its own formatter, so callers share none.
 */
package com.drabefen.manager.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
