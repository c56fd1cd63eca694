package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.VideoParam;

/**
 * The engine session store: login and network parameters, the current room, local media settings.
 * The engine stand-in reads the login parameters and the current room from here.
 */
public class ConfDataContainer {
    private static final ConfDataContainer instance = new ConfDataContainer();
    private LoginParam loginParam = new LoginParam();
    private NetworkParam networkParam = new NetworkParam();
    private RoomInfo currentRoom;
    private AudioParam audioParam;
    private VideoParam videoParam;
    private boolean audioMute;
    private boolean audioPlay = true;
    private boolean audioCapture;
    private long localUserId;

    public static ConfDataContainer getInstance() {
        return instance;
    }

    public void init(String appKey, String config, String dataPath, String reserved) {
        ConfConfig.getInstance().load(config);
    }

    public LoginParam getLoginInfoFromCache() {
        return loginParam;
    }

    public void setLoginInfoToCache(LoginParam param) {
        loginParam = param;
    }

    /** Keeps the cached login parameters as the config's from now on. */
    public void saveLoginParamFromCache() {
        ConfConfig.getInstance().saveLoginParam(loginParam);
    }

    public NetworkParam getLoginNetworkParamFromCache() {
        return networkParam;
    }

    public void setLoginNetworkParamToCache(NetworkParam param) {
        networkParam = param;
    }

    /** The room being entered or in; a blank room until one is set. */
    public RoomInfo getCurrentRoomInfo() {
        if (currentRoom == null) {
            currentRoom = new RoomInfo();
        }
        return currentRoom;
    }

    public boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        currentRoom = roomInfo;
        return roomInfo != null;
    }

    public boolean setCurrentRoomInfoByRoomID(long roomId, String nodeId) {
        RoomInfo room = new RoomInfo();
        room.roomID = roomId;
        room.roomNodeID = nodeId;
        currentRoom = room;
        return roomId != 0;
    }

    public long getLocalUserId() {
        return localUserId;
    }

    public void setLocalUserId(long userId) {
        localUserId = userId;
    }

    public void applyAudioParam(AudioParam param) {
        audioParam = param;
    }

    public void applyVideoParam(VideoParam param) {
        videoParam = param;
        ConfConfig.getInstance().writeVideoParam(param);
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public void setAudioPlayState(boolean play) {
        audioPlay = play;
    }

    public void startAudioCapture() {
        audioCapture = true;
    }

    /** Leaves the room: the room and the local user are forgotten. */
    public void exitMeetingRoom() {
        currentRoom = null;
        localUserId = 0;
        audioCapture = false;
        UserManager.getInstance().setLocalUser(null);
    }
}
