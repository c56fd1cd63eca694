/*
 * Callbacks while a room starts up: password prompt with a message, state changes, action result,
 * user cancel, update need, session end or failed creation.
 */
package com.drabefen.nativeapi.interfaces;

public interface StartupRoomConfStateNotify {
    void inputRoomPassword(String message);

    void onState(int state);

    void onActionResult(int result);

    void onUserCancel();

    void onNeedUpdate(boolean mustUpdate, String version, String[] urls);

    void onSessionClosed();

    void onSessionCreateFailed();
}
