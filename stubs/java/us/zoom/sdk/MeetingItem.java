package us.zoom.sdk;

/** Stand-in for the video SDK's scheduled-meeting item. */
public class MeetingItem {
    private final long startTime;

    MeetingItem(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRecurringMeeting() {
        return false;
    }

    public long getStartTime() {
        return startTime;
    }
}
