package com.drabefen.fastmeetingcloud.domain;

/** Common REST result: resCode 1 ok, -1 failed with resMessage. */
public class GsonCommon {
    private int resCode;
    private String resMessage;
    private MeetingRoomInfo roomInfo;

    public int getResCode() { return resCode; }
    public String getResMessage() { return resMessage; }
    public MeetingRoomInfo getRoomInfo() { return roomInfo; }
}
