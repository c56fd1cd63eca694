package us.zoom.sdk;

/** Stand-in for the video SDK's meeting-status callback. */
public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
