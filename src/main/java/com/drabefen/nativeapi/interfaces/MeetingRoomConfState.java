/*
 * Binds a native meeting-room state object. initAction registers a listener and keeps the returned
 * handle, and the many native methods pass room, user, chat, vote, call, file and media state into
 * native code. release destroys the handle once and resets it to 0.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

public class MeetingRoomConfState {
    private int objId = 0;


    /**
     * Calling this directly leaves objId unchanged, so release will not destroy the handle it
     * returns.
     */
    public native int setUICallBack(MeetingRoomConfStateNotify notify);

    /**
     * Call this before release. If it was never called, or native code returned 0, release does
     * nothing.
     */
    public void initAction(MeetingRoomConfStateNotify notify) {
        objId = setUICallBack(notify);
    }

    public native void sendInvitationCodeCmd();

    public native void reqOfflines();

    public native void startMainMeetingRoom();

    public native void callList(long userId, long groupId, int type);

    public native void userUpdateInfo(RoomUserInfo userInfo);

    public native void initComplete();

    public native void exitMainMeetingRoom();

    public native void closeVote(long userId, long voteId);

    public native void destroy(int id);

    public native void voteResult(long userId, long voteId, long value, boolean flag, VoteItemResult[] results);

    public native void closeRoom(int reason, String message);

    public native void hangUp(CallUserInfo[] users, int count);

    public native void chatMsg(long srcUserId, long dstUserId, String message);

    public native void transDataReceiveInfo(long srcUserId, long dstUserId, String data, byte type);

    public native void kickUser(long srcUserId, long dstUserId);

    public native void roomEnableChat(byte enable);

    public native void roomEnablePubChat(byte enable);

    public native void roomEnableP2PChat(byte enable);

    public native void reqChairRight(byte type, String password);

    public native void roomEnableSendFile(byte enable);

    public native void userEnableChat(long userId, byte enable);

    public native void sendFileInfo(long[] userIds, String fileName, String filePath, long fileSize, long fileId, long sendTime, String extra);

    public native void callInvitation(CallUserInfo[] users, int count);

    public native void roomLock(byte lock);

    public native void roomRecord(byte record);

    public native void roomMode(byte mode);

    public native void userAvInfo(long userId, AudioChannel audioChannel, int videoCount, VideoChannel[] videoChannels);

    public native void userAudioOutMute(long userId, byte mute);

    public native void userAudioState(long userId, byte channel, byte state);

    public native void ackQuickRollCall(long srcUserId, long dstUserId, String message);

    public native void userVideoState(long userId, byte channel, byte state);

    public native void userDataState(long userId, byte state);

    public native void userVNCState(long userId, byte state);

    public native void userMediaShare(long userId, byte state, byte type, byte channel);

    public native void wndState(RoomWndState wndState, boolean flag);

    public native void roomEnableSaveWB(byte enable);

    /**
     * The other room switches take a byte, but this one takes a boolean.
     */
    public native void roomEnableVoiceMotivation(boolean enable);

    public native void roomReservePresenterVideo(byte reserve);

    /**
     * A second release sees objId 0 and skips destroy, so repeated calls are harmless.
     */
    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}
