package com.drabefen.nativeapi.adaptor;

/**
 * Audio settings handed to the engine; -1 marks a value that is not set.
 */
public class AudioParam {
    public int encoderID;
    public int agc;
    public int ans;
    public int aec;
    public int vad;
    public int fec;
    public int audioEngine;
    public int capDevIndex;
    public int playDevIndex;
    public int capVolume;
    public int playVolume;
    public int capVolumeAutoAdjust;

    public void setNullInt() {
        encoderID = agc = ans = aec = vad = fec = audioEngine = -1;
        capDevIndex = playDevIndex = capVolume = playVolume = capVolumeAutoAdjust = -1;
    }
}
