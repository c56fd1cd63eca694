package com.drabefen.nativeapi.interfaces;

/** state 0 = failed, 1 = result (delay in ms), 2 = ended. */
public interface AudioDeviceNotify {
    void handleDelayDetectCallBack(int state, int delay);
}
