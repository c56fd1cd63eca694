/*
 * Reports whether external storage is mounted, and returns the public Pictures folder and the
 * app's private cache folder as absolute paths; neither folder is created here.
 */
package com.drabefen.manager.util;

import android.os.Environment;

import com.drabefen.manager.application.BaseApplication;

public class SDUtils {

    public static boolean isExistSD() {
        // Only a read-write mount counts; read-only media report a different state and give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getPicturesDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    public static String getCacheDir() {
        return BaseApplication.getContext().getCacheDir().getAbsolutePath();
    }
}
