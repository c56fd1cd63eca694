/*
 * Collects the adapter's paired devices, keyed by address in the order first seen, and marks the
 * one the pen model reports as connected. It then hands a copy of the list to the registered
 * listener. Callers should get 1 from checkPermission before calling startScan, and stopScan(true)
 * empties the list so the next scan starts fresh.
 */
package com.drabefen.manager.renraDor;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the pens the phone knows (its paired Bluetooth devices) for RenraDorDialog.
 */
public class RenraDorScanner {
    /**
     * Keyed by Bluetooth address; the LinkedHashMap keeps insertion order, so the list the dialog
     * shows stays stable across scans.
     */
    private final Map<String, RenraDorDevice> devices = new LinkedHashMap<>();
    private IScanResultListener listener;

    /** 1 ready to scan, 0 permission asked for, -1 no Bluetooth, -2 Bluetooth off or not usable. */
    public int checkPermission(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return -1;
        }
        if (!adapter.isEnabled()) {
            return -2;
        }
        // A null activity skips the permission check and reports ready.
        if (activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The request uses code 2, and the user's answer arrives in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            return 0;
        }
        return 1;
    }

    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // A device already in the map keeps its existing entry, including any connect
                // state set earlier.
                if (!devices.containsKey(device.getAddress())) {
                    devices.put(device.getAddress(), new RenraDorDevice(device.getName(), device.getAddress()));
                }
            }
        }
        String connected = RenraDorModel.getInstance().getConnectedAddress();
        if (connected != null && devices.containsKey(connected)) {
            // This only marks the connected device; entries marked in earlier scans are not reset
            // here.
            devices.get(connected).setConnectState(RenraDorModel.STATE_CONNECTED);
        }
        if (listener != null) {
            listener.updateRobotDevices(getDevices());
        }
    }

    /** Ends the scan; clear drops the devices found. */
    public void stopScan(boolean clear) {
        if (clear) {
            devices.clear();
        }
    }

    public ArrayList<RenraDorDevice> getDevices() {
        // Returns a copy, so callers can't change the map through the list.
        return new ArrayList<>(devices.values());
    }

    public RenraDorDevice getDevice(String address) {
        return devices.get(address);
    }

    public void setScanResultListener(IScanResultListener listener) {
        this.listener = listener;
    }

    public interface IScanResultListener {
        void updateRobotDevices(ArrayList<RenraDorDevice> devices);
    }
}
