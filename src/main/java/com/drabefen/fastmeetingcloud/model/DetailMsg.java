/*
 * Holds one chat message ready for display: the raw ChatMsgInfo, the sender name, a title and a
 * type flag. The body is turned into a String once, at construction.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

/** A chat message as listed: type 1 own, 0 other. */
public class DetailMsg {
    public final ChatMsgInfo chatMsgInfo;
    public final String displayName;
    public final CharSequence msgTitle;
    public final String msgContent;
    public final int type;

    public DetailMsg(ChatMsgInfo chatMsgInfo, String displayName, CharSequence msgTitle, int type) {
        this.chatMsgInfo = chatMsgInfo;
        this.displayName = displayName;
        this.msgTitle = msgTitle;
        // A null body becomes "", so msgContent is never null; chatMsgInfo itself must not be
        // null.
        this.msgContent = chatMsgInfo.msg == null ? "" : new String(chatMsgInfo.msg);
        this.type = type;
    }
}
