/*
 * Two callbacks, each given a meeting user id, for joins and for leaves.
 */
package meeting.confcloud.cn.bizaudiosdk;

public interface BizInMeetingServiceListener {
    void getMeetingUserJoin(long userId);

    void getMeetingUserLeave(long userId);
}
