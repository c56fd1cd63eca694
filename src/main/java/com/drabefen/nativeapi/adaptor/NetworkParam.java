/*
 * ConfConfig.readNetworkParam fills serverPort only; setServerPort stays false.
 */
package com.drabefen.nativeapi.adaptor;

public class NetworkParam {
    public boolean setServerPort;
    public int serverPort;
}
