package com.drabefen.manager.share;

import java.util.Observable;

/**
 * Whether the local screen is being shared (sent) to the room.
 */
public class VncSendModel extends Observable {
    private static final VncSendModel instance = new VncSendModel();
    private boolean vnc;

    public static VncSendModel getInstance() {
        return instance;
    }

    public boolean isVnc() {
        return vnc;
    }
}
