/*
 * Callback for an update check: either an update is needed, with version, URL list and a
 * must-update flag, or none is needed, plus an action result code.
 */
package com.drabefen.nativeapi.interfaces;

public interface ClientUpdateNotify {
    void onNeedUpdate(boolean mustUpdate, String version, String[] urls);

    void onNotNeedUpdate();

    void onActionResult(int result);
}
