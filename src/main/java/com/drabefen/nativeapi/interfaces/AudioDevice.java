/*
 * Holds one eagerly created instance that starts native delay detection and keeps the returned
 * handle, so that release can pass it to the native destroy once and then reset it to 0.
 */
package com.drabefen.nativeapi.interfaces;

public class AudioDevice {
    private int objId = 0;
    private static AudioDevice instance = new AudioDevice();

    public static AudioDevice getInstance() {
        return instance;
    }

    public native int addSource();
    public native void destroy(int id);
    public native int startDelayDetect(String server, AudioDeviceNotify notify);

    public int startEchoDetect(String server, AudioDeviceNotify notify) {
        int res = startDelayDetect(server, notify);
        // A result of -1 leaves any earlier handle in place, so release still destroys that
        // earlier one.
        if (res != -1) {
            objId = res;
        }
        return res;
    }

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

}
