package com.drabefen.manager.share;

import java.util.Observable;

/**
 * Whether a shared screen of the room's virtual user is being received.
 */
public class VncRecvModel extends Observable {
    private static final VncRecvModel instance = new VncRecvModel();
    private boolean virtualUserVncDone;

    public static VncRecvModel getInstance() {
        return instance;
    }

    public boolean isVirtualUserVncDone() {
        return virtualUserVncDone;
    }

    public void stopRecvVirtualUserVnc() {
        virtualUserVncDone = false;
        setChanged();
        notifyObservers(false);
    }
}
