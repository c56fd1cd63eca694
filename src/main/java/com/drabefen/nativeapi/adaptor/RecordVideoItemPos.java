/*
 * Holds a recorded video item's media id, user id and position as public fields.
 */
package com.drabefen.nativeapi.adaptor;

public class RecordVideoItemPos {
    public byte mediaID;
    public long userID;
    public byte pos;
}
