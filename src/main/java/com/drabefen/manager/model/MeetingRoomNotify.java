/*
 * Receives the engine's room events and hands each one to the model that owns it, mostly
 * UserModel, MeetingModel, VideoModel, ChatModel and PhoneModel. The constructor's order matters.
 * This object is made the room's callback first. The room state object is then shared with the
 * models that send commands, and the local user is entered before the room is started and the
 * invitation code is asked for. Share events (votes, other users' app or media shares) go through
 * ShareBeanManager and switch the layout to the whiteboard data area. releaseObj releases the room
 * and drops the per-meeting model singletons, so their next getInstance builds fresh ones.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

/**
 * The meeting room's engine callback: opens the room state machine, hands it to the models that
 * send in-meeting actions, takes the local user the engine knows from entering, starts the meeting,
 * asks for its invitation code and routes each room event to its model.
 */
public class MeetingRoomNotify implements MeetingRoomConfStateNotify {
    /**
     * There is one room state object per instance, and the constructor passes this same object to
     * every model, so their commands go to this room.
     */
    private final MeetingRoomConfState meetingRoomConfState = new MeetingRoomConfState();

    public MeetingRoomNotify(WeakReference<Activity> activity) {
        // This object becomes the room's callback before any model gets the state object and
        // before the room is started.
        meetingRoomConfState.initAction(this);
        MeetingModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        VideoModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        AudioModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        CameraDeviceController.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        ChatModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        PhoneModel.getInstance().setMeetingRoomConfStateAndActivity(meetingRoomConfState, activity);
        UserModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        VoteModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        VncSendModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        // Entering the local user here, as local, sets UserModel's local user and the engine's
        // local id before the room starts. The chat echo filter, VNC state and vote result checks
        // compare against that user.
        RoomUserInfo localUser = UserManager.getInstance().getLocalUser();
        if (localUser != null) {
            UserModel.getInstance().onUserEnter(localUser, true);
        }
        meetingRoomConfState.startMainMeetingRoom();
        // the invitation code that meeting info shows and quick-call invitations carry
        meetingRoomConfState.sendInvitationCodeCmd();
    }

    /** Leaves the engine's room object and drops the models of this meeting. */
    public void releaseObj() {
        // The room object is released first, then the singletons are dropped. PhoneModel,
        // VoteModel, VncSendModel and CameraDeviceController are not released here, so they hold
        // this state object until the next MeetingRoomNotify sets a new one.
        meetingRoomConfState.release();
        AudioModel.releaseObj();
        ChatModel.releaseObj();
        MeetingModel.releaseObj();
        VideoModel.releaseObj();
        UserModel.releaseObj();
        WhiteBoardModel.releaseObj();
        UploadFileModel.releaseObj();
    }

    @Override
    public void onUserEnter(long userId, String nickName, int userRight, int mainSpeakerState, boolean isLocal) {
        // The flat arguments are packed into a new record; fields not passed keep RoomUserInfo's
        // defaults. If the id is already known, UserModel treats the call as an update of that
        // record.
        RoomUserInfo info = new RoomUserInfo();
        info.userID = userId;
        info.strNickName = nickName;
        info.userRight = userRight;
        info.mainSpeakerState = mainSpeakerState;
        UserModel.getInstance().onUserEnter(info, isLocal);
    }

    @Override
    public void onUserUpdate(RoomUserInfo user) {
        UserModel.getInstance().onUserUpdate(user);
    }

    @Override
    public void onUserLeave(long userId) {
        // The user's video tiles are removed first; UserModel then drops the user and tells leave
        // and count listeners.
        VideoModel.getInstance().removeVideoByUser(userId);
        UserModel.getInstance().onUserLeave(userId);
    }

    @Override
    public void onUserAudioState(long userId, int state) {
        UserModel.getInstance().onUserAudioState(userId, state);
    }

