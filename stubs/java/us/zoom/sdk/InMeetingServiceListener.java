package us.zoom.sdk;

import java.util.List;

/** Stand-in for the video SDK's in-meeting callbacks. */
public interface InMeetingServiceListener {
    void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler);
    void onWebinarNeedRegister();
    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);
    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);
    void onMeetingFail(int errorCode, int internalErrorCode);
    void onMeetingLeaveComplete(long ret);
    void onMeetingUserJoin(List<Long> userList);
    void onMeetingUserLeave(List<Long> userList);
    void onMeetingUserUpdated(long userId);
    void onMeetingHostChanged(long userId);
    void onMeetingCoHostChanged(long userId);
    void onActiveVideoUserChanged(long userId);
    void onActiveSpeakerVideoUserChanged(long userId);
    void onSpotlightVideoChanged(boolean on);
    void onUserVideoStatusChanged(long userId);
    void onUserNetworkQualityChanged(long userId);
    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error);
    void onUserAudioStatusChanged(long userId);
    void onHostAskUnMute(long userId);
    void onUserAudioTypeChanged(long userId);
    void onMyAudioSourceTypeChanged(int type);
    void onLowOrRaiseHandStatusChanged(long userId, boolean raised);
    void onMeetingSecureKeyNotification(byte[] key);
    void onChatMessageReceived(InMeetingChatMessage message);
    void onSilentModeChanged(boolean inSilentMode);
}
