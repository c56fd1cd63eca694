/*
 * Public fields for one room user: id, nickname, right, terminal, per-feature states, chat flag,
 * audio channel and a video channel manager.
 */
package com.drabefen.nativeapi.adaptor;

import com.drabefen.nativeapi.interfaces.VideoChannelManager;

/**
 * A room user as the engine reports it. States are 0 none, 1 wait (applied), 2 done.
 */
public class RoomUserInfo {
    /**
     * The right values 1, 2 and 3 are the values stored in userRight.
     */
    public static final int RIGHT_CHAIR = 1;
    public static final int RIGHT_ATTENDER = 2;
    public static final int RIGHT_LISTENER = 3;

    public long userID;
    public String strNickName;
    /**
     * A new user counts as an attender until told otherwise.
     */
    public int userRight = RIGHT_ATTENDER;
    public int terminalType;
    public int mainSpeakerState;
    public int audioState;
    public int videoState;
    public int wbMarkState;
    public int dataState;
    /**
     * Chat is on by default for a new user.
     */
    public boolean enableChat = true;
    public AudioChannel audioChannel;
    /**
     * Each user gets its own manager object, so channel data is never shared between users.
     */
    public VideoChannelManager vclmgr = new VideoChannelManager();
}