    @Override
    public void onUserVideoState(long userId, int mediaId, int state) {
        UserModel.getInstance().onUserVideoState(userId, state);
        // Only state 2 adds the video channel for this media id; every other state removes it. The
        // id is cast to a byte, so only its low 8 bits are kept: 258 becomes 2.
        if (state == 2) {
            VideoModel.getInstance().addVideoById(userId, (byte) mediaId);
        } else {
            VideoModel.getInstance().removeVideoById(userId, (byte) mediaId);
        }
    }

    @Override
    public void onInitComplete() {
        MeetingModel.getInstance().notifyInitMeetingCompleted();
    }

    @Override
    public void onSessionState(int state) {
        MeetingModel model = MeetingModel.getInstance();
        // The engine's int is mapped to a SessionState and reported together with the current
        // meeting id.
        model.notifySessionStateChanged(MeetingModel.SessionState.setValue(state), model.getMeetingId());
    }

    @Override
    public void onWndState(RoomWndState state) {
        // The layout is updated before the video tiles are placed by the split area's data blocks.
        MeetingModel.getInstance().updateLayoutType(state, true);
        VideoModel.getInstance().updateVideoPosition(state.splitArea.dataBlockList);
    }

    /** The room's copy of a local user's message is skipped: ChatModel keeps it from the sending. */
    @Override
    public void onChatMsg(long srcUserId, long dstUserId, String message) {
        BaseUser local = UserModel.getInstance().getLocalUser();
        if (local != null && local.getUserID() == srcUserId) {
            return;
        }
        ChatMsgInfo info = new ChatMsgInfo();
        info.srcUserId = srcUserId;
        info.dstUserId = dstUserId;
        // The message is carried as UTF-8 bytes; message must not be null here.
        info.msg = message.getBytes(StandardCharsets.UTF_8);
        info.srcRealUser = proxy(srcUserId);
        info.dstRealUser = proxy(dstUserId);
        ChatModel.getInstance().onChatMsg(info);
    }

    /**
     * Pairs an id with the user's current nickname, or an empty name when UserModel does not hold
     * that id.
     */
    private ChatProxyUser proxy(long userId) {
        ChatProxyUser user = new ChatProxyUser();
        user.userId = userId;
        BaseUser baseUser = UserModel.getInstance().getUserById(userId);
        user.displayName = baseUser == null ? "" : baseUser.getNickName();
        return user;
    }

    /** type 0 all chat, 1 public chat, 2 private chat. */
    @Override
    public void onRoomEnableChat(int type, boolean enable) {
        // The current room record must exist. Each flag is stored as 1 or 0 and ChatModel is told.
        // Any type other than 0 or 1, not only 2, is treated as private chat.
        RoomInfo room = ConfDataContainer.getInstance().getCurrentRoomInfo();
        ChatModel chat = ChatModel.getInstance();
        if (type == 0) {
            room.enableChat = enable ? 1 : 0;
            chat.onRoomEnableChat(enable);
        } else if (type == 1) {
            room.enablePubChat = enable ? 1 : 0;
            chat.onRoomEnablePubChat(enable);
        } else {
            room.enableP2PChat = enable ? 1 : 0;
            chat.onRoomEnableP2PChat(enable);
        }
    }

    @Override
    public void onUserEnableChat(long userId, boolean enable) {
        // The user's own flag is set only when the user is known, but ChatModel is told even for
        // an unknown id.
        BaseUser user = UserModel.getInstance().getUserById(userId);
        if (user != null) {
            user.info.enableChat = enable;
        }
        ChatModel.getInstance().onUserEnableChat(userId, enable);
    }

    @Override
    public void onKicked(long srcUserId) {
        MeetingModel.getInstance().notifyUserKicked(srcUserId);
    }

    @Override
    public void onRoomClosed(int reason) {
        MeetingModel.getInstance().notifyRoomClosed(reason);
    }

    @Override
    public void onInvitationCode(String code) {
        MeetingModel.getInstance().setInvitationCode(code);
    }

