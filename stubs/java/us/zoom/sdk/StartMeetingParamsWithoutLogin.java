package us.zoom.sdk;

/** Stand-in for the video SDK's start parameters of a host that is not logged in. */
public class StartMeetingParamsWithoutLogin {
    public String userId;
    public String zoomToken;
    public String displayName;
    public String meetingNo;
    public String zoomAccessToken;
    public int userType;
}
