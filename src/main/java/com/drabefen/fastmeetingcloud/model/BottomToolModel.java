/*
 * Keeps a bottom toolbar in step with the local user's speech, video and share state, and turns
 * its button taps into model calls, dialogs or bus events. The constructor binds this model to the
 * toolbar and registers it on the default EventBus, with a user-state listener, and as an observer
 * of the whiteboard, both Vnc models and the video model. onDestroy undoes each of these
 * registrations, so it has to be called when the toolbar goes away. Each deal* handler first
 * reports the tap through UmsUserFactory, then checks the user's role and picks a menu, dialog or
 * broadcast. State reaches the toolbar three ways: bus events on the main thread, Observable
 * updates and user-state callbacks, and each one recomputes the button look through ViewState.
 */
package com.drabefen.fastmeetingcloud.model;

import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.umsuser.UmsUserFactory;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.renraDor.RenraDorModel;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName: BottomToolModel
 * @Description: 底部工具栏model
 */
public class BottomToolModel implements Observer {

    private static final String TAG = "BottomToolModel";
    /**
     * The view this model drives. The constructor sets it and hands this model back to it, so the
     * two refer to each other.
     */
    private BottomToolBar bottomToolBar;
    /**
     * Cached from UserModel.getInstance() at construction and used to read the local user.
     */
    private UserModel userModel;
    /**
     * Kept in a field so onDestroy can remove the same listener instance the constructor added.
     */
    private MainAndAVListener mainAndAVListener;


    public BottomToolModel(BottomToolBar bottomToolBar) {
        this.bottomToolBar = bottomToolBar;
        this.bottomToolBar.setBottomToolModel(this);
        userModel = UserModel.getInstance();
        // From here until onDestroy, this object receives BaseDto events. EventBus rejects a class
        // with no @Subscribe method, and onEventMainThread supplies one.
        EventBus.getDefault().register(this);
        mainAndAVListener = new MainAndAVListener();
        userModel.addUserStateUpdateListener(mainAndAVListener);

        // Each addObserver here is paired with a deleteObserver in onDestroy, and update tells the
        // sources apart with instanceof.
        WhiteBoardModel.getInstance().addObserver(this);

        VncSendModel.getInstance().addObserver(this);
        VncRecvModel.getInstance().addObserver(this);
        VideoModel.getInstance().addObserver(this);
    }

    /**
     * Reports the tap, then posts a BaseDto of type 207 for other subscribers to act on.
     */
    public void dealChat() {
        eventChat();

        EventBus.getDefault().post(new BaseDto(207));
    }


    /**
     * Share button handler. The tap is reported before any check, so it is counted even when the
     * user is missing, is a listener, or lacks main-speaker rights.
     */
    public void dealShare() {
        eventShare();

        if (userModel.getLocalUser() == null) {
            return;
        }

        if (!checkPermissionOrShowToast()) {
            return;
        }

        if (!userModel.getLocalUser().isMainSpeakerDone()) {
            // 如果没有共享权限，直接显示主发言人 Dialog
            bottomToolBar.showShareMainSpeakerDialog();
            return;
        }

        // When the user is not yet sharing, a menu picks what to share. When already sharing, the
        // tap ends all sharing.
        if (!bottomToolBar.isShareButtonSharingState()) {
            bottomToolBar.showShareMenu();
        } else {
            // A save prompt comes before closing, but only when at least one whiteboard exists, a
            // prompt is still pending, and a RenraDor device is connected. The flag is cleared
            // first so the next tap closes without asking. Returning here skips the button refresh
            // below.
            if (!WhiteBoardManager.isEmpty() && WhiteBoardModel.getInstance().isNeedPromptSaveWB() && RenraDorModel.getInstance().getConnectedDevice() != null) {
                WhiteBoardModel.getInstance().setNeedPromptSaveWB(false);
                bottomToolBar.showSaveWbDialog();
                return;
            }
            closeAllWB(false);
        }

        // Refreshes the button from the local user's share state after the menu opens or sharing
        // closes.
        bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
    }

