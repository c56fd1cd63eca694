/*
 * Keeps the meeting's users in a map keyed by id and remembers which one is the local user, set
 * when the local user enters. Room events enter, update and remove users. Each change is reported
 * to UserHelper's listeners for that type bit. Posting listeners are called on the caller's
 * thread, and main listeners and count listeners through a main-thread handler. Main speaker
 * requests are sent as an updated user record through the room state object. The model's own copy
 * changes only when the room reports the update back. releaseObj clears the listeners and drops
 * the instance, so the next meeting starts with an empty model.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The meeting's users, fed by the engine's room events; tells UserHelper's listeners of each change
 * by type bit (1 enter, 4 leave, 8 video channels, 16 audio, 32 video, 64 main speaker, 1024 name).
 */
public class UserModel {
    /**
     * Each notification carries a single bit, not a combination; listeners register per type
     * through UserHelper.
     */
    public static final int USER_ENTER = 1;
    public static final int USER_LEAVE = 4;
    public static final int USER_VIDEO_CHANNEL = 8;
    public static final int USER_AUDIO = 16;
    public static final int USER_VIDEO = 32;
    public static final int USER_MAIN_SPEAKER = 64;
    public static final int USER_NAME = 1024;
    private static UserModel instance;
    /**
     * This is a concurrent map, so iterating it in getVisibleUsersByLocal or a notification does
     * not throw while a room event changes it.
     */
    private final Map<Long, BaseUser> users = new ConcurrentHashMap<>();
    private final UserHelper userHelper = new UserHelper();
    /**
     * Main listeners and count listeners are run through this handler on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseUser localUser;
    private MeetingRoomConfState meetingRoomConfState;

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    static void releaseObj() {
        if (instance != null) {
            // The listeners are cleared and the instance is dropped; the users and the local user
            // go with it.
            instance.userHelper.clear();
            instance = null;
        }
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public BaseUser getLocalUser() {
        return localUser;
    }

    public BaseUser getUserById(long userId) {
        return users.get(userId);
    }

    public boolean isUserInMeeting(BaseUser user) {
        return user != null && users.containsKey(user.getUserID());
    }

    public boolean isLocalUserDisable() {
        // Having no local user yet counts as disabled, the same as being a listener.
        return localUser == null || localUser.isListener();
    }

    public int getOnlineUserNumber() {
        return users.size();
    }

    /** The users the local user sees: itself first, then the others. */
    public List<BaseUser> getVisibleUsersByLocal() {
        List<BaseUser> list = new ArrayList<>();
        if (localUser != null) {
            list.add(localUser);
        }
        // The others follow the map's order, not their order of entry.
        for (BaseUser user : users.values()) {
            if (user != localUser) {
                list.add(user);
            }
        }
        return list;
    }

    public BaseUser getMainSpeakerUser() {
        // Returns the first user whose main speaker state is done. If several were, the one
        // returned depends on the map's order.
        for (BaseUser user : users.values()) {
            if (user.isMainSpeakerDone()) {
                return user;
            }
        }
        return null;
    }

    public boolean haveMainSpeaker() {
        return getMainSpeakerUser() != null;
    }

    /** The chair makes user the main speaker, or takes it back from the current one. */
    public void dealMainSpeaker(BaseUser user) {
        // Only the chair can do this. A user who has main speaker gets 0, which takes it back; any
        // other user gets 2, which grants it.
        if (localUser == null || !localUser.isChair() || user == null) {
            return;
        }
        sendMainSpeakerState(user, user.isMainSpeakerDone() ? 0 : 2);
    }

    /** The local user applies for main speaker (the chair takes it at once), or gives it up. */
    public void requestOrGiveUpLocalMainSpeaker() {
        if (localUser == null) {
            return;
        }
        // A user with no main speaker state sends 1 to apply, or 2 if chair to take it directly.
        // Any other state, applying or done, sends 0 to withdraw.
        int state = localUser.isMainSpeakerNone() ? (localUser.isChair() ? 2 : 1) : 0;
        sendMainSpeakerState(localUser, state);
    }

    private void sendMainSpeakerState(BaseUser user, int state) {
        // A fresh record copies the user's fields and changes only mainSpeakerState, so the stored
        // record stays as it is. Without a room state object, nothing is sent.
        RoomUserInfo info = new RoomUserInfo();
        RoomUserInfo old = user.info;
        info.userID = old.userID;
        info.strNickName = old.strNickName;
        info.userRight = old.userRight;
        info.terminalType = old.terminalType;
        info.audioState = old.audioState;
        info.videoState = old.videoState;
        info.wbMarkState = old.wbMarkState;
        info.dataState = old.dataState;
        info.vclmgr = old.vclmgr;
        info.mainSpeakerState = state;
        if (meetingRoomConfState != null) {
            meetingRoomConfState.userUpdateInfo(info);
        }
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        userHelper.addUserStateUpdateListener(listener);
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        userHelper.removeUserStateUpdateListener(listener);
    }

