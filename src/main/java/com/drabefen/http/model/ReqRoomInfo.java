/*
 * Request body describing a room. Fields are private with getters only, so they are filled by
 * reflective mapping; the string switches and both passwords read as null when absent.
 */
package com.drabefen.http.model;

/**
 * A room to create or change; maxUserCount -1 leaves it unset.
 */
public class ReqRoomInfo {
    /**
     * A long that defaults to 0 when never filled, so a 0 here cannot be told apart from an id
     * that was left out.
     */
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

    public String getRoomName() {
        return roomName;
    }

    public String getVerifyMode() {
        return verifyMode;
    }

    public int getMaxUserCount() {
        return maxUserCount;
    }

    public String getIfRoomPwd() {
        return ifRoomPwd;
    }

    public String getPassword() {
        return password;
    }

    public String getIfChairPwd() {
        return ifChairPwd;
    }

    public String getChairPassword() {
        return chairPassword;
    }
}
