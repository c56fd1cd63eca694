/*
 * Holds a room's name, node, ids, user counts, chat switches, verify mode and the local user
 * right.
 */
package com.drabefen.nativeapi.adaptor;

public class RoomInfo {
    public String roomName;
    public String roomNodeID;
    public long roomID;
    public long maxUserCount;
    public long curUserCount;
    /**
     * The three chat flags start at 1 rather than 0, so a new RoomInfo has chat enabled.
     */
    public int enableChat = 1;
    public int enablePubChat = 1;
    public int enableP2PChat = 1;
    public int verifyMode;
    public byte userRight;
}
