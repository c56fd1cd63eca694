package us.zoom.sdk;

/** Stand-in for the video SDK's join options. */
public class JoinMeetingOptions extends StartMeetingOptions {
    public boolean no_audio;
    public boolean no_video;
    public String webinar_token;
}
