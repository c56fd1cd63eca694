package com.belrozo.videobox.share;

import android.content.Intent;

/** Stand-in for the video SDK's screen-share manager: keeps the capture consent and the sharing state; no media. */
public class ScreenShareMgr {
    private static final ScreenShareMgr INSTANCE = new ScreenShareMgr();
    private Intent intent;
    private boolean sharing;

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
        sharing = true;
    }

    public void stopShare() {
        sharing = false;
    }

    public boolean isSharing() {
        return sharing;
    }
}
