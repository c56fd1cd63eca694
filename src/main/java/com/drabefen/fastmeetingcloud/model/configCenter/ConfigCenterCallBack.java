/*
 * Turns a config-center result into a Message with the chosen what code, so the result is handled
 * on that handler's thread.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/** Hands the entrance-config result to a handler: data isSuccess, server ("public"/"private"), address ("a;b;..."). */
public class ConfigCenterCallBack {
    private final Handler handler;
    private final int what;
    private final Bundle bundle;

    public ConfigCenterCallBack(Handler handler, int what) {
        this(handler, what, null);
    }

    public ConfigCenterCallBack(Handler handler, int what, Bundle bundle) {
        this.handler = handler;
        this.what = what;
        this.bundle = bundle;
    }

    public void onResult(boolean isSuccess, String server, String address) {
        Message msg = handler.obtainMessage(what);
        // The base bundle is copied on each call, so it is never modified and repeated results do
        // not mix. Its extra keys travel along, but keys with the same names are overwritten by
        // the three result values.
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putBoolean("isSuccess", isSuccess);
        data.putString("server", server);
        data.putString("address", address);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
