/*
 * Small helpers that report the app's visible label and format the default locale for HTTP headers
 * and update requests.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.manager.application.BaseApplication;

import java.util.Locale;

public class AppUtils {

    public static String getAppName() {
        Context context = BaseApplication.getContext();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAcceptLanguageForHttpHeader() {
        Locale locale = Locale.getDefault();
        // A US English default gives "en-US"; a locale with no country gives "en-" with a trailing
        // dash.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getAcceptLanguageForUpdate() {
        // Any Chinese locale, whatever its region, maps to "zh_CN"; every other language falls
        // back to "en_US".
        return Locale.getDefault().getLanguage().startsWith("zh") ? "zh_CN" : "en_US";
    }
}
