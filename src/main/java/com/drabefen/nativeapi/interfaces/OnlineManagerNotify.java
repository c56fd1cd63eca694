package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

public interface OnlineManagerNotify {
    /** The presence service's answer to a sign-in: 0 signed in, 36 the account is signed in on another device. */
    void onLoginResult(int errorCode);

    /** The session ended: 36 another device took its place, below 0 the service could not be reached. */
    void onOffline(int reason);

    void onUserStatusChanged(long[] userIds);

    void onRefreshUserStatusFinished(long requestId, int errorCode);

    void onInviteIncome(long targetId, long inviterId, InviteData inviteData);

    void onInviteAccepted(long targetId, long conferenceId);

    void onInviteRejected(long targetId, long inviterId, int errorCode);

    void onInviteCanceled(long targetId, long inviterId, int errorCode);
}
