/*
 * Callback the SDK wrapper uses to report a meeting state change together with its error codes.
 */
package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import meeting.confcloud.cn.bizaudiosdk.menum.BizconfMeetingStatus;

public interface BizConfMeetingServiceListener {
    void onMeetingStatusChanged(BizconfMeetingStatus status, int errorCode, int internalErrorCode);
}
