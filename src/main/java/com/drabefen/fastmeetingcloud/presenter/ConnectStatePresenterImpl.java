/*
 * Watches network-type changes and meeting connection events and tells the view which tips, toasts
 * or dialogs to show. The constructor binds itself to the view, registers on the default EventBus
 * and attaches one inner listener to both MeetingModel and InstantMeetingModel; onDestroy undoes
 * all three, so it must run to stop callbacks. Network events pass through onNetworkChanged, which
 * drops repeats of the last type and, only while the app is in the foreground, shows or hides the
 * mobile-data tip. Connection callbacks first check that the activity is still active, may bring
 * the meeting screen back from the desk, then show the state.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConnectStatePresenterImpl implements ConnectStateContract.IConnectStatePresenter {

    private ConnectStateContract.IConnectStateView view;
    private Activity activity;
    private ConnectStateListener connectStateListener;

    /**
     * Cleared through setMobileNetTipsShowFlag(true); while false, shouldShowMobileNetTips returns
     * false for every network type.
     */
    private boolean showMobileNetTips = true;
    /**
     * Set false once the room closes, the user is kicked or the network-disable dialog has been
     * shown, so that dialog appears at most once per presenter.
     */
    private boolean isMeetingCanJoin = true;
    /**
     * Guards start so its tip check runs only on the first call.
     */
    private boolean isStarted = false;

    /**
     * Starts at -9999, so the first type 104 event carrying any other value counts as a change.
     */
    private int lastNetType = -9999;

    public ConnectStatePresenterImpl(ConnectStateContract.IConnectStateView connectStateView, Activity activity) {
        this.view = connectStateView;
        this.activity = activity;
        connectStateView.setPresenter(this);

        EventBus.getDefault().register(this);
        connectStateListener = new ConnectStateListener();
        MeetingModel.getInstance().addConnectStateListener(connectStateListener);
        InstantMeetingModel.getInstance().setSessionStateListener(connectStateListener);

    }

    @Override
    public void onDestroy() {
        MeetingModel.getInstance().removeConnectStateListener(connectStateListener);
        InstantMeetingModel.getInstance().setSessionStateListener(null);

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {

    }

    @Subscribe
    public void onEvent(BaseDto baseDto) {
        // Only event type 104 is handled; its int value is passed on as the new network type.
        if (baseDto.getType() == 104) {
            onNetworkChanged(baseDto.getIntValue());
        }
    }

    @Override
    public void setMobileNetTipsShowFlag(boolean flag) {
        // The flag is inverted: passing true turns the mobile-data tip off.
        showMobileNetTips = !flag;
    }

    @Override
    public void start() {
        if (isStarted) {
            return;
        }
        isStarted = true;

        int netType = NetUtils.getNetType();

        // The mobile-data tip takes priority; the never-receive tip is shown only when the mobile
        // tip is not shown and video receiving is disabled.
        if (shouldShowMobileNetTips(netType)) {
            view.showMobileNetTips();
        } else if (!ReceiveDataRules.isReceiveVideoEnable()) {
            view.showChangeNeverReceiveTip();
        }
    }

    private void onNetworkChanged(int newType) {
        int oldType = lastNetType;
        if (oldType == newType) {
            return;
        }
        // The new type is stored before the foreground check, so a change seen in the background
        // is not replayed later: going 1 to 0 in the background stores 0 and shows nothing, and a
        // later 0 event returns at the equality check.
        lastNetType = newType;

        if (!ReceiveDataRules.isAppForeground()) {
            return;
        }

        if (shouldShowMobileNetTips(newType)) {
            view.showMobileNetTips();
        } else if (newType == 1) {
            boolean isShow = view.hideMobileNetTips();
            boolean needNotify = false;

            // Wi-Fi-only always toasts and notifies; Wi-Fi-and-data notifies without a toast, and
            // only when the previous type was -1 or the view reports true from hideMobileNetTips,
            // e.g. -1 to 1 under Wi-Fi-and-data notifies.
            if (ReceiveDataRules.receiveVideoWifiOnly()) {
                view.showConnectedWifiReceiveVideoToast();
                needNotify = true;
            } else if ((oldType == -1 || isShow) && ReceiveDataRules.receiveVideoWifiAndData()) {
                needNotify = true;
            }

            if (needNotify) {
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }
        }
    }

    private boolean shouldShowMobileNetTips(int newNetType) {
        // True only for type 0 with tips enabled and one of the two video rules active.
        return newNetType == 0
            && showMobileNetTips
            && (ReceiveDataRules.receiveVideoWifiOnly() || ReceiveDataRules.receiveVideoWifiAndData());
    }

    /**
     * One instance serves both MeetingModel and InstantMeetingModel; each callback does nothing
     * once the activity is no longer active.
     */
    private class ConnectStateListener implements MeetingModel.IConnectStateListener {

        @Override
        public void onRoomClosed(int reason) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            isMeetingCanJoin = false;
            returnApp();
            view.showRoomClosed();
        }

        @Override
        public void onSessionStateChanged(MeetingModel.SessionState sessionState, long time) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            // RECONNECTING brings the app back and shows the reconnecting state, RECONNECTED shows
            // a toast, and any other state shows network-disable once, after which
            // isMeetingCanJoin blocks it; after a room close or kick those states show nothing.
            if (sessionState == MeetingModel.SessionState.RECONNECTING) {
                returnApp();
                view.showSessionReconnecting();
            } else if (sessionState == MeetingModel.SessionState.RECONNECTED) {
                view.showSessionReconnectedToast();
            } else if (isMeetingCanJoin) {
                isMeetingCanJoin = false;
                view.showNetworkDisable();
            }
        }

        @Override
        public void onUserKicked(long kickedUserId) {
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            isMeetingCanJoin = false;
            returnApp();
            view.showKicked();
        }
    }

    private void returnApp() {
        // Acts only while VNC sending is on and ScreenDeskUtil.isBackDesk is set, reopening
        // MeetingActivity by its class name.
        if (VncSendModel.getInstance().isVnc() && ScreenDeskUtil.isBackDesk) {
            ScreenDeskUtil.returnApp(activity, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
    }

}
