/*
 * Callbacks of the login step: action result, whether an update is needed, and session end.
 */
package com.drabefen.nativeapi.interfaces;

public interface LoginConfStateNotify {
    void onActionResult(int result);

    void onNeedUpdate(boolean mustUpdate, String version, String[] urls);

    void onNotNeedUpdate();

    void onSessionClosed();

    void onSessionCreateFailed();
}
