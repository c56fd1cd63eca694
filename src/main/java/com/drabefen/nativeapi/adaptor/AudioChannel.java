/*
 * Holds one audio channel's id and state as two public fields.
 */
package com.drabefen.nativeapi.adaptor;

public class AudioChannel {
    public byte id;
    public int state;
}
