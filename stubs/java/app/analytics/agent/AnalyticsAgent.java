package app.analytics.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the outside usage-analytics agent (no registry serves it). The code imports it under many package
 * names; every caller uses this one class. It reports nothing over the network: events go to the log only.
 */
public class AnalyticsAgent {
    private static final String TAG = "AnalyticsAgent";
    public static String userId = "";
    public static String companyId = "";
    public static String roomId = "";

    public static void init(Context context) {
    }

    public static void setPlatformName(String name) {
    }

    public static void setBaseUrl(String url) {
    }

    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setReportPolicy(Context context, int policy) {
    }

    public static void onEvent(Context context, String key) {
        Log.d(TAG, key + " user=" + userId + " company=" + companyId + " room=" + roomId);
    }

    public static void logEvent(Context context, String key) {
        onEvent(context, key);
    }

    public static void trackEvent(Context context, String key) {
        onEvent(context, key);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
