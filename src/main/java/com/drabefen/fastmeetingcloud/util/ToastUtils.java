/*
 * Shows short or long toasts from a string resource or a text. The overloads without a context use
 * BaseApplication's context.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.widget.Toast;

import com.drabefen.manager.application.BaseApplication;

public class ToastUtils {
    public static void shortToast(int resId) {
        shortToast(BaseApplication.getContext(), resId);
    }

    public static void shortToast(String text) {
        shortToast(BaseApplication.getContext(), text);
    }

    public static void shortToast(Context context, int resId) {
        // The application context is passed, so the toast keeps no reference to an activity handed
        // in.
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void shortToast(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(int resId) {
        Toast.makeText(BaseApplication.getContext(), resId, Toast.LENGTH_LONG).show();
    }

    public static void longToast(String text) {
        Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
