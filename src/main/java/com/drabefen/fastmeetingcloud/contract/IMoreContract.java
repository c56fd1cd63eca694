/*
 * Declares the MVP pair for the More panel. IMoreView receives its presenter through setPresenter.
 * IMorePresenter, built on IBasePresenter, answers the panel's actions and drives the view back
 * through its setters and dialogs.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;

public interface IMoreContract {
    interface IMorePresenter extends IBasePresenter {
        boolean checkBuyServers();

        boolean checkPMPermissions();

        void onBack();

        void onMainSpeaker();

        void onMeetingInfo();

        void onMoreViewVisible(boolean visible);

        /**
         * onRecordStart and onRecordStop form a pair, and only the stop call carries a flag for
         * showing a tip.
         */
        void onRecordStart();

        void onRecordStop(boolean showTip);

        void onResume();

        void onShare();
    }

    interface IMoreView {
        void setPresenter(IMorePresenter presenter);

        void dismissPhonePremissionDialog();

        boolean getCallOutDialogShowState();

        /**
         * Done, none and wait are three separate calls for the main-speaker layout's state, and
         * its visibility is set apart from them.
         */
        void setMainSpeakerLayoutDone();

        void setMainSpeakerLayoutNone();

        void setMainSpeakerLayoutWait();

        void setMainSpeakerLayoutVisibility(boolean visible);

        void setRecordCheckBox(boolean enable);

        void setShareLayoutEnable(boolean enable);

        void setShareLayoutVisibility(boolean visible);

        void showMeetingInfo();

        void showMissSpaceDialog();

        void showShare(String joinMeetingAddress);
    }
}
