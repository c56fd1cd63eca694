package com.belrozo.videobox.sdk;

import com.belrozo.videobox.share.ScreenShareMgr;

/** Stand-in for the video SDK's screen-share manager of a customised meeting screen. */
public class SDKScreenShareMgr extends ScreenShareMgr {
    private static final SDKScreenShareMgr INSTANCE = new SDKScreenShareMgr();

    public static SDKScreenShareMgr getInstance() {
        return INSTANCE;
    }
}
