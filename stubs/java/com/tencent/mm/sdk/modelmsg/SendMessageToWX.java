package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the old WeChat SDK's send-message request (no registry serves it). */
public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneSession = 0;
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
