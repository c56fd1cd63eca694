/*
 * Keeps one process-wide list of meeting rooms, which addAll replaces as a whole and clearAll
 * empties. Removing a room takes two calls: setDeleteTempInfo stores the room first, and
 * removeInfo later takes it out of the list. Writers lock on the list object itself.
 */
package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

public class MyRoomListManager {

    private static ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();
    private static MeetingRoomInfo deleteTempInfo;

    /**
     * @param list
     * @Description 添加当前登录用户创建的会议列表
     */
    public static void addAll(List<MeetingRoomInfo> list) {
        // A null list is ignored and leaves the current contents; an empty list clears them.
        if (list == null) {
            return;
        }
        synchronized (roomInfos) {
            roomInfos.clear();
            roomInfos.addAll(list);
        }
    }

    /**
     * @Description 清空列表
     */
    public static void clearAll() {
        synchronized (roomInfos) {
            roomInfos.clear();
        }
    }

    /**
     * @return 当前登录用户创建的会议列表信息;
     * @Description 获取当前登录用户创建的会议列表信息
     */
    public static ArrayList<MeetingRoomInfo> getRoomList() {
        return roomInfos;
    }

    /**
     * @Description 从列表中删除暂存的待删除会议
     */
    public static void removeInfo() {
        synchronized (roomInfos) {
            if (deleteTempInfo != null) {
                // remove compares with equals, which MeetingRoomInfo does not override, so only
                // the very object passed to setDeleteTempInfo is removed.
                roomInfos.remove(deleteTempInfo);
            }
        }
    }

    public static int roomSize() {
        return roomInfos.size();
    }

    public static void setDeleteTempInfo(MeetingRoomInfo deleteTempInfo) {
        MyRoomListManager.deleteTempInfo = deleteTempInfo;
    }

}
