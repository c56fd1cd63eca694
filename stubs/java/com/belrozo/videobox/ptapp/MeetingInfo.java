package com.belrozo.videobox.ptapp;

import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.ZoomSDK;

/** Stand-in for the video SDK's info of the meeting in progress. */
public class MeetingInfo {
    /** When the meeting in progress started (ms), 0 while none is. */
    public long getStartTime() {
        MeetingItem item = ZoomSDK.getInstance().getPreMeetingService()
                .getMeetingItemByUniqueId(ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingNumber());
        return item == null ? 0 : item.getStartTime();
    }
}
