package us.zoom.sdk;

/** Stand-in for the video SDK's in-meeting prompt handler (a callback parameter type). */
public interface InMeetingEventHandler {
}
