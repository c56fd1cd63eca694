/*
 * Pairs a presenter that supplies the whiteboard with a view that reports whether it is hidden,
 * refreshes the board and stops drawing, clearing the path if asked.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.share.WhiteBoard;

public interface IMarkWhiteBoardContract {
    interface IMarkWhiteBoardPresenter extends IBasePresenter {
        WhiteBoard getWhiteBoard();
    }

    interface IMarkWhiteBoardView {
        void setPresenter(IMarkWhiteBoardPresenter presenter);

        boolean isHidden();

        void refreshWhiteBoardView();

        void stopDraw(boolean isNeedClearPath);
    }
}
