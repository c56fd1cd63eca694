package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/** In-memory list of the rooms the user can join (MyRoomListManager holds the rooms the user created). */
public class RoomListManager {
    private static final ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();

    public static void addAll(List<MeetingRoomInfo> list) {
        if (list == null) {
            return;
        }
        synchronized (roomInfos) {
            roomInfos.clear();
            roomInfos.addAll(list);
        }
    }

    public static void clearAll() {
        synchronized (roomInfos) {
            roomInfos.clear();
        }
    }

    public static ArrayList<MeetingRoomInfo> getRoomList() {
        return roomInfos;
    }
}
