/*
 * Holds a room's id, company and name; roomId is a public field with no getter.
 */
package com.drabefen.fastmeetingcloud.domain;

/** Room read before joining it. */
public class PreRoomInfo {
    public long roomId;
    private int companyId;
    private String roomName;

    public int getCompanyId() { return companyId; }
    public String getRoomName() { return roomName; }
}
