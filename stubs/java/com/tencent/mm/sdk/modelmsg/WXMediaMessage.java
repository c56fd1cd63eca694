package com.tencent.mm.sdk.modelmsg;

/** Stand-in for the old WeChat SDK's media message (no registry serves it). */
public class WXMediaMessage {
    public WXImageObject mediaObject;
    public byte[] thumbData;
}
