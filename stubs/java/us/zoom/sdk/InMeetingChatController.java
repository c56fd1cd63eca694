package us.zoom.sdk;

/** Stand-in for the video SDK's chat: a message sent in a meeting comes back to the in-meeting listeners. */
public class InMeetingChatController {
    public enum MobileRTCChatGroup { MobileRTCChatGroup_All, MobileRTCChatGroup_Panelists }

    public MobileRTCSDKError sendChatToUser(long userId, String content) {
        InMeetingService in = ZoomSDK.getInstance().getInMeetingService();
        if (in.getUserInfoById(userId) == null) return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        // Unlike the SDK's sendChatToUser, which sends a private message to that one user, this
        // stub sends the text to the whole meeting.
        return sendChatToGroup(MobileRTCChatGroup.MobileRTCChatGroup_All, content);
    }

    public MobileRTCSDKError sendChatToGroup(MobileRTCChatGroup group, String content) {
        InMeetingService in = ZoomSDK.getInstance().getInMeetingService();
        if (in.startTime == 0 || content == null || content.isEmpty()) return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        InMeetingChatMessage message = new InMeetingChatMessage(in.getMyUserID(), content);
        in.notifyListeners(l -> l.onChatMessageReceived(message));
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }
}
