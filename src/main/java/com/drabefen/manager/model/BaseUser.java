/*
 * Wraps one engine RoomUserInfo and answers questions about it. Role checks compare userRight,
 * state checks compare the audio, video, main-speaker and whiteboard-mark fields against the
 * shared 0/1/2 codes, and video questions go to the user's VideoChannelManager. Permission checks
 * combine these, and the chat checks also read the current room from ConfDataContainer, so they
 * reflect room settings at call time. Nothing is cached: each getter reads the live info object,
 * so any later change to it shows at once.
 */
package com.drabefen.manager.model;

import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.VideoChannelManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting user over the engine's RoomUserInfo (states 0 none, 1 wait, 2 done).
 */
public class BaseUser {
    private static final int NONE = 0;
    private static final int WAIT = 1;
    private static final int DONE = 2;
    /**
     * A terminalType value, unrelated to the state codes above even though it is also 2.
     */
    private static final int TERMINAL_TELEPHONE = 2;
    final RoomUserInfo info;
    private final boolean local;

    BaseUser(RoomUserInfo info, boolean local) {
        this.info = info;
        this.local = local;
    }

    public long getUserID() {
        return info.userID;
    }

    public String getNickName() {
        return info.strNickName;
    }

    /**
     * Same value as getNickName.
     */
    public String getDisplayName() {
        return info.strNickName;
    }

    public int getBuyServer() {
        // Constant 0 for every user.
        return 0;
    }

    public boolean isLocalUser() {
        return local;
    }

    public boolean isChair() {
        return info.userRight == RoomUserInfo.RIGHT_CHAIR;
    }

    public boolean isAttender() {
        return info.userRight == RoomUserInfo.RIGHT_ATTENDER;
    }

    public boolean isListener() {
        return info.userRight == RoomUserInfo.RIGHT_LISTENER;
    }

    public boolean isTelephoneUser() {
        return info.terminalType == TERMINAL_TELEPHONE;
    }

    public boolean checkHighestPermission() {
        return isChair();
    }

    public boolean checkAudioPermission() {
        return !isListener();
    }

    public boolean checkVideoPermission() {
        // Listeners and telephone terminals both lose video, while a telephone attender keeps
        // audio.
        return !isListener() && !isTelephoneUser();
    }

    public boolean checkControlRemotePermission() {
        // The chair, or whoever holds the main-speaker role with state 2, may control remote
        // users.
        return isChair() || isMainSpeakerDone();
    }

    public boolean checkPubChatPermission() {
        RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        // The chair always may. Anyone else needs their own chat flag plus the room's chat and
        // public-chat switches both at 1; e.g. enableChat 1 and enablePubChat 0 gives false for an
        // attender and true for the chair.
        return isChair() || (info.enableChat && room.enableChat == 1 && room.enablePubChat == 1);
    }

    public boolean checkP2pChatPermission() {
        RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        return isChair() || (info.enableChat && room.enableChat == 1 && room.enableP2PChat == 1);
    }

    public boolean isEnableOnlineInvitation() {
        return isChair();
    }

    public boolean isMainSpeakerNone() {
        return info.mainSpeakerState == NONE;
    }

    public boolean isMainSpeakerWait() {
        return info.mainSpeakerState == WAIT;
    }

    public boolean isMainSpeakerDone() {
        return info.mainSpeakerState == DONE;
    }

    public boolean isSpeechNone() {
        return info.audioState == NONE;
    }

    public boolean isSpeechWait() {
        return info.audioState == WAIT;
    }

    public boolean isSpeechDone() {
        return info.audioState == DONE;
    }

    public boolean isVideoNone() {
        return info.videoState == NONE;
    }

    public boolean isVideoDone() {
        return info.videoState == DONE;
    }

    public boolean isWBMarkDone() {
        return info.wbMarkState == DONE;
    }

    /** Some video of this user is being received. */
    public boolean hasWatchVideo() {
        return info.vclmgr.isHaveRecvVideo();
    }

    public boolean isAudioDeviceConnected() {
        // The local user counts as connected even without an audio channel object.
        return info.audioChannel != null || local;
    }

    public boolean isVideoDeviceConnected() {
        // True when at least one video channel is registered, whether or not it is being received.
        return info.vclmgr.getChannelCount() > 0;
    }

    public boolean isVideoChannelDone(byte mediaId) {
        return info.vclmgr.getChannelState(mediaId) == DONE;
    }

    public int getDefMediaId() {
        List<VideoChannel> channels = getVideoChannelList();
        // The first channel's id, or 0 when the user has none; e.g. channels with ids 3 and 5 give
        // 3.
        return channels.isEmpty() ? 0 : channels.get(0).id;
    }

    public VideoChannelManager getVideoManager() {
        return info.vclmgr;
    }

    public List<VideoChannel> getVideoChannelList() {
        return info.vclmgr.getChannelList();
    }

    /** Whether this client receives the video of channel mediaId (state 2) or not (0). */
    public void updateUserInfoRecvVideoState(byte mediaId, byte state) {
        // isVideoChannelDone reads this state back, so passing 2 here makes it true for that
        // channel.
        info.vclmgr.setChannelState(mediaId, state);
    }
}
