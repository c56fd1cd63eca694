/*
 * Singleton that logs the local user into the presence service and keeps a map of known users'
 * online states. The engine's OnlineManager is created on the first login and reports back through
 * the two notify interfaces implemented here. Each handler updates state under the object lock,
 * then posts the matching callback to the main thread, where the callback field is read when the
 * post runs. Invites, abandons and accepts need that manager, so they do nothing before loginPaas
 * creates it, and inviteUsers also needs the online flag set.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The presence (online) service model: the local user's online state, the online users, and the
 * instant-meeting invitations sent and received, through the engine's OnlineManager; what the
 * service reports reaches the callbacks set here, on the main thread.
 */
public class InstantMeetingModel implements OnlineManagerNotify, OnlineUserStateNotify {
    /**
     * State value stored for the local user once login succeeds.
     */
    public static final int USER_ONLINE = 1;
    private static final InstantMeetingModel instance = new InstantMeetingModel();
    /**
     * Keyed by user id and filled by login success and state queries. Only logoutPaas empties it.
     */
    private final HashMap<Long, OnlineUserInfo> onlineMap = new HashMap<>();
    /**
     * The last login parameters, kept so reLogin can retry and onLoginResult can find the local
     * user id.
     */
    private PaasOnlineParam param;
    private OnlineManager onlineManager;
    private boolean online;
    private boolean inMeeting;
    /**
     * -1 means no accepted invitation; acceptInvite stores the accepted id here.
     */
    private long inviteId = -1;
    private OnOnlineStateCallBack onlineStateCallBack;
    private OnDataUpdateCallBack dataUpdateCallBack;
    private OnInviteStateCallBack inviteStateCallBack;
    private OnReciverInviteCallBack reciverInviteCallBack;
    private MeetingModel.IConnectStateListener sessionStateListener;

    public static InstantMeetingModel getInstance() {
        return instance;
    }

    /**
     * Logs in with param, force taking the place of another terminal; false when there is nothing to
     * log in with. The result comes as onOnline or onOffline.
     */
    public synchronized boolean loginPaas(PaasOnlineParam param, boolean force) {
        // Without a token nothing is sent and no callback follows.
        if (param == null || param.getToken() == null) {
            return false;
        }
        this.param = param;
        // One manager is created and wired to this object's notify methods, then reused for later
        // logins.
        if (onlineManager == null) {
            onlineManager = new OnlineManager();
            onlineManager.initAction(this, this);
        }
        // A return of 0 only means the request went out; the outcome arrives later in
        // onLoginResult.
        return onlineManager.login(param, force) == 0;
    }

    public synchronized void logoutPaas() {
        // Tells the listener directly on the calling thread rather than through a main-thread
        // post, and only if the user was online.
        if (online && onlineStateCallBack != null) {
            onlineStateCallBack.onOffline(0);
        }
        if (onlineManager != null) {
            onlineManager.logout();
        }
        setOnlineState(false);
        // Drops every known state, including the local user's entry.
        onlineMap.clear();
    }

    public void reLogin(boolean force) {
        // Without force it retries only when offline; with no earlier param there is nothing to
        // retry.
        if ((force || !online) && param != null) {
            if (onlineStateCallBack != null) {
                onlineStateCallBack.onReconnectStart();
            }
            loginPaas(param, force);
        }
    }

    public void setOnlineState(boolean online) {
        this.online = online;
    }

    public synchronized HashMap<Long, OnlineUserInfo> getOnlineMap() {
        // A shallow copy: callers can't change the held map, but the OnlineUserInfo objects are
        // shared.
        return new HashMap<>(onlineMap);
    }

    /** Sends the invitation to users; the request id, or 0 when it could not be sent. */
    public synchronized int inviteUsers(ArrayList<CompanyUserInfo> users, InviteData inviteData) {
        // Example: while offline, or with an empty list, this returns 0 without touching the
        // manager.
        if (!online || users == null || users.isEmpty() || inviteData == null) {
            return 0;
        }
        return onlineManager.inviteUsers(ids(users), inviteData);
    }

    public synchronized void abandonInvite(int requestId, ArrayList<CompanyUserInfo> users) {
        if (onlineManager != null && users != null) {
            onlineManager.abandonInvite(requestId, ids(users));
        }
    }

    public synchronized void acceptInvite(long userId, long inviteId, boolean accept) {
        // Declining resets the stored id to -1, even if a different invite was accepted before.
        this.inviteId = accept ? inviteId : -1;
        if (onlineManager != null) {
            onlineManager.acceptInvite(userId, inviteId, accept);
        }
    }