    /**
     * Stops every kind of sharing in turn: whiteboards (saved if isSaveWB is true), received
     * virtual-user Vnc, sent Vnc and votes. It then posts type 209 and refreshes the share button.
     */
    public void closeAllWB(boolean isSaveWB) {
        WhiteBoardModel.getInstance().setSaveWB(isSaveWB);
        WhiteBoardModel.getInstance().closeAllWb();

        // Events 112 and 111 are posted only when the matching Vnc session is active, and before
        // the receive side is stopped.
        if (VncRecvModel.getInstance().isVirtualUserVncDone()) {
            EventBus.getDefault().post(new BaseDto(112));
        }

        if (VncSendModel.getInstance().isVnc()) {
            EventBus.getDefault().post(new BaseDto(111));
        }
        VncRecvModel.getInstance().stopRecvVirtualUserVnc();
        VoteModel.getInstance().closeAllVote();

        EventBus.getDefault().post(new BaseDto(209));
        bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));

    }

    /**
     * Video button handler. The checks run in order and the first match wins. Example: an attender
     * who is not main speaker, does not send video and does not watch any passes the first check
     * and gets showVideoMenu(false) at the second.
     */
    public void dealVideo() {

        eventVideo();

        if (!checkPermissionOrShowToast()) {
            return;
        }

        // A user who watches video but does not send their own gets the camera menu right away.
        if (userModel.getLocalUser().hasWatchVideo() && !userModel.getLocalUser().isVideoDone()) {
            bottomToolBar.showCameraMenu();
            return;
        }

        if (this.shouldShowMainDialogRequestByVideo()) {
            bottomToolBar.showVideoMenu(false);
            return;
        }

        // Reached by users the previous check lets through, such as a main speaker or a
        // non-attender. If they watch no video, they get showVideoMenu(true).
        if (!UserModel.getInstance().getLocalUser().hasWatchVideo()) {
            bottomToolBar.showVideoMenu(true);
            return;
        }

        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            // 不能接收视频，提示进入设置界面
            this.bottomToolBar.showGotoSettingDialog();
            return;
        }

        // When this returns true, the handler stops without showing anything.
        if (this.shouldOpenFrontCameraAndBoardCast()) {
            return;
        }

        // To get here the user watches video, and since the first check did not return, they also
        // send their own camera video.
        this.bottomToolBar.showCameraMenu();
    }

    /**
     * A disabled camera shows DISABLE with the hst_only_disable label. Otherwise a DONE state
     * turns into LOCAL_WATCH when the user watches video without sending, stays DONE when they
     * send, and any other state shows NONE. The label returns to hst_camera.
     */
    public void dealCheckCameraDisable(){
        if (VideoModel.getInstance().isDisableCamera()) {
            bottomToolBar.setVideoButtonView(ViewState.VideoState.DISABLE);
            bottomToolBar.setVideoTextView(BaseApplication.getContext().getString(R.string.hst_only_disable));
        } else {
            if (ViewState.getLocalVideoState(UserModel.getInstance().getLocalUser()) ==
                    ViewState.VideoState.DONE) {
                if (userModel.getLocalUser().hasWatchVideo() && !userModel.getLocalUser()
                        .isVideoDone()) {
                    bottomToolBar.setVideoButtonView(ViewState.VideoState.LOCAL_WATCH);
                } else {
                    bottomToolBar.setVideoButtonView(ViewState.VideoState.DONE);
                }
            } else {
                bottomToolBar.setVideoButtonView(ViewState.VideoState.NONE);
            }
            bottomToolBar.setVideoTextView(BaseApplication.getContext().getString(R.string.hst_camera));
        }
    }

    /**
     * Listeners get a toast from the permission check. Every other role has AudioModel broadcast
     * the local user's audio.
     */
    public void dealSpeech() {

        Logger.info(TAG, "deal Audio Speech");
        eventSpeech();

        if (checkPermissionOrShowToast()) {
            Logger.info(TAG, "brodcastAudio");
            AudioModel.getInstance().broadcastAudio(userModel.getLocalUser());
        }
    }

    public void dealSpeechDialog() {
        bottomToolBar.showAudioMenu();
    }

    /**
     * A disabled mic shows DISABLE and the hst_only_disable label. Otherwise the button follows
     * done, wait, then none, in that order of priority, and the label returns to hst_speech. If
     * none of the three holds, the button keeps its previous state.
     */
    public void dealCheckMicDisable(){
        if (AudioModel.getInstance().isDisableAudio()) {
            bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DISABLE);
            bottomToolBar.setAudioTextView(BaseApplication.getContext().getString(R.string.hst_only_disable));
        } else {
            if (UserModel.getInstance().getLocalUser().isSpeechDone()) {
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DONE);
            } else if (UserModel.getInstance().getLocalUser().isSpeechWait()) {
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.WAIT);
            } else if (UserModel.getInstance().getLocalUser().isSpeechNone()) {
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.NONE);
            }
            bottomToolBar.setAudioTextView(BaseApplication.getContext().getString(R.string.hst_speech));
        }
    }

    /**
     * Toggles the disable flag and mirrors the new value into the capture mute. Example: going
     * from false to true mutes capture and shows DISABLE. On re-enable the button is recomputed as
     * in dealCheckMicDisable, but the label is not reset here.
     */
    public void dealDisableSpeech(){
        AudioModel.getInstance().setDisableAudio(!AudioModel.getInstance().isDisableAudio());
        if(AudioModel.getInstance().isDisableAudio()){
            ConfDataContainer.getInstance().setAudioMute(true);
            bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DISABLE);
        }else {
            ConfDataContainer.getInstance().setAudioMute(false);
            if (UserModel.getInstance().getLocalUser().isSpeechDone()) {
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.DONE);
            } else if (UserModel.getInstance().getLocalUser().isSpeechWait()) {
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.WAIT);
            } else if (UserModel.getInstance().getLocalUser().isSpeechNone()) {
                bottomToolBar.setSpeechButtonState(ViewState.SpeechState.NONE);
            }
        }
    }

    /**
     * Reports the tap and posts type 208.
     */
    public void dealUser() {
        eventUsers();
        EventBus.getDefault().post(new BaseDto(208));
    }

    /**
     * Reports the tap and posts type 206.
     */
    public void dealMore() {
        eventMore();
        EventBus.getDefault().post(new BaseDto(206));
    }

    public void initBottomToolView() {

        //初始化底部工具栏界面
        bottomToolBar.setSpeechButtonState(
                ViewState.getLocalSpeechState(userModel.getLocalUser()));
        bottomToolBar.setVideoButtonView(
                ViewState.getLocalVideoState(userModel.getLocalUser()));

        // In an audio-only meeting the camera area is set to GONE, so it takes no layout space.
        if (MeetingModel.getInstance().isAudioMeeting()){
            bottomToolBar.setCameraLayoutVisible(View.GONE);
        }

    }

    /**
     * Skipping this leaves EventBus, UserModel and the observed singletons holding this object,
     * and through it the toolbar.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        userModel.removeUserStateUpdateListener(mainAndAVListener);
        WhiteBoardModel.getInstance().deleteObserver(this);
        VncSendModel.getInstance().deleteObserver(this);
        VncRecvModel.getInstance().deleteObserver(this);
        VideoModel.getInstance().deleteObserver(this);
    }

    /**
     * EventBus delivers this on the main thread. The cast for type 102 relies on that event being
     * a ChatEvent. Type 108 refreshes the video button only while the local user sends video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto baseDto) {
        int type = baseDto.getType();

        switch (type) {
            case 102:
                ChatEvent chatEvent = (ChatEvent) baseDto;
                handleChatMsgChanged(chatEvent);
                break;
            case 108:
                if (userModel.getLocalUser().isVideoDone()) {
                    bottomToolBar
                            .setVideoButtonView(ViewState.getLocalVideoState(userModel.getLocalUser()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A count of zero hides the unread badge. Any other count is shown, so 3 sets the badge to 3.
     */
    private void handleChatMsgChanged(ChatEvent chatEvent) {
        int msgCount = chatEvent.getMsgCount();
        if (msgCount == 0) {
            bottomToolBar.hideUnreadMsgView(msgCount);
        } else {
            bottomToolBar.setUnreadMsgViewState(msgCount);
        }
    }

    /**
     * Either Vnc model refreshes the share button. A whiteboard change refreshes it only for event
     * codes 7 and 9, read as a Long from the map's "event" key. A video change counts only for the
     * local user's own entry, and only while that user is not sending video.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof VncSendModel || o instanceof VncRecvModel) {
            this.bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
        }

        else if (o instanceof WhiteBoardModel) {
            Map<String, Object> event = (Map<String, Object>) arg;
            Long type = (Long) event.get("event");
            int event_type = type.intValue();
            if (event_type == 9 || event_type == 7) {
                this.bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
            }
        } else if (o instanceof VideoModel) {
            VideoModel.VideoObserverMessage msg =
                    (VideoModel.VideoObserverMessage) arg;
            VideoInfo videoInfo = msg.getChangedVideoInfo();
            if (videoInfo == null) {
                return;
            }

            if (!videoInfo.isLocalUser()) {
                return;
            }

            BaseUser changedUser = videoInfo.getVideoUser();
            if (changedUser == null || changedUser.isVideoDone()) {
                return;
            }

            VideoModel.VideoNotifyType notifyType = msg.getMessageType();
            // VIDEO_ADD shows LOCAL_WATCH and VIDEO_REMOVE shows NONE. Other types leave the
            // button unchanged.
            if (notifyType == VideoModel.VideoNotifyType.VIDEO_ADD) {
                this.bottomToolBar.setVideoButtonView(ViewState.VideoState.LOCAL_WATCH);
            } else if (notifyType == VideoModel.VideoNotifyType.VIDEO_REMOVE) {
                this.bottomToolBar.setVideoButtonView(ViewState.VideoState.NONE);
            }
        }
    }

    /**
     * True when the local user is not sending video and either holds the highest permission or is
     * an attender while no main speaker exists.
     */
    private boolean shouldOpenFrontCameraAndBoardCast() {
        return (userModel.getLocalUser().checkHighestPermission() ||
                (userModel.getLocalUser().isAttender() && !userModel.haveMainSpeaker())) &&
                !userModel.getLocalUser().isVideoDone();
    }

    /**
     * 观看视频申请成为主讲人.
     *
     * @return 自己不在观看视频 并且自己不是主讲人
     */
    private boolean shouldShowMainDialogRequestByVideo() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        return (localUser.isAttender() && !localUser.isMainSpeakerDone() &&
                !localUser.isVideoDone());
    }

    /**
     * Receives audio, video and main-speaker changes for any user. Each handler acts only when the
     * changed user is the local one.
     */
    private class MainAndAVListener extends UserHelper.UserStateUpdateListener {

        private MainAndAVListener() {
            // The mask holds the three flags switched on below. Callbacks arrive on the main
            // thread.
            super(UserModel.USER_AUDIO | UserModel.USER_VIDEO | UserModel.USER_MAIN_SPEAKER,
                    UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int flag, BaseUser changedUser, BaseUser[] currentUserList) {
            switch (flag) {
                case UserModel.USER_AUDIO:
                    onUserAudioChanged(changedUser);
                    break;
                case UserModel.USER_VIDEO:
                    onUserVideoChanged(changedUser);
                    break;
                case UserModel.USER_MAIN_SPEAKER:
                    onUserMainSpeakerChanged(changedUser);
                    break;
                default:
                    break;
            }
        }

        /**
         * 本人音频功能发生变化
         * @param user 用户
         */
        private void onUserAudioChanged(BaseUser user) {
            // Shows a toast for the new state and sets the button. dealCheckMicDisable then runs
            // so that a disabled mic still shows DISABLE and the label is reset.
            if (user.isLocalUser()) {
                ViewState.SpeechState state = ViewState.getLocalSpeechState(user);
                bottomToolBar.showSpeechStateToast(state);
                bottomToolBar.setSpeechButtonState(state);
                dealCheckMicDisable();
            }
        }

        /**
         * 本人视频功能发生变化
         * @param user 用户
         */
        private void onUserVideoChanged(BaseUser user) {
            // dealCheckCameraDisable runs after the plain refresh so that a disabled camera keeps
            // DISABLE and the label is reset.
            if (user.isLocalUser()) {
                bottomToolBar.setVideoButtonView(ViewState.getLocalVideoState(user));
                dealCheckCameraDisable();
            }
        }

        /**
         * 本人成为或不再是主讲人
         * @param user 本人
         */
        private void onUserMainSpeakerChanged(BaseUser user) {
            if (user.isLocalUser()) {
                // The share button and the toast are both computed from the cached local user, not
                // from the user passed in.
                bottomToolBar.setShareButtonState(ViewState.getLocalShareState(userModel.getLocalUser()));
                bottomToolBar.showMainSpeakerToast(ViewState.getLocalMainSpeakerState(userModel.getLocalUser()));
            }
        }
    }

    /**
     * Each event* helper gets an object from UmsUserFactory and reports one toolbar tap. The deal*
     * handlers call them first.
     */
    private void eventSpeech() {
        UmsUserFactory.createUmsUser().bottomToolbarSpeechEvent();
    }

    private void eventVideo() {
        UmsUserFactory.createUmsUser().bottomToolbarVideoEvent();
    }

    private void eventChat() {
        UmsUserFactory.createUmsUser().bottomToolbarChatEvent();
    }

    private void eventShare() {
        UmsUserFactory.createUmsUser().bottomToolbarShareEvent();
    }

    private void eventUsers() {
        UmsUserFactory.createUmsUser().bottomToolbarUsersEvent();
    }

    private void eventMore() {
        UmsUserFactory.createUmsUser().bottomToolbarMoreEvent();
    }

    /**
     * 权限检查，并根据结果判断是否需要toast提示
     *
     * @return 是否有权限
     */
    private boolean checkPermissionOrShowToast() {
        // Listeners are refused with a toast, and every other role passes. Callers stop their
        // handling when this returns false.
        if (userModel.getLocalUser().isListener()) {
            Logger.info(TAG, "Check Permission Or Show Toast");
            bottomToolBar.showListenerNoPermissionToast();
            return false;
        }
        return true;
    }

}
