/*
 * Looks up string meta-data on the app's manifest entry by key. It returns null when the key is
 * absent, the app has no meta-data, or the package lookup fails.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drabefen.manager.application.BaseApplication;

/**
 * Reads meta-data values from the manifest.
 */
public class ManifestUtils {

    private static String meta(String key) {
        try {
            Context context = BaseApplication.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getString also gives null when the key holds a non-string value, such as a number.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAnalysisBaseUrl() {
        return meta("ANALYSIS_BASE_URL");
    }

    public static String getUmsAppKey() {
        return meta("UMS_APPKEY");
    }
}
