/*
 * Supplies the app version name for crash file names. It uses the context CrashHandler.init
 * stores, or the application context when init hasn't run.
 */
package com.drabefen.manager.crash;

import android.content.Context;

import com.drabefen.manager.application.BaseApplication;

public class CrashLogUtil {
    private static Context context;

    static void init(Context ctx) {
        context = ctx;
    }

    public static String getAppVersionName() {
        Context ctx = context != null ? context : BaseApplication.getContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, including a null context, yields "unknown".
            return "unknown";
        }
    }
}