    /**
     * Ids come in list order; e.g. users with ids 7 and 9 give [7, 9].
     */
    private static long[] ids(ArrayList<CompanyUserInfo> users) {
        long[] ids = new long[users.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = users.get(i).getUserId();
        }
        return ids;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public boolean isInMeeting() {
        return inMeeting;
    }

    public void setEnterMeeting(boolean inMeeting) {
        this.inMeeting = inMeeting;
    }

    public void setOnOnlineStateCallBack(OnOnlineStateCallBack callBack) {
        onlineStateCallBack = callBack;
    }

    public void setOnDataUpdateCallBack(OnDataUpdateCallBack callBack) {
        dataUpdateCallBack = callBack;
    }

    public void setOnInviteStateCallBack(OnInviteStateCallBack callBack) {
        inviteStateCallBack = callBack;
    }

    public void setOnReciverInviteCallBack(OnReciverInviteCallBack callBack) {
        reciverInviteCallBack = callBack;
    }

    public void setSessionStateListener(MeetingModel.IConnectStateListener listener) {
        sessionStateListener = listener;
    }

    @Override
    public synchronized void onLoginResult(int errorCode) {
        // 0 means success; any other code marks the user offline and is passed on to onOffline.
        setOnlineState(errorCode == 0);
        if (errorCode == 0) {
            // Adds the local user to the map as online, so it shows in getOnlineMap right away.
            onlineMap.put((long) param.getUserId(), new OnlineUserInfo(param.getUserId(), USER_ONLINE));
        }
        // The callback is looked up when the post runs, so a listener set in between still
        // receives it.
        HandlerUtils.postToMain(() -> {
            if (onlineStateCallBack != null) {
                if (errorCode == 0) {
                    onlineStateCallBack.onOnline();
                } else {
                    onlineStateCallBack.onOffline(errorCode);
                }
            }
        });
    }

    @Override
    public synchronized void onOffline(int reason) {
        // The flag changes at once on the notifying thread; only the listener call is deferred.
        setOnlineState(false);
        HandlerUtils.postToMain(() -> {
            if (onlineStateCallBack != null) {
                onlineStateCallBack.onOffline(reason);
            }
        });
    }

    /** The states of the users that changed are asked for; they come back one by one, then the refresh ends. */
    @Override
    public synchronized void onUserStatusChanged(long[] userIds) {
        onlineManager.queryUserState(userIds);
    }

    @Override
    public synchronized void onQueryUserStateCallBack(boolean result, OnlineUserInfo info) {
        // A failed lookup leaves the previous entry untouched and notifies nobody.
        if (result) {
            onlineMap.put(info.getUserId(), info);
            // Each refreshed user is also forwarded to InstantMeetingOperation on the main thread.
            HandlerUtils.postToMain(() -> InstantMeetingOperation.getInstance().updateCompanyUserState(info));
        }
    }

    @Override
    public void onRefreshUserStatusFinished(long requestId, int errorCode) {
        HandlerUtils.postToMain(() -> {
            if (dataUpdateCallBack != null) {
                if (errorCode == 0) {
                    dataUpdateCallBack.onUpdateStateSuccess();
                } else {
                    dataUpdateCallBack.onUpdateStateFail();
                }
            }
        });
    }

    @Override
    public void onInviteIncome(long targetId, long inviterId, InviteData inviteData) {
        HandlerUtils.postToMain(() -> {
            // inMeeting is read when the post runs, so an invitation that arrives while the user
            // is in a meeting is dropped, not queued.
            if (reciverInviteCallBack != null && !inMeeting) {
                reciverInviteCallBack.onInviteIncome(targetId, inviterId, inviteData);
            }
        });
    }

    @Override
    public void onInviteAccepted(long targetId, long conferenceId) {
        HandlerUtils.postToMain(() -> {
            if (inviteStateCallBack != null) {
                inviteStateCallBack.onInviteAccepted(targetId, conferenceId);
            }
        });
    }

    @Override
    public void onInviteRejected(long targetId, long inviterId, int errorCode) {
        HandlerUtils.postToMain(() -> {
            if (inviteStateCallBack != null) {
                inviteStateCallBack.onInviteRejected(targetId, inviterId, errorCode);
            }
        });
    }

    @Override
    public void onInviteCanceled(long targetId, long inviterId, int errorCode) {
        HandlerUtils.postToMain(() -> {
            // Cancellation goes to the receiving listener, not the invite-state one, and is not
            // filtered by inMeeting.
            if (reciverInviteCallBack != null) {
                reciverInviteCallBack.onInviteCanceled(targetId, inviterId, errorCode);
            }
        });
    }

    /**
     * Of these, only onOnline, onOffline and onReconnectStart are called in this class.
     */
    public interface OnOnlineStateCallBack {
        void onOnline();

        void onOffline(int reason);

        void onStopReconnect();

        void onReconnectStart();

        void onReconnectSuccess();

        void onReconnectFail(int errorCode);

        void onReadyReconnect();
    }

    public interface OnDataUpdateCallBack {
        void onUpdateStateSuccess();

        void onUpdateStateFail();
    }

    public interface OnInviteStateCallBack {
        void onInviteAccepted(long remoteId, long inviteRequestId);

        void onInviteRejected(long fromUserId, long inviteRequestId, int reason);
    }

    public interface OnReciverInviteCallBack {
        void onInviteIncome(long userId, long inviteId, InviteData inviteData);

        void onInviteCanceled(long userId, long inviteId, int reason);
    }
}
