package us.zoom.sdk;

/**
 * Stand-in for the video SDK's pre-meeting service: it holds no scheduled meetings, only the meeting in progress, so
 * every unique id finds that one (none while no meeting is in progress).
 */
public class PreMeetingService {
    public MeetingItem getMeetingItemByUniqueId(long meetingUniqueId) {
        InMeetingService in = ZoomSDK.getInstance().getInMeetingService();
        return in.startTime > 0 ? new MeetingItem(in.startTime) : null;
    }

    public MeetingItem createScheduleMeetingItem() {
        return new MeetingItem(System.currentTimeMillis());
    }
}
