package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/** Stand-in for the video SDK's app core: holds the chat messenger. */
public class PTApp {
    private static final PTApp INSTANCE = new PTApp();
    private final ZoomMessenger messenger = new ZoomMessenger();

    public static PTApp getInstance() {
        return INSTANCE;
    }

    public ZoomMessenger getZoomMessenger() {
        return messenger;
    }
}
