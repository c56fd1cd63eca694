package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the old WeChat SDK's factory (no registry serves it). The API it makes talks to no WeChat client:
 * registering succeeds, and a request that carries a message is reported sent.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                boolean sent = req.message != null && req.message.mediaObject != null;
                Log.i("WXAPI", "sendReq " + req.transaction + " scene=" + req.scene + " sent=" + sent);
                return sent;
            }
        };
    }
}
