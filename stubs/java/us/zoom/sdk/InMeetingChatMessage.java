/*
 * Holds just the sender id and message text.
 */
package us.zoom.sdk;

/** Stand-in for the video SDK's chat message. */
public class InMeetingChatMessage {
    private final long senderUserId;
    private final String content;

    InMeetingChatMessage(long senderUserId, String content) {
        this.senderUserId = senderUserId;
        this.content = content;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public String getContent() {
        return content;
    }
}