    public void addUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        userHelper.addUserCountChangedListener(listener);
    }

    public void removeUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        userHelper.removeUserCountChangedListener(listener);
    }

    void onUserEnter(RoomUserInfo info, boolean isLocal) {
        // A repeated enter for a known id becomes an update. No second enter or count notice is
        // sent, and the existing local user is not replaced.
        if (users.containsKey(info.userID)) {
            onUserUpdate(info);
            return;
        }
        BaseUser user = new BaseUser(info, isLocal);
        users.put(info.userID, user);
        if (isLocal) {
            // The local user is also registered with UserManager and ConfDataContainer, so their
            // local id matches this record.
            localUser = user;
            UserManager.getInstance().setLocalUser(info);
            ConfDataContainer.getInstance().setLocalUserId(info.userID);
        }
        notifyUserState(USER_ENTER, user);
        notifyCount();
    }

    void onUserLeave(long userId) {
        // remove returns null for an unknown id, so a leave for a user never entered tells no one.
        BaseUser user = users.remove(userId);
        if (user != null) {
            notifyUserState(USER_LEAVE, user);
            notifyCount();
        }
    }

    /** A user's new record from the engine; each changed state is told by its own type. */
    void onUserUpdate(RoomUserInfo info) {
        BaseUser user = users.get(info.userID);
        if (user == null) {
            return;
        }
        RoomUserInfo old = user.info;
        // Old and new values are captured before the stored record is overwritten; each row is
        // old, new and the type to report. userRight is copied over but has no notification of its
        // own.
        int[][] changes = {{old.audioState, info.audioState, USER_AUDIO}, {old.videoState, info.videoState, USER_VIDEO},
                {old.mainSpeakerState, info.mainSpeakerState, USER_MAIN_SPEAKER}, {old.wbMarkState, info.wbMarkState, 2048}};
        old.audioState = info.audioState;
        old.videoState = info.videoState;
        old.mainSpeakerState = info.mainSpeakerState;
        old.wbMarkState = info.wbMarkState;
        old.userRight = info.userRight;
        // A null nickname keeps the old one, and a rename is reported before the other changes.
        boolean renamed = info.strNickName != null && !info.strNickName.equals(old.strNickName);
        if (renamed) {
            old.strNickName = info.strNickName;
            notifyUserState(USER_NAME, user);
        }
        for (int[] change : changes) {
            if (change[0] != change[1]) {
                // A main speaker change goes to MeetingModel and VideoModel before the listeners,
                // with the record already updated.
                if (change[2] == USER_MAIN_SPEAKER) {
                    MeetingModel.getInstance().onMainSpeakChange(user);
                    VideoModel.getInstance().onMainSpeakChange(user);
                }
                notifyUserState(change[2], user);
            }
        }
    }

    void onUserAudioState(long userId, int state) {
        BaseUser user = users.get(userId);
        // A notice is sent only on a real change; an unknown user is ignored.
        if (user != null && user.info.audioState != state) {
            user.info.audioState = state;
            notifyUserState(USER_AUDIO, user);
        }
    }

    void onUserVideoState(long userId, int state) {
        BaseUser user = users.get(userId);
        if (user != null && user.info.videoState != state) {
            user.info.videoState = state;
            notifyUserState(USER_VIDEO, user);
        }
    }

    private void notifyUserState(int type, BaseUser user) {
        UserHelper.UserListenerParam param = userHelper.getUserListenerParamByType(type);
        if (param == null) {
            return;
        }
        // One snapshot of all users is taken and shared by every listener of this change.
        BaseUser[] all = users.values().toArray(new BaseUser[0]);
        // Posting listeners run at once on the calling thread. Main listeners run later on the
        // main thread and may see a user record that has changed again since.
        for (UserHelper.UserStateUpdateListener listener : param.postingListeners) {
            listener.onUserStateUpdate(type, user, all);
        }
        for (UserHelper.UserStateUpdateListener listener : param.mainListeners) {
            mainHandler.post(() -> listener.onUserStateUpdate(type, user, all));
        }
    }

    private void notifyCount() {
        // The count is read once, so every listener gets the same number even if users change
        // before the posts run.
        int count = users.size();
        for (UserHelper.UserCountChangedListener listener : userHelper.getUserCountChangedListeners()) {
            mainHandler.post(() -> listener.onUserCountChanged(count));
        }
    }
}
