package com.belrozo.videobox.sdk;

import android.content.Context;
import android.content.Intent;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.sdk.MeetingService;

/** Stand-in for the video SDK's check for a customised meeting screen: the app declares one for ACTION_MEETING. */
public class SDKCustomizedMeetingUIHelper {
    public static boolean isSdkUsingCustomizedMeetingUI() {
        Context c = VideoBoxApplication.getInstance();
        return c != null && c.getPackageManager().resolveActivity(
                new Intent(MeetingService.ACTION_MEETING).setPackage(c.getPackageName()), 0) != null;
    }
}
