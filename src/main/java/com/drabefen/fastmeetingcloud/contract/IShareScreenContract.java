/*
 * Declares the presenter and view pair for showing a shared screen. The presenter follows pause,
 * resume and clicks, and the view holds the SurfaceView plus its loading and title state.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.view.SurfaceView;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;

public interface IShareScreenContract {
    interface IShareScreenPresenter extends IBasePresenter {
        void onPause();

        void onResume();

        void onScreenClick();
    }

    interface IShareScreenView {
        void setPresenter(IShareScreenPresenter presenter);

        void setSurfaceView(SurfaceView surfaceView);

        /**
         * Visibility is an int here, not a boolean.
         */
        void setSurfaceViewVisibility(int visibility);

        void setObstacleNeedShow(boolean needShow);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void updateWhiteBoardTitle(String title);
    }
}
