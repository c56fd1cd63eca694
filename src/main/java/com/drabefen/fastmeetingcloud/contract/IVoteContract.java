/*
 * Declares the presenter and view pair for an electronic vote. The presenter loads, updates,
 * checks, sends or gives up a VoteInfo and is released at the end, while the view shows the vote,
 * its time and tips.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.nativeapi.adaptor.VoteInfo;

public interface IVoteContract {
    interface IVotePresent extends IBasePresenter {
        void onBack();

        void onClick();

        void checkVote(VoteInfo info);

        void giveUpVote();

        void initVoteInfo(VoteInfo voteInfo);

        void onViewHidden(boolean isHidden);

        void release();

        void sendVoteResult(VoteInfo info);

        void updateVoteInfo(VoteInfo info);
    }

    interface IVoteView {
        void setPresenter(IVotePresent present);

        void showAllView();

        void hideAllView();

        /**
         * The time arrives already formatted as a String.
         */
        void refreshTime(String currTime);

        void refreshVoteData(VoteInfo voteInfo);

        void setObstacleNeedShow(boolean obstacleNeedShow);

        void setVoteEnable(boolean enable);

        void showOverButtonView();

        void showSelectTip();
    }
}
