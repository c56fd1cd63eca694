package us.zoom.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Stand-in for the video SDK's in-meeting service: the meeting in progress, with the local user only. */
public class InMeetingService {
    /**
     * Every meeting here gives the local user this one fixed ID, whereas in the SDK user IDs are
     * assigned by the meeting.
     */
    private static final long MY_USER_ID = 16778240L;
    private final List<InMeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private final InMeetingLiveStreamController liveStreamController = new InMeetingLiveStreamController();
    private final InMeetingChatController chatController = new InMeetingChatController();
    private final InMeetingAudioController audioController = new InMeetingAudioController();
    long meetingNumber;
    long startTime;
    private String meetingId = "";
    private boolean host;

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    void notifyListeners(Consumer<InMeetingServiceListener> event) {
        ZoomSDK.post(() -> {
            for (InMeetingServiceListener l : listeners) event.accept(l);
        });
    }

    void enter(long number, String displayName, boolean asHost) {
        meetingNumber = number;
        host = asHost;
        startTime = System.currentTimeMillis();
        meetingId = UUID.randomUUID().toString();
        users.clear();
        users.put(MY_USER_ID, new InMeetingUserInfo(MY_USER_ID, displayName));
        List<Long> me = Collections.singletonList(MY_USER_ID);
        notifyListeners(l -> l.onMeetingUserJoin(me));
        if (asHost) notifyListeners(l -> l.onMeetingHostChanged(MY_USER_ID));
    }

    void leave() {
        users.clear();
        liveStreamController.channels.clear();
        startTime = 0;
        host = false;
        notifyListeners(l -> l.onMeetingLeaveComplete(0));
    }

    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        return liveStreamController;
    }

    public InMeetingChatController getInMeetingChatController() {
        return chatController;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    /** Only the host may lock or unlock the meeting; with no one else to keep out, a lock changes nothing here. */
    public MobileRTCSDKError lockMeeting(boolean lock) {
        return host ? MobileRTCSDKError.SDKERR_SUCCESS : MobileRTCSDKError.SDKERR_WRONG_USEAGE;
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return users.get(userId);
    }

    public InMeetingUserInfo getMyUserInfo() {
        return users.get(MY_USER_ID);
    }

    public List<Long> getInMeetingUserList() {
        return new ArrayList<>(users.keySet());
    }

    public String getCurrentMeetingID() {
        return meetingId;
    }

    public long getCurrentMeetingNumber() {
        return meetingNumber;
    }

    /**
     * Built from the local user's name and the meeting number, unlike the SDK, which returns the
     * topic the meeting was given.
     */
    public String getCurrentMeetingTopic() {
        InMeetingUserInfo me = getMyUserInfo();
        return me == null ? "" : me.getUserName() + " " + meetingNumber;
    }

    public String getCurrentMeetingUrl() {
        return startTime == 0 ? "" : "https://" + ZoomSDK.getInstance().domain + "/join?confno=" + meetingNumber;
    }

    public boolean isMeetingHost() {
        return host;
    }

    public long getMyUserID() {
        return MY_USER_ID;
    }

    public boolean changeName(String name, long userId) {
        InMeetingUserInfo user = users.get(userId);
        if (user == null || name == null || name.isEmpty()) return false;
        user.userName = name;
        notifyListeners(l -> l.onMeetingUserUpdated(userId));
        return true;
    }
}
