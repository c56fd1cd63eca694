/*
 * Holds at most one pen link. connectDevice first drops any current link, then opens a PenLink to
 * the address and wraps it in a PenService. That service sends point bytes to
 * RenraDorWbPointConverter and battery values to the single battery listener. State listeners hear
 * a disconnect directly, including on a failed connect, and a connect through a post to the main
 * thread. link and device are set and cleared together.
 */
package com.drabefen.manager.renraDor;

import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.service.PenLink;
import cn.renrador.pen.service.PenService;

import com.drabefen.manager.util.HandlerUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connected smart pen: connects and disconnects it, and tells listeners its state (6 connected,
 * 0 disconnected) and battery; its points go to the whiteboard through RenraDorWbPointConverter.
 */
public class RenraDorModel {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 6;
    private static final RenraDorModel instance = new RenraDorModel();
    private final List<IPenStateChangedListener> stateListeners = new CopyOnWriteArrayList<>();
    private IPenBatteryChangerListener batteryListener;
    private PenLink link;
    private RobotDevice device;

    public static RenraDorModel getInstance() {
        return instance;
    }

    public boolean connectDevice(String address) {
        // Even reconnecting to the same address disconnects first, so listeners hear 0 for the old
        // pen before the new attempt.
        disConnectDevice();
        PenLink penLink = new PenLink();
        if (!penLink.connect(address)) {
            notifyRenraDorStateChanged(STATE_DISCONNECTED, address);
            return false;
        }
        link = penLink;
        // The device is named by its address until editDeviceName renames it; its type data starts
        // empty.
        device = new RobotDevice(address, address, new byte[0]);
        new PenService(device, penLink) {
            @Override
            public void onPointData(byte[] point) {
                RenraDorWbPointConverter.getInstance().onPoint(point);
            }

            @Override
            public void onValueReceived(int battery) {
                super.onValueReceived(battery);
                if (batteryListener != null) {
                    batteryListener.onBatteryChange(battery);
                }
            }
        };
        // reported once this call has returned, as a link comes up: the caller marks the pen connecting first
        HandlerUtils.postToMain(() -> notifyRenraDorStateChanged(STATE_CONNECTED, address));
        return true;
    }

    public void disConnectDevice() {
        if (link != null) {
            // The address is read before device is cleared, so the disconnect notice can carry it.
            String address = device.getAddress();
            link.disconnect();
            link = null;
            device = null;
            notifyRenraDorStateChanged(STATE_DISCONNECTED, address);
        }
    }

    public RobotDevice getConnectedDevice() {
        return device;
    }

    String getConnectedAddress() {
        return device == null ? null : device.getAddress();
    }

    /** Renames the connected pen. */
    public void editDeviceName(String name) {
        if (device != null) {
            // A new RobotDevice replaces the old one, keeping its address and type data; without a
            // connected pen nothing happens.
            device = new RobotDevice(name, device.getAddress(), device.getTypeData());
        }
    }

    public void addPenStateChangedListener(IPenStateChangedListener listener) {
        // A listener added twice is kept once.
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removePenStateChangedListener(IPenStateChangedListener listener) {
        stateListeners.remove(listener);
    }

    public void addPenBatteryChangeListener(IPenBatteryChangerListener listener) {
        // There is only one battery listener; each call replaces the previous one.
        batteryListener = listener;
    }

    public void notifyRenraDorStateChanged(int state, String address) {
        for (IPenStateChangedListener listener : stateListeners) {
            // Listeners are called on the notifying thread. A CopyOnWriteArrayList lets a listener
            // remove itself while it is being told.
            listener.onPenStateChanged(state, address);
        }
    }

    public interface IPenStateChangedListener {
        void onPenStateChanged(int state, String address);
    }

    public interface IPenBatteryChangerListener {
        void onBatteryChange(int battery);
    }
}
