/*
 * Holds a scanned pen's name and address, both fixed at creation. It also holds a connection state
 * that starts at 0 and is set by its user.
 */
package com.drabefen.manager.renraDor;

/**
 * A pen found by the scanner; connectState 6 = connected, 0 = disconnected.
 */
public class RenraDorDevice {
    private final String name;
    private final String address;
    private int connectState;

    public RenraDorDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }
}
