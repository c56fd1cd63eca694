package com.drabefen.fastmeetingcloud.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SdkDateUtils {
    /** The date dayOffset days from today as yyyy-MM-dd (the date in crash file names). */
    public static String getOtherDay(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
