package us.zoom.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the video SDK's meeting settings: it keeps each setting by name. */
public class MeetingSettingsHelper {
    /**
     * Each setter only records its value in this map, unlike the SDK, where the setting changes
     * how meetings behave.
     */
    final Map<String, Boolean> settings = new HashMap<>();

    public void setNoLeaveMeetingButtonForHostEnabled(boolean b) { settings.put("noLeaveMeetingButtonForHost", b); }
    public void setNoInviteH323RoomCallInEnabled(boolean b) { settings.put("noInviteH323RoomCallIn", b); }
    public void setNoInviteH323RoomCallOutEnabled(boolean b) { settings.put("noInviteH323RoomCallOut", b); }
    public void setClosedCaptionHidden(boolean b) { settings.put("closedCaptionHidden", b); }
    public void setLargeShareVideoSceneEnabled(boolean b) { settings.put("largeShareVideoScene", b); }
    public void setNoUserJoinOrLeaveTipEnabled(boolean b) { settings.put("noUserJoinOrLeaveTip", b); }
    public void enable720p(boolean b) { settings.put("720p", b); }
    public void setAutoConnectVoIPWhenJoinMeeting(boolean b) { settings.put("autoConnectVoIP", b); }
    public void setMuteMyMicrophoneWhenJoinMeeting(boolean b) { settings.put("muteMyMicrophone", b); }
    public void setTurnOffMyVideoWhenJoinMeeting(boolean b) { settings.put("turnOffMyVideo", b); }
}
