/*
 * Holds a polling position, the current user and an operation code as public fields.
 */
package com.drabefen.nativeapi.adaptor;

public class VideoPollingState {
    public byte position;
    public long currentUser;
    public int operate;
}
