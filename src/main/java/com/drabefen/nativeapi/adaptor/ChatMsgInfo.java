/*
 * Holds a chat message as raw bytes, with the sender and receiver ids and their proxy user
 * details.
 */
package com.drabefen.nativeapi.adaptor;

public class ChatMsgInfo {
    public long srcUserId;
    public long dstUserId;
    public byte[] msg;
    public ChatProxyUser srcRealUser;
    public ChatProxyUser dstRealUser;
}
