package com.drabefen.manager.share;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.Observable;

/**
 * Whether the local screen is being shared (sent) to the room; the room is told the local user's
 * screen-share state (2 shared, 0 not).
 */
public class VncSendModel extends Observable {
    private static final VncSendModel instance = new VncSendModel();
    private MeetingRoomConfState meetingRoomConfState;
    private boolean vnc;

    public static VncSendModel getInstance() {
        return instance;
    }

    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public boolean isVnc() {
        return vnc;
    }

    public void setVnc(boolean vnc) {
        this.vnc = vnc;
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (meetingRoomConfState != null && localUser != null) {
            meetingRoomConfState.userVNCState(localUser.getUserID(), (byte) (vnc ? 2 : 0));
        }
        setChanged();
        notifyObservers(vnc);
    }
}
