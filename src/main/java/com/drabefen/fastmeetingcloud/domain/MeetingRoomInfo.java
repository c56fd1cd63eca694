/*
 * Holds one meeting room's details for the room list. It is filled either field by field through
 * the setters or copied in one step from a native RoomInfo. The copying constructor takes the room
 * id, user counts, name, user right, verify mode and node id from the RoomInfo. It sets both
 * attend URLs to empty strings and both password flags to "0", and the setters can replace any of
 * these afterwards. toString prints every field for logging.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.nativeapi.adaptor.RoomInfo;

public class MeetingRoomInfo {

    /**
     * Verify mode codes stored in verifyMode; VERIFY_MODE_NULL is what an object made with the
     * no-argument constructor keeps until setVerifyMode or the RoomInfo constructor changes it.
     */
    public static final int VERIFY_MODE_NULL = -1;
    public static final int VERIFY_MODE_AUTH = 1;
    public static final int VERIFY_MODE_REGISTER = 4;
    public static final int VERIFY_MODE_ANON = 3;

    /**
     * Codes for the user's right in the room, held in the byte userRight; a default-constructed
     * object has 0, which equals USER_RIGHT_NULL.
     */
    public static final byte USER_RIGHT_NULL = 0x00;
    public static final byte USER_RIGHT_LISTENER = 0x01;
    public static final byte USER_RIGHT_ATTENDER = 0x02;
    public static final byte USER_RIGHT_CHAIR = 0x03;

    private long curUserCount;

    private long maxUserCount;

    private long roomId;

    private String roomName;

    /**
     * Password flags kept as strings; the RoomInfo constructor sets both to "0", while a
     * default-constructed object leaves them null until a setter runs.
     */
    private String ifChairPwd;

    private String ifRoomPwd;


    /**
     * 注册人员直接登录的json webToken对象URL
     */
    private String regUserAttendURL;

    /**
     * 临时人员直接登录的json webToken对象URL
     */
    private String nonRegUserAttendURL;

    private byte userRight;

    private int verifyMode = VERIFY_MODE_NULL;

    /**
     * Null until set or copied from RoomInfo.roomNodeID; BaseRoomListFragment only passes the node
     * id on when it is not null.
     */
    private String roomNodeId = null;


    public MeetingRoomInfo() {
    }

    /**
     * Copies the values once, so later changes to the RoomInfo are not seen here; roomInfo must be
     * non-null, or the first field read throws a NullPointerException.
     */
    public MeetingRoomInfo(RoomInfo roomInfo) {

        this.roomId = roomInfo.roomID;
        this.maxUserCount = roomInfo.maxUserCount;
        this.curUserCount = roomInfo.curUserCount;
        this.roomName = roomInfo.roomName;
        // Empty strings rather than null, so toString prints '' for the URLs of an object built
        // from a RoomInfo until the setters fill them.
        this.regUserAttendURL = "";
        this.nonRegUserAttendURL = "";
        this.ifChairPwd = "0";
        this.ifRoomPwd = "0";
        this.userRight = roomInfo.userRight;
        this.verifyMode = roomInfo.verifyMode;
        this.roomNodeId = roomInfo.roomNodeID;
    }


    public long getCurUserCount() {
        return curUserCount;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public long getMaxUserCount() {
        return maxUserCount;
    }

    public String getNonRegUserAttendURL() {
        return nonRegUserAttendURL;
    }

    public String getRegUserAttendURL() {
        return regUserAttendURL;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomNodeId() {
        return roomNodeId;
    }

    public byte getUserRight() {
        return userRight;
    }

    public int getVerifyMode() {
        return verifyMode;
    }


    public void setCurUserCount(long curUserCount) {
        this.curUserCount = curUserCount;
    }

    public void setIfChairPwd(String ifChairPwd) {
        this.ifChairPwd = ifChairPwd;
    }

    public void setIfRoomPwd(String ifRoomPwd) {
        this.ifRoomPwd = ifRoomPwd;
    }

    public void setMaxUserCount(long maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public void setNonRegUserAttendURL(String nonRegUserAttendURL) {
        this.nonRegUserAttendURL = nonRegUserAttendURL;
    }


    public void setRegUserAttendURL(String regUserAttendURL) {
        this.regUserAttendURL = regUserAttendURL;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomNodeId(String roomNodeId) {
        this.roomNodeId = roomNodeId;
    }

    public void setUserRight(byte userRight) {
        this.userRight = userRight;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    @Override
    public String toString() {
        return "MeetingRoomInfo{" +
                "curUserCount=" + curUserCount +
                ", maxUserCount=" + maxUserCount +
                ", roomId=" + roomId +
                ", roomName='" + roomName + '\'' +
                ", ifChairPwd='" + ifChairPwd + '\'' +
                ", ifRoomPwd='" + ifRoomPwd + '\'' +
                ", regUserAttendURL='" + regUserAttendURL + '\'' +
                ", nonRegUserAttendURL='" + nonRegUserAttendURL + '\'' +
                ", userRight=" + userRight +
                ", verifyMode=" + verifyMode +
                ", roomNodeId='" + roomNodeId + '\'' +
                '}';
    }
}
