/*
 * An activity lifecycle callback counts started activities across the app. When the count drops to
 * zero, the app is marked as in the background and the class of the last stopped activity is kept;
 * any start clears the mark. returnApp relaunches that class in front. registerLifecycleCallbacks
 * should run once from the Application before any activity starts, so every start is counted.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Tracks whether the app went to the background while the screen is shared, and brings it back.
 */
public class ScreenDeskUtil {
    public static boolean isBackDesk;
    public static String backClassName;
    /**
     * Activities started and not yet stopped. It changes only inside lifecycle callbacks, which
     * run on the main thread.
     */
    private static int started;

    public static boolean checkDeviceSupportVncSend() {
        // True on Android 5.0 (API 21) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                started++;
                isBackDesk = false;
            }

            public void onActivityStopped(Activity activity) {
                // Using <= 0 rather than == 0 still marks the background if the count has gone
                // below zero.
                if (--started <= 0) {
                    isBackDesk = true;
                    // Kept so returnApp can bring back the screen the user left.
                    backClassName = activity.getClass().getName();
                }
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void returnApp(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // REORDER_TO_FRONT brings an existing instance forward instead of creating another;
        // NEW_TASK lets a non-activity Context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Cleared at once instead of waiting for onActivityStarted.
        isBackDesk = false;
    }
}
