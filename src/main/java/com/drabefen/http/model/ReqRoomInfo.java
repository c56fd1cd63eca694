package com.drabefen.http.model;

/**
 * A room to create or change; maxUserCount -1 leaves it unset.
 */
public class ReqRoomInfo {
    private long roomId;
    private String roomName;
    private String verifyMode;
    private int maxUserCount = -1;
    private String ifRoomPwd;
    private String password;
    private String ifChairPwd;
    private String chairPassword;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(String verifyMode) {
        this.verifyMode = verifyMode;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public void setMaxUserCount(int maxUserCount) {
        this.maxUserCount = maxUserCount;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public void setIfRoomPwd(String ifRoomPwd) {
        this.ifRoomPwd = ifRoomPwd;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public void setIfChairPwd(String ifChairPwd) {
        this.ifChairPwd = ifChairPwd;
    }

    public String getChairPassword() {
        return chairPassword;
    }

    public void setChairPassword(String chairPassword) {
        this.chairPassword = chairPassword;
    }
}
