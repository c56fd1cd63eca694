/*
 * Built by ConfConfig.readClientConfig from the room settings, window mode and server list.
 */
package com.drabefen.nativeapi.adaptor;

public class ClientConfig {
    public RoomConfig config;
    public int initWndMode;
    public String[] lsDefServer;
}
