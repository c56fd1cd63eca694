/*
 * A shared vote item whose id and title are copied from its VoteInfo. setVoteInfo recopies them
 * each time, so the item follows the latest info, and a null info throws when it reads the id.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

public class VoteShareBean extends BaseShareBean {
    private VoteInfo voteInfo;

    public VoteShareBean(VoteInfo voteInfo) {
        type = RoomWndState.DataType.DATA_TYPE_VOTE;
        setVoteInfo(voteInfo);
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        id = voteInfo.getVoteId();
        title = voteInfo.getVoteName();
    }
}
