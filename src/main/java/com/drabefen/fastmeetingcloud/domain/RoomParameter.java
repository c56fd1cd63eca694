/*
 * Holds a room's create or edit settings, with a getter and setter for each field: name, id, chair
 * and room passwords with their enable flags, login type and user limit.
 */
package com.drabefen.fastmeetingcloud.domain;

/** Create/edit room request. */
public class RoomParameter {
    private String roomName;
    /**
     * The room id is a String here, while PreRoomInfo keeps it as a long.
     */
    private String roomId;
    private String chairPassword;
    private String roomPassword;
    /**
     * Each enable flag is separate from its password string, so a password can be set while its
     * flag is false.
     */
    private boolean enableChairPassword;
    private boolean enableMeetingPassword;
    /**
     * Plain ints with no range check, and 0 when never set.
     */
    private int loginType;
    private int maxUserCount;

    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getChairPassword() { return chairPassword; }
    public void setChairPassword(String chairPassword) { this.chairPassword = chairPassword; }
    public String getRoomPassword() { return roomPassword; }
    public void setRoomPassword(String roomPassword) { this.roomPassword = roomPassword; }
    public boolean isEnableChairPassword() { return enableChairPassword; }
    public void setEnableChairPassword(boolean enable) { this.enableChairPassword = enable; }
    public boolean isEnableMeetingPassword() { return enableMeetingPassword; }
    public void setEnableMeetingPassword(boolean enable) { this.enableMeetingPassword = enable; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public int getMaxUserCount() { return maxUserCount; }
    public void setMaxUserCount(int maxUserCount) { this.maxUserCount = maxUserCount; }
}
