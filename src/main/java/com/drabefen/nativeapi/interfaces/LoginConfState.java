/*
 * Registers a login-state listener with native code and keeps the returned handle. The other
 * native calls drive login, update checks, cancellation and room selection, and release destroys
 * the handle.
 */
package com.drabefen.nativeapi.interfaces;

public class LoginConfState {
    private int objId = 0;

    public native int setUICallBack(LoginConfStateNotify notify);

    public void initAction(LoginConfStateNotify notify) {
        objId = setUICallBack(notify);
    }

    public native void loginServer();
    public native void cheakUpdate();
    public native void cancelLogin();
    public native void startSelectRoom();
    public native void destroy(int id);
    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
