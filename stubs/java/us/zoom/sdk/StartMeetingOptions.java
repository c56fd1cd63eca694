package us.zoom.sdk;

/** Stand-in for the video SDK's start options. */
public class StartMeetingOptions {
    public int invite_options;
    public int meeting_views_options;
    public String participant_id;
    public boolean no_titlebar;
    public boolean no_bottom_toolbar;
    public boolean no_invite;
    public boolean no_driving_mode;
    public boolean no_dial_in_via_phone;
    public boolean no_dial_out_to_phone;
}
