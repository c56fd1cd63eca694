/*
 * Pairs a media share presenter, which handles clicks, with a view that hands out its surface view
 * and sets audio mode, obstacle, pause and visibility states, and shows or dismisses a loading
 * dialog.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.share.MediaShareView;

public interface IMediaShareContract {
    interface IMediaSharePresenter extends IBasePresenter {
        void onClick();
    }

    interface IMediaShareView {
        void setPresenter(IMediaSharePresenter presenter);

        MediaShareView getSurfaceView();

        void setIsAudio(boolean isAudio);

        void setObstacleNeedShow(boolean needShow);

        void setPauseState(boolean show);

        void setSurfaceViewVisible(int visible);

        void showLoadingDialog();

        void dismissLoadingDialog();
    }
}
