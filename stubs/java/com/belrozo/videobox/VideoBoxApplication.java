package com.belrozo.videobox;

import android.content.Context;

import us.zoom.sdk.ZoomSDK;

/** Stand-in for the video SDK's application object: the context the SDK was initialised with. */
public class VideoBoxApplication {
    public static Context getInstance() {
        return ZoomSDK.getInstance().getContext();
    }
}
