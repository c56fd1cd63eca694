package us.zoom.sdk;

/** Stand-in for the video SDK's pre-meeting service: knows the meeting in progress only. */
public class PreMeetingService {
    public MeetingItem getMeetingItemByUniqueId(long meetingNumber) {
        InMeetingService in = ZoomSDK.getInstance().getInMeetingService();
        return in.startTime > 0 && in.meetingNumber == meetingNumber ? new MeetingItem(in.startTime) : null;
    }

    public MeetingItem createScheduleMeetingItem() {
        return new MeetingItem(System.currentTimeMillis());
    }
}
