/*
 * Wraps a list of MeetingRoomInfo, and the list is null until it is filled.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.List;

public class RoomListJson {
    private List<MeetingRoomInfo> roomList;

    public List<MeetingRoomInfo> getRoomList() { return roomList; }
}
