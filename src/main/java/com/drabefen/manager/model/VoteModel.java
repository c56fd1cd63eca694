package com.drabefen.manager.model;

import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

/**
 * The meeting's votes: sends the local user's answers to the engine and marks a vote answered
 * when the room reports the answer.
 */
public class VoteModel {
    private static VoteModel instance;
    private MeetingRoomConfState meetingRoomConfState;

    public static synchronized VoteModel getInstance() {
        if (instance == null) {
            instance = new VoteModel();
        }
        return instance;
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public void activeVote(long voteId) {
        if (ShareBeanManager.getById(voteId) instanceof VoteShareBean) {
            ShareBeanManager.setShowById(voteId);
        }
    }

    public void closeAllVote() {
        ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_VOTE);
    }

    /** Gives up the vote (giveUp true) with the given results. */
    public void startVoting(long userId, long creatorId, long voteId, boolean giveUp, VoteItemResult[] results) {
        onVoteResult(userId, creatorId, voteId, giveUp, results);
    }

    /** Sends the local user's answer of the vote. */
    public void onVoteResult(long userId, long creatorId, long voteId, boolean giveUp, VoteItemResult[] results) {
        if (meetingRoomConfState != null) {
            meetingRoomConfState.voteResult(userId, voteId, creatorId, giveUp, results);
        }
    }

    void recvVoteResult(long userId, long voteId) {
        BaseShareBean bean = ShareBeanManager.getById(voteId);
        BaseUser local = UserModel.getInstance().getLocalUser();
        if (bean instanceof VoteShareBean && local != null && local.getUserID() == userId) {
            ((VoteShareBean) bean).getVoteInfo().setVote(true);
        }
    }
}
