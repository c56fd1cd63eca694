package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

/**
 * The engine's record of the local room user.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private RoomUserInfo localUser;

    public static UserManager getInstance() {
        return instance;
    }

    public RoomUserInfo getLocalUser() {
        return localUser;
    }

    public void setLocalUser(RoomUserInfo user) {
        localUser = user;
    }

    /** Adds or updates a video channel of the local user. */
    public void writeUserVideoInfo(long userId, VideoChannel channel) {
        if (localUser != null && localUser.userID == userId && !localUser.vclmgr.modifyChannel(channel.id, channel)) {
            localUser.vclmgr.addChannel(channel);
        }
    }
}
