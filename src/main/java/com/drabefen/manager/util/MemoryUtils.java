/*
 * Reports whether the system considers memory low, using the lowMemory flag that ActivityManager
 * fills in.
 */
package com.drabefen.manager.util;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtils {

    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.lowMemory;
    }
}
