package us.zoom.sdk;

/** Stand-in for the video SDK's in-meeting audio control: no audio. */
public class InMeetingAudioController {
    boolean muteOnEntry;

    public enum MobileRTCMicrophoneError { MobileRTCMicrophoneError_MicMuted }

    public MobileRTCSDKError setMuteOnEntry(boolean mute) {
        muteOnEntry = mute;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }
}
