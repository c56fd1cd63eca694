/*
 * Wraps a PreRoomInfo together with a long result code.
 */
package com.drabefen.fastmeetingcloud.domain;

public class PreRoomInfoResultDto {
    private long resCode;
    private PreRoomInfo roomInfo;

    public long getResCode() { return resCode; }
    public PreRoomInfo getRoomInfo() { return roomInfo; }
}
