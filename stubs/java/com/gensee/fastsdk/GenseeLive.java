package com.gensee.fastsdk;

import android.content.Context;
import android.util.Log;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;

/**
 * Stand-in for the live-broadcast SDK's entry point (no registry serves the SDK). A live start opens no screen and
 * no stream: it logs the request, which the caller does not wait on.
 */
public class GenseeLive {
    public static void startLive(Context context, GSFastConfig config, InitParam param) {
        Log.i("GenseeLive", "startLive " + param + " | " + config);
    }
}
