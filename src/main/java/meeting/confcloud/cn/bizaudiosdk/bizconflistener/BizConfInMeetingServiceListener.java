/*
 * Receives in-meeting chat messages, and ChatMessageActivity implements it to show them.
 */
package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import us.zoom.sdk.InMeetingChatMessage;

public interface BizConfInMeetingServiceListener {
    void onChatMessageReceived(InMeetingChatMessage message);
}
