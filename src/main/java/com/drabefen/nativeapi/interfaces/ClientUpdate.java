/*
 * Starts a native update check with a listener and stores its handle, which release destroys once
 * and then resets to 0.
 */
package com.drabefen.nativeapi.interfaces;

public class ClientUpdate
{
    private int objId = 0;

    public native int startUpdate(ClientUpdateNotify nofity);
    public void checkUpdate(ClientUpdateNotify nofity) {
        objId = startUpdate(nofity);
    }
    public native void stop();
    public native void destroy(int id);
    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
