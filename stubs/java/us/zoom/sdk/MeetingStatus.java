package us.zoom.sdk;

/** Stand-in for the video SDK's meeting states. */
public enum MeetingStatus {
    MEETING_STATUS_IDLE, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, MEETING_STATUS_DISCONNECTING, MEETING_STATUS_FAILED
}
