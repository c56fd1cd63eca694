/*
 * Holds a video channel's id, an operation code and a name as public fields.
 */
package com.drabefen.nativeapi.adaptor;

public class VideoChannel {
    public byte id;
    public int operation;
    public String name;
}
