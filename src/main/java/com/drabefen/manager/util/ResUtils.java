/*
 * Resolves a colour resource through the application context, so no activity theme is applied.
 */
package com.drabefen.manager.util;

import android.support.v4.content.ContextCompat;

import com.drabefen.manager.application.BaseApplication;

public class ResUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(BaseApplication.getContext(), colorId);
    }
}
