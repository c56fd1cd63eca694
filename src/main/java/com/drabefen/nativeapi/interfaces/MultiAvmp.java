package com.drabefen.nativeapi.interfaces;

/**
 * Receiving of remote media streams; the stand-in has no media.
 */
public class MultiAvmp {
    private static final MultiAvmp instance = new MultiAvmp();

    public static MultiAvmp getInstance() {
        return instance;
    }

    public void startRecvMedia(long userId, byte type, byte mediaId, long renderId) {
    }

    public void stopRecvMedia(long userId, byte type, byte mediaId) {
    }

    public void pauseRecvMedia(long userId, byte type, byte mediaId, boolean pause) {
    }
}
