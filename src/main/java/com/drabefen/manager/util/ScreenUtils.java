/*
 * Reads orientation, screen size class, pixel dimensions and status bar height from a context's
 * resources.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.drabefen.manager.application.BaseApplication;

public class ScreenUtils {

    public static boolean isPortrait(Context context) {
        // Anything that is not landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A phone rather than a tablet or TV (smallest width below 600dp). */
    public static boolean isPhone() {
        // With no application context yet, the device is assumed to be a phone.
        return BaseApplication.getContext() == null
                || BaseApplication.getContext().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static int getScreenRealShortSideLength(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The shorter side, which stays the same in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenWidthWithCheckOrientation(Context context) {
        // Follows the current orientation, so width and height swap when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightWithCheckOrientation(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeightWithDefaultValue() {
        Context context = BaseApplication.getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Uses the platform's status_bar_height dimension when it exists; otherwise 24dp converted
        // with the density, for example 72 pixels at density 3.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public static void setContentViewWithOrientation(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
    }
}
