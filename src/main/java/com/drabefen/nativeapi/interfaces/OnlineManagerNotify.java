package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

public interface OnlineManagerNotify {
    void onUserStatusChanged(long[] userIds);

    void onRefreshUserStatusFinished(long requestId, int errorCode);

    void onInviteIncome(long targetId, long inviterId, InviteData inviteData);

    void onInviteAccepted(long targetId, long conferenceId);

    void onInviteRejected(long targetId, long inviterId, int errorCode);

    void onInviteCanceled(long targetId, long inviterId, int errorCode);
}
