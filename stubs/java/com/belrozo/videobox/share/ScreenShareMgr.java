package com.belrozo.videobox.share;

import android.content.Intent;

/**
 * Stand-in for the video SDK's screen-share manager: keeps the capture consent that the device's consent screen
 * hands the SDK (setIntent); no media, so starting and stopping a share send nothing.
 */
public class ScreenShareMgr {
    private static final ScreenShareMgr INSTANCE = new ScreenShareMgr();
    private Intent intent;

    public static ScreenShareMgr getInstance() {
        return INSTANCE;
    }

    /** The capture consent (the screen-capture activity's result data). */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void startShare() {
    }

    public void stopShare() {
    }
}
