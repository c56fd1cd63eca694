/*
 * Listener contract for room events: users entering, changing and leaving, their audio, video,
 * screen and media shares, chat and chat permissions, votes, calls and hang-ups, roll calls,
 * shared files, and the room's session state and closing. Each method is one callback with its own
 * data.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

/**
 * Events of the meeting room that the engine reports on NativeMessageThread.
 */
public interface MeetingRoomConfStateNotify {
    /**
     * isLocal flags the entry for this device's own user; userRight and mainSpeakerState arrive as
     * raw ints.
     */
    void onUserEnter(long userId, String nickName, int userRight, int mainSpeakerState, boolean isLocal);

    void onUserUpdate(RoomUserInfo user);

    void onUserLeave(long userId);

    void onUserAudioState(long userId, int state);

    /**
     * mediaId tells one video stream of a user from another, so a single user can report several
     * states.
     */
    void onUserVideoState(long userId, int mediaId, int state);

    void onInitComplete();

    void onSessionState(int state);

    void onWndState(RoomWndState state);

    /**
     * dstUserId names the recipient of the message, srcUserId the sender.
     */
    void onChatMsg(long srcUserId, long dstUserId, String message);

    void onRoomEnableChat(int type, boolean enable);

    void onUserEnableChat(long userId, boolean enable);

    void onKicked(long srcUserId);

    void onRoomClosed(int reason);

    void onInvitationCode(String code);

    /**
     * results carries one VoteItemResult per item of the vote with voteId.
     */
    void onVoteResult(long userId, long voteId, long value, boolean giveUp, VoteItemResult[] results);

    void onCallInvitation(CallUserInfo[] users);

    void onCallList(CallUserInfo user);

    void onHangUp(CallUserInfo user);

    void onCallState(CallUserInfo user);

    void onRoomEnableVoiceMotivation(boolean enable);

    void onRoomEnableSaveWB(boolean enable);

    void onVoteStart(VoteInfo vote);

    /** A roll call started (start) or ended by the user who called it. */
    void onQuickRollCall(long srcUserId, String guid, long period, boolean start);

    /**
     * Each call delivers a single item, so a full list arrives over several calls.
     */
    void onFileListItem(FileListItem item);

    /** A user's screen share (state 2 = shared). */
    void onUserVNCState(long userId, int state);

    /** A user's media share (state 2 = shared). */
    void onUserMediaShare(long userId, int state, int type);
}
