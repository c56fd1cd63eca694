package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.DialOutStatusListener;

/** Dial-out status of a call placed with BizVideoService.dialOutUser. */
public interface BizDialOutListener extends DialOutStatusListener {
}
