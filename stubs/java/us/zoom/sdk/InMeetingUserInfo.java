/*
 * Holds only an id and a display name.
 */
package us.zoom.sdk;

/** Stand-in for the video SDK's meeting participant. */
public class InMeetingUserInfo {
    private final long userId;
    String userName;

    InMeetingUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
