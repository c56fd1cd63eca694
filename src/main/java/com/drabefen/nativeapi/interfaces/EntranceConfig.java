/*
 * Starts a native request for entrance configuration with a listener, keeping the returned handle
 * so that release can destroy it once and clear it.
 */
package com.drabefen.nativeapi.interfaces;

public class EntranceConfig {

    private int objId = 0;

    public native int startRequestEntranceConfig(EntranceConfigNotify notify);

    public void requestEntranceConfig(EntranceConfigNotify notify) {
        objId = startRequestEntranceConfig(notify);
    }

    public native void destroy(int id);

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
