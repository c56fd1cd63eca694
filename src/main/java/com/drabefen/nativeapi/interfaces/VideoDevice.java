package com.drabefen.nativeapi.interfaces;

/**
 * Takes the local camera's frames for the engine; the stand-in sends no media.
 */
public class VideoDevice {
    private static final VideoDevice instance = new VideoDevice();

    public static VideoDevice getInstance() {
        return instance;
    }

    public void writeVideoSample(long timeSec, byte[] frame, int length) {
    }
}
