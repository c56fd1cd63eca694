/*
 * Collects device facts as strings: an identifier, the OS release, hardware name with core count,
 * camera count, and memory.
 */
package com.drabefen.manager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;

import com.drabefen.manager.application.BaseApplication;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The build serial is used only when ANDROID_ID is null.
        return id == null ? Build.SERIAL : id;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOsWithPrefix() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getCPUInfo() {
        // The hardware board name and the processor count, separated by one space.
        return Build.HARDWARE + " " + Runtime.getRuntime().availableProcessors();
    }

    public static String getCameraNumberToString() {
        return String.valueOf(Camera.getNumberOfCameras());
    }

    public static String getMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Shifting by 20 turns bytes into whole mebibytes, rounded down: 3,221,225,472 bytes gives
        // 3072. The result reads available/total.
        return (info.availMem >> 20) + "M/" + (info.totalMem >> 20) + "M";
    }
}
