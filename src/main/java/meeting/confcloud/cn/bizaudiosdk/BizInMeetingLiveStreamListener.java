/*
 * Callback that receives a status from the SDK's live-stream controller type.
 */
package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.InMeetingLiveStreamController;

public interface BizInMeetingLiveStreamListener {
    void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus status);
}