    @Override
    public void onVoteResult(long userId, long voteId, long value, boolean giveUp, VoteItemResult[] results) {
        // Only the voter and vote id are used; VoteModel marks the vote answered when the voter is
        // the local user. value, giveUp and results are not used here.
        VoteModel.getInstance().recvVoteResult(userId, voteId);
    }

    @Override
    public void onCallInvitation(CallUserInfo[] users) {
        // The array is copied into a modifiable list for PhoneModel.
        PhoneModel.getInstance().onCallInvitationCallBack(new ArrayList<>(Arrays.asList(users)));
    }

    @Override
    public void onCallList(CallUserInfo user) {
        PhoneModel.getInstance().onCallListCallBack(user);
    }

    @Override
    public void onHangUp(CallUserInfo user) {
        PhoneModel.getInstance().onHangUpCallBack(user);
    }

    @Override
    public void onCallState(CallUserInfo user) {
        PhoneModel.getInstance().onStateCallBack(user);
    }

    @Override
    public void onRoomEnableVoiceMotivation(boolean enable) {
        MeetingModel.getInstance().onRoomEnableVoiceMotivation(enable);
    }

    @Override
    public void onRoomEnableSaveWB(boolean enable) {
        // The flag is stored before listeners are told, so a listener that reads it back gets the
        // new value.
        MeetingModel.getInstance().setEnableSaveWb(enable);
        MeetingModel.getInstance().notifyUserWiterBoardEnable(enable);
    }

    /** A new vote is shown; the vote screen takes the vote list again (event 230). */
    @Override
    public void onVoteStart(VoteInfo vote) {
        // A vote is listed and shown like any share, under the vote's own id.
        showShare(new VoteShareBean(vote));
        HandlerUtils.postToMain(() -> EventBus.getDefault().post(new BaseDto(230)));
    }

    @Override
    public void onQuickRollCall(long srcUserId, String guid, long period, boolean start) {
        if (start) {
            MeetingModel.getInstance().onStartQuickRollCall(srcUserId, guid, period);
        } else {
            MeetingModel.getInstance().onStopQuickRollCall(srcUserId, guid);
        }
    }

    @Override
    public void onFileListItem(FileListItem item) {
        // Each reported file item is added to DocManager as it arrives.
        DocManager.add(item);
    }

    @Override
    public void onUserVNCState(long userId, int state) {
        // the room's answer to the local user's own sending: there is no screen of its own to watch
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // While no local user is known, the share is still shown.
        if (localUser == null || localUser.getUserID() != userId) {
            onUserShare(userId, state, RoomWndState.DataType.DATA_TYPE_APPSHARE);
        }
    }

    @Override
    public void onUserMediaShare(long userId, int state, int type) {
        onUserShare(userId, state, RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
    }

    /** Another user's share is listed under the user's id and the share's type, and shown while shared. */
    private void onUserShare(long userId, int state, RoomWndState.DataType type) {
        // The id puts the data type's value in the low 4 bits under the user id, so one user's app
        // share and media share get different ids. For example, user 5 with type value 3 gives 5
        // << 4 | 3 = 83. The type value must fit in 4 bits, and the top 4 bits of the user id are
        // lost.
        long id = userId << 4 | type.getValue();
        // Any state other than 2 ends the share and removes its item.
        if (state != 2) {
            ShareBeanManager.remove(id);
            return;
        }
        BaseShareBean bean = new BaseShareBean();
        bean.setId(id);
        bean.setType(type);
        BaseUser user = UserModel.getInstance().getUserById(userId);
        // The sharer's nickname is the title, or empty when the user is unknown.
        bean.setTitle(user == null ? "" : user.getNickName());
        showShare(bean);
    }

    /** The data-area layout shows the item made active, whatever its type. */
    private void showShare(BaseShareBean bean) {
        // The item is added, made the one shown, and then the whiteboard data layout is broadcast
        // on the main thread.
        ShareBeanManager.add(bean);
        ShareBeanManager.setShowById(bean.getId());
        HandlerUtils.postToMain(() -> MeetingModel.getInstance().broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD));
    }
}
