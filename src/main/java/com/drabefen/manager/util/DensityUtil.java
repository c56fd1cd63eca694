/*
 * Converts density-independent and scale-independent units to pixels using the current display
 * metrics.
 */
package com.drabefen.manager.util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, int dp) {
        // Adds 0.5 before truncating, which rounds to nearest: 10dp at density 2.75 gives 27.5 +
        // 0.5, which becomes 28 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2pxOver(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int sp2pxOver(Context context, float sp) {
        // Same rounding as dp2px, applied to the font-scaled size.
        return (int) (sp2px(context, sp) + 0.5f);
    }
}
