/*
 * ConfConfig.readVideoParam fills width, heigth, frameRate and bitrate, and sets encoderMode to 2;
 * the other fields keep Java defaults.
 */
package com.drabefen.nativeapi.adaptor;

public class VideoParam {
    public int bitrate;
    public int width;
    public int heigth;
    public int frameRate;
    public int encoderID;
    public int encoderMode;
    public int rotationAngle;
    public int videoCsp;
    public int keyFrameInterval;
    public boolean denoise;
    public boolean showSysTime;
    public boolean vslip;
    public boolean autoAdjust;
}
