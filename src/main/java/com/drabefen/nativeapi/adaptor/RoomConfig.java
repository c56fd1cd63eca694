/*
 * ConfConfig.readClientConfig fills these with defaults of 1, 640 and 480.
 */
package com.drabefen.nativeapi.adaptor;

public class RoomConfig {
    public int enableVideo;
    public int videoWidth;
    public int videoHeight;
}
