/*
 * Callbacks of room selection: room list batches (isEnd flags the last), list reset, action
 * result, session close.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

public interface SelectRoomConfStateNotify {
    void loadRoomList(RoomInfo[] rooms, boolean isEnd);

    void resetRoomList();

    void onActionResult(int result);

    void onSessionClosed();
}
