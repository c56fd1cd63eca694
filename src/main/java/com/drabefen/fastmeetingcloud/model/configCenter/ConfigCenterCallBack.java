package com.drabefen.fastmeetingcloud.model.configCenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabefen.http.base.BaseHttpRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Hands the entrance-config answer ({"server": "public"|"private", "address": "a;b;..."}) to a handler:
 * message data isSuccess, server, address, plus the bundle given here.
 */
public class ConfigCenterCallBack implements BaseHttpRequest.HttpResult {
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

    @Override
    public void onSuccess(String url, String result) {
        try {
            JsonObject config = JsonParser.parseString(result).getAsJsonObject();
            send(true, config.get("server").getAsString(), config.get("address").getAsString());
        } catch (RuntimeException e) {
            send(false, null, null);
        }
    }

    @Override
    public void onFailure(String url, int errorCode, String error) {
        send(false, null, null);
    }

    private void send(boolean isSuccess, String server, String address) {
        Message msg = handler.obtainMessage(what);
        Bundle data = bundle == null ? new Bundle() : new Bundle(bundle);
        data.putBoolean("isSuccess", isSuccess);
        data.putString("server", server);
        data.putString("address", address);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
