package com.drabefen.nativeapi.interfaces;

/**
 * 本地视频设备
 * Takes the local camera's frames for the engine.
 */
public class VideoDevice {
    private static final VideoDevice instance = new VideoDevice();

    public static VideoDevice getInstance() {
        return instance;
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    /**
     * @brief 写入一帧本地视频
     */
    public native void writeVideoSample(long timeMs, byte[] frame, int length);
}
