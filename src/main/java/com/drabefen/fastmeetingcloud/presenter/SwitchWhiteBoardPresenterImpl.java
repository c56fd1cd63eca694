/*
 * Switches which shared item is shown and closes items, working on ShareBeanManager's beans by id
 * or by list index. Showing a whiteboard also activates it in WhiteBoardModel and broadcasts the
 * whiteboard layout. Showing a screen, media or vote item marks it shown and posts an EventBus
 * event for the screen that displays it. After each close, the view's adapter data is reloaded.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.greenrobot.eventbus.EventBus;

/** The list of shared items (whiteboards, screen, media, votes): shows the chosen one, closes items. */
public class SwitchWhiteBoardPresenterImpl implements ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter {
    private final ISwitchWhiteBoardContract.ISwitchWhiteBoardView view;

    public SwitchWhiteBoardPresenterImpl(ISwitchWhiteBoardContract.ISwitchWhiteBoardView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.updateAdapterData();
    }

    @Override
    public void onStop() {
    }

    /** Shows the item marked active again. */
    @Override
    public void selectActiveIndex() {
        // When the active index has no bean, nothing happens. Otherwise the bean's type picks the
        // select method, and any other type is ignored.
        BaseShareBean bean = ShareBeanManager.getBeanByIndex(ShareBeanManager.getActiveIndex());
        if (bean == null) {
            return;
        }
        RoomWndState.DataType type = bean.getType();
        if (type == RoomWndState.DataType.DATA_TYPE_WB) {
            selectWhiteBoard(bean.getId());
        } else if (type == RoomWndState.DataType.DATA_TYPE_VOTE) {
            // Votes are selected by list index, not id, because selectElectronicVote takes the
            // index.
            selectElectronicVote(ShareBeanManager.getActiveIndex());
        } else if (type == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            selectMediaShare();
        } else if (type == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            selectShareScreen();
        }
    }

    @Override
    public void selectWhiteBoard(long id) {
        ShareBeanManager.setShowById(id);
        WhiteBoardModel.getInstance().activeWb(id);
        MeetingModel.getInstance().broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
        view.refreshWhiteBoard(id);
    }

    /** Another user's screen (id 2 is the local one's sending) is shown. */
    @Override
    public void selectShareScreen() {
        // If there is no screen share, or every one has id 2, the shown item stays as it was, yet
        // event 211 is still posted.
        showFirst(RoomWndState.DataType.DATA_TYPE_APPSHARE, 2);
        EventBus.getDefault().post(new BaseDto(211));
    }

    @Override
    public void selectSendShareScreen() {
        EventBus.getDefault().post(new BaseDto(221));
    }

    @Override
    public void selectMediaShare() {
        // The same id-2 exclusion applies to media shares: media beans with ids 2 and 7 show id 7.
        showFirst(RoomWndState.DataType.DATA_TYPE_MEDIASHARE, 2);
        EventBus.getDefault().post(new BaseDto(220));
    }

    private static void showFirst(RoomWndState.DataType type, long exceptId) {
        // Takes the first match in getByType's order and stops there.
        for (BaseShareBean bean : ShareBeanManager.getByType(type)) {
            if (bean.getId() != exceptId) {
                ShareBeanManager.setShowById(bean.getId());
                return;
            }
        }
    }

    /** The vote screen (event 228) shows the vote at this index. */
    @Override
    public void selectElectronicVote(int index) {
        BaseShareBean bean = ShareBeanManager.getBeanByIndex(index);
        if (bean == null) {
            return;
        }
        ShareBeanManager.setShowById(bean.getId());
        // The event carries the list index, while the view refresh uses the bean id.
        EventBus.getDefault().post(new BaseDto(228, index));
        view.refreshElectronicVote(bean.getId());
    }

    @Override
    public void closeWb(boolean save, long id) {
        // The save choice is handed to WhiteBoardModel before the whiteboard is closed.
        WhiteBoardModel.getInstance().isSendFileToServer(id, save);
        WhiteBoardModel.getInstance().closeWb(id);
        view.updateAdapterData();
    }

    /** Asks first whether to save a whiteboard that has changes. */
    @Override
    public void closeWhiteBoard(long id) {
        // The prompt check takes no id, so it is the model's answer, not this whiteboard's.
        if (WhiteBoardModel.getInstance().isNeedPromptSaveWB()) {
            view.showSaveWbDialog(id);
        } else {
            closeWb(false, id);
        }
    }

    @Override
    public void closeAppShare(long id) {
        // Stops receiving the remote screen before removing the entry; the id is used only for the
        // removal.
        VncRecvModel.getInstance().stopRecvVirtualUserVnc();
        ShareBeanManager.remove(id);
        view.updateAdapterData();
    }

    @Override
    public void closeMediaShare(int index) {
        removeAt(index);
    }

    @Override
    public void closeVote(int index) {
        removeAt(index);
    }

    private void removeAt(int index) {
        // An index with no bean removes nothing, but the adapter data is still reloaded.
        BaseShareBean bean = ShareBeanManager.getBeanByIndex(index);
        if (bean != null) {
            ShareBeanManager.remove(bean.getId());
        }
        view.updateAdapterData();
    }
}
