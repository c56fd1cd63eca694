/*
 * Posts work to the main thread through one shared Handler bound to the main looper, so it can be
 * called from any thread; delays are in milliseconds.
 */
package com.drabefen.manager.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postToMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayedToMain(Runnable runnable, long delay) {
        MAIN.postDelayed(runnable, delay);
    }
}
