/*
 * Reads the active network from ConnectivityManager to tell whether it is connected and of which
 * type.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drabefen.manager.application.BaseApplication;

public class NetUtils {
    public static final int NET_NONE = -1;

    private static NetworkInfo info() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = info();
        return info != null && info.isConnected();
    }

    /** ConnectivityManager.TYPE_* of the active network, or -1 when there is none. */
    public static int getNetType() {
        NetworkInfo info = info();
        // A network that exists but is not yet connected also reports NET_NONE.
        return info == null || !info.isConnected() ? NET_NONE : info.getType();
    }
}
