/*
 * Keeps the "more" panel in step with the local user's main-speaker state. The presenter registers
 * for main-speaker updates in start and drops them in onStop. It redraws on those updates, on
 * resume and whenever the panel becomes visible. Recording state lives only in this presenter and
 * is changed only by onRecordStart and onRecordStop. Back posts event 215, and the phone checks
 * read the config map and the local user's chair role.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

import org.greenrobot.eventbus.EventBus;

/** The "more" panel: main-speaker request, meeting info, invitation share, recording switch, phone meeting. */
public class MorePresenterImpl extends UserHelper.UserStateUpdateListener implements IMoreContract.IMorePresenter {
    private final IMoreContract.IMoreView view;
    /**
     * Starts false, so the checkbox shows unchecked until a record start arrives.
     */
    private boolean recording;

    public MorePresenterImpl(IMoreContract.IMoreView view) {
        // Filters updates to the main-speaker kind and asks for delivery in ThreadMode.MAIN, where
        // the view calls are made.
        super(UserModel.USER_MAIN_SPEAKER, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        UserModel.getInstance().addUserStateUpdateListener(this);
        refreshState();
    }

    @Override
    public void onStop() {
        UserModel.getInstance().removeUserStateUpdateListener(this);
    }

    private void refreshState() {
        BaseUser local = UserModel.getInstance().getLocalUser();
        // Before a local user exists, nothing is drawn, not even the record checkbox.
        if (local == null) {
            return;
        }
        view.setMainSpeakerLayoutVisibility(!local.isListener());
        // Done is tested before wait, so a user flagged as both shows the done layout.
        if (local.isMainSpeakerDone()) {
            view.setMainSpeakerLayoutDone();
        } else if (local.isMainSpeakerWait()) {
            view.setMainSpeakerLayoutWait();
        } else {
            view.setMainSpeakerLayoutNone();
        }
        view.setRecordCheckBox(recording);
    }

    @Override
    public void onUserStateUpdate(int updateType, BaseUser user, BaseUser[] users) {
        // Updates about other users are ignored, because only the local user's role changes this
        // panel.
        if (user != null && user.isLocalUser()) {
            refreshState();
        }
    }

    /** The telephone service is bought when the config center switches on PHONE. */
    @Override
    public boolean checkBuyServers() {
        String phone = ConfigChannelModel.getInstance().getConfigMap().get("PHONE");
        // Accepts "1" or "true" in any letter case; a missing key gives null and so false.
        return "1".equals(phone) || "true".equalsIgnoreCase(phone);
    }

    /** Calling out by telephone is the chair's right. */
    @Override
    public boolean checkPMPermissions() {
        BaseUser local = UserModel.getInstance().getLocalUser();
        // False while there is no local user.
        return local != null && local.isChair();
    }

    @Override
    public void onBack() {
        EventBus.getDefault().post(new BaseDto(215));
    }

    @Override
    public void onMainSpeaker() {
        UserModel.getInstance().requestOrGiveUpLocalMainSpeaker();
    }

    @Override
    public void onMeetingInfo() {
        view.showMeetingInfo();
    }

    @Override
    public void onMoreViewVisible(boolean visible) {
        if (visible) {
            refreshState();
        }
    }

    @Override
    public void onRecordStart() {
        recording = true;
        view.setRecordCheckBox(true);
    }

    @Override
    public void onRecordStop(boolean showTip) {
        recording = false;
        view.setRecordCheckBox(false);
    }

    @Override
    public void onResume() {
        refreshState();
    }

    /** Shares the meeting number as the way to join. */
    @Override
    public void onShare() {
        view.showShare(String.valueOf(MeetingModel.getInstance().getMeetingId()));
    }
}
