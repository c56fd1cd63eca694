/*
 * Keeps the annotation whiteboard view in step with the active whiteboard and the local user's
 * rights. It observes WhiteBoardModel, refreshing the view on event 3 and posting close event 216
 * on events 7 and 10, and listens for user-state updates on the main thread, closing the board and
 * stopping drawing when the local user, if not main speaker, loses whiteboard marking. Both the
 * observer and the listener are registered in the constructor, and updates are ignored while the
 * view is hidden.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMarkWhiteBoardContract;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardModel;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
  * 主讲人标注白板的Presenter
  */
public class MarkWhiteBoardPresenter extends UserHelper.UserStateUpdateListener implements IMarkWhiteBoardContract.IMarkWhiteBoardPresenter, Observer {

    WhiteBoardModel whiteBoardModel;
    IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardContactView;

    @Override
    public void start() {


    }

    @Override
    public void onStop() {

    }

    public MarkWhiteBoardPresenter(IMarkWhiteBoardContract.IMarkWhiteBoardView markWhiteBoardContactView) {
        // Registers for user-state updates with the value 2048, delivered on the main thread.
        super(2048, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        this.markWhiteBoardContactView = markWhiteBoardContactView;

        whiteBoardModel = WhiteBoardModel.getInstance();
        whiteBoardModel.addObserver(this);

        markWhiteBoardContactView.setPresenter(this);

        UserModel.getInstance().addUserStateUpdateListener(this);
    }

    @Override
    public WhiteBoard getWhiteBoard() {
        return whiteBoardModel.getActiveWhiteBoard();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A hidden view ignores every whiteboard event.
        if (markWhiteBoardContactView.isHidden()) {
            return;
        }
        // The data must be a Map holding Long values under "event" and "wbid"; anything else fails
        // on the casts.
        Map args = (Map) data;

        // 事件
        int event = ((Long) args.get("event")).intValue();
        // WBid
        long wbid = ((Long) args.get("wbid")).longValue();

        // 事件3刷新白板，事件7和10退出
        switch (event) {
            case 3:
                markWhiteBoardContactView.refreshWhiteBoardView();
                break;
            case 7:
                EventBus.getDefault().post(new BaseDto(216));
                break;
            case 10:
                EventBus.getDefault().post(new BaseDto(216));
                break;
            default:
                break;
        }

    }

    @Override
    public void onUserStateUpdate(int thisTime, BaseUser updatedUser, BaseUser[] invalidUsers) {
        // 如果本人是主讲人，就不用调用此方法。
        if (UserModel.getInstance().getLocalUser() != null
                && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return;
        }

        // Only while the view is shown does losing the mark right post 216 and stop drawing with
        // true; a missing local user does nothing.
        if (UserModel.getInstance().getLocalUser() != null
                && !UserModel.getInstance().getLocalUser().isWBMarkDone()) {
            if (!markWhiteBoardContactView.isHidden()) {
                EventBus.getDefault().post(new BaseDto(216));
                markWhiteBoardContactView.stopDraw(true);
            }
        }
    }
}
