/*
 * Static helpers over stored preferences. They cover the one-time mark guide flag, whether the
 * camera should open for the current meeting, a room node id saved per room, and the VNC share
 * resolution.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ShareUtil;

public class MeetingUtils {

    public static boolean shouldShowMarkGuide() {
        return !XmlUtil.getMarkGuide(BaseApplication.getContext());
    }

    public static void setMarkGuideHaveShow() {
        XmlUtil.setMarkGuide(BaseApplication.getContext(), true);
    }

    public static boolean isNeedOpenCamera(){
        return !MeetingModel.getInstance().isAudioMeeting();
    }

    /**
     * The key is the room id as a decimal string, so 1001 is stored under "1001". The get and
     * clear methods use the same key.
     */
    public static void setRoomNodeIdByRoomId(long nRoomid, String roomNodeId) {
        ShareUtil.setShare(BaseApplication.getContext(),String.valueOf(nRoomid),roomNodeId);
    }

    public static String getRoomNodeId(long nRoomid){
        // Returns null when no node id was saved for the room.
        return ShareUtil.getString(BaseApplication.getContext(),String.valueOf(nRoomid),null);
    }

    public static void clearRoomNodeId(long nRoomId){
        ShareUtil.removeShare(BaseApplication.getContext(),String.valueOf(nRoomId));
    }

    public static void setVncShareResolution(int resolution){
        // 仅支持 0 和 1，其余值按 1 处理
        if (resolution != 0 && resolution != 1) {
            resolution = 1;
        }
        ShareUtil.setShare(BaseApplication.getContext(), "Resolution",resolution);
    }

    public static int getVncShareResolution(int defaultValue){
        // defaultValue is returned only when no resolution has been saved.
        return ShareUtil.getInt(BaseApplication.getContext(),"Resolution",defaultValue);
    }
}
