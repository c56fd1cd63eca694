/*
 * Declares the presenter and view pair for one whiteboard. The presenter sets up its model and
 * saves a board, and the view swaps, titles and redraws the board and shows loading dialogs and
 * toasts.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.share.WhiteBoard;

public interface IWhiteBoardContract {
    interface IWhiteBoardPresenter extends IBasePresenter {
        void initWhiteBoardModel();

        void onClick();

        void clickSaveWbBtn(WhiteBoard board);
    }

    interface IWhiteBoardView {
        void setPresenter(IWhiteBoardPresenter presenter);

        boolean isHidden();

        void changeWhiteBoard(WhiteBoard whiteBoard);

        void updateWhiteBoardTitle(String title);

        void refreshWhiteBoardView();

        void showLoadingDialog();

        void dismissLoadingDialog();

        void showToast(String msg);

        void setObstacleNeedShow(boolean show);

        /**
         * Takes an int visibility rather than a boolean, unlike setObstacleNeedShow.
         */
        void setWhiteBoardLayoutVisible(int visible);
    }
}
