package cn.renrador.pen.service;

import android.bluetooth.BluetoothAdapter;

/**
 * Stand-in for the smart pen's Bluetooth link (a device, not rebuilt; no radio): it connects to a valid address,
 * hands frames received from the pen to its PenService, and frames written while connected go nowhere.
 */
public class PenLink {
    private PenService receiver;
    private String address;

    void setReceiver(PenService receiver) {
        this.receiver = receiver;
    }

    public boolean connect(String address) {
        this.address = BluetoothAdapter.checkBluetoothAddress(address) ? address : null;
        return this.address != null;
    }

    public void disconnect() {
        address = null;
    }

    public boolean isConnected() {
        return address != null;
    }

    /** Where the pen's bytes arrive. */
    public void receive(byte[] frame) {
        if (isConnected() && receiver != null) receiver.onFrame(frame);
    }

    public boolean write(byte[] frame) {
        return isConnected();
    }
}
