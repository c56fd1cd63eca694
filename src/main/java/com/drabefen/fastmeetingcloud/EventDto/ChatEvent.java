/*
 * An event whose message count is kept both as msgCount and as the inherited intValue.
 */
package com.drabefen.fastmeetingcloud.EventDto;

public class ChatEvent extends BaseDto {
    private final int msgCount;

    public ChatEvent(int type, int msgCount) {
        super(type, msgCount);
        this.msgCount = msgCount;
    }

    public int getMsgCount() { return msgCount; }
}
