/*
 * Declares the presenter and view pair for switching among whiteboards, screen share, media share
 * and electronic votes, and for closing them.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;

public interface ISwitchWhiteBoardContract {
    interface ISwitchWhiteBoardPresenter extends IBasePresenter {
        void selectActiveIndex();

        /**
         * Whiteboards and app shares are picked by a long id, while media shares and votes are
         * picked by an int index.
         */
        void selectWhiteBoard(long id);

        void selectShareScreen();

        void selectSendShareScreen();

        void selectMediaShare();

        void selectElectronicVote(int index);

        /**
         * closeWb adds a save flag to the id, and the view's showSaveWbDialog takes the same id.
         */
        void closeWb(boolean save, long id);

        void closeWhiteBoard(long id);

        void closeAppShare(long id);

        void closeMediaShare(int index);

        void closeVote(int index);
    }

    interface ISwitchWhiteBoardView {
        void setPresenter(ISwitchWhiteBoardPresenter presenter);

        void refreshElectronicVote(long id);

        void refreshWhiteBoard(long id);

        void setIsAudio(boolean isAudio);

        void showSaveWbDialog(long id);

        void updateAdapterData();
    }
}
