/*
 * Bottom menu with three video actions for the local user: showing or closing local video, the
 * main-speaker item (broadcast or apply), and disabling the camera. The constructor inflates the
 * layout and then calls initViews, initValues and initListener in that order, so the views exist
 * before click listeners are attached. show() refreshes every label and icon from the user, video
 * and broadcast state, then registers a user-state listener. dismiss() removes that listener, and
 * every tap dismisses the menu before acting on the singleton user, video and camera models.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;

public class VideoMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    TextView disableVideoTextview;
    LinearLayout disableVideoContainer;
    TextView localVideoTextView;
    TextView mainSpeakerTextview;
    LinearLayout mainSpeakerContainer;
    LinearLayout localVideoContainer;
    /**
     * Cached once when the dialog is built and read by the click and listener code, while
     * dealTextViewState fetches the local user again from UserModel for its speaker-wait check.
     */
    private UserModel userModel = UserModel.getInstance();
    private BaseUser localUser = userModel.getLocalUser();
    private Resources res;
    private MainAndVideoListener listener;
    /**
     * Set by the caller before show(). It decides whether the main-speaker item broadcasts local
     * video or opens the apply dialog, and which label and icon that item shows.
     */
    private Boolean needBroadCastVideo;

    public VideoMenuDialog(Context context) {
        super(context);
        res = context.getResources();
        setContentView(R.layout.hst_dialog_video_menu);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        disableVideoTextview = (TextView) findViewById(R.id.disable_video_textview);
        disableVideoContainer = (LinearLayout) findViewById(R.id.disable_video_linearlayout);
        localVideoTextView = (TextView) findViewById(R.id.local_video_textview);
        mainSpeakerTextview = (TextView) findViewById(R.id.main_speaker_textview);
        mainSpeakerContainer = (LinearLayout) findViewById(R.id.main_speaker_linearlayout);
        localVideoContainer = (LinearLayout) findViewById(R.id.local_video_linearlayout);
        // Forces all three items visible here, whatever visibility the layout file gives them.
        mainSpeakerContainer.setVisibility(View.VISIBLE);
        localVideoContainer.setVisibility(View.VISIBLE);
        disableVideoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initValues() {
        // One instance is created per dialog and reused across every show and dismiss, so
        // UserModel always receives the same object to add and to remove.
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initListener() {
        localVideoTextView.setOnClickListener(this);
        mainSpeakerTextview.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also unregisters the state listener before any of the actions below
        // change user or video state.
        dismiss();
        int id = v.getId();
        if (id == R.id.local_video_textview) { // 本地查看
            AnalyticsAgent.onEvent(context, "attendees_participant_viewing");
            dealLocalVideo();
        } else if (id == R.id.main_speaker_textview) { // 主讲人
            // In broadcast mode local video is sent only if receiving video is enabled; otherwise
            // the settings dialog is offered instead.
            if (needBroadCastVideo) {
                if (ReceiveDataRules.isReceiveVideoEnable()) {
                    CameraDeviceController.getInstance().broadcastLocalVideo(true);
                } else {
                    ReceiveDataRules.showGotoSettingDialog(context);
                }
            } else {
                dealMainSpeaker();
            }
        } else if (id == R.id.disable_video_textview) {
            AnalyticsAgent.onEvent(context, "disable_camera");
            dealDisableVideo();
        }
    }

    private void dealDisableVideo() {
        VideoModel videoModel = VideoModel.getInstance();
        // Flips the stored flag; the next show() reads it to swap the label and icon between the
        // open and disable camera forms.
        videoModel.setDisableCamera(!videoModel.isDisableCamera());
    }

    private void dealLocalVideo() {
        // When isVideoDone is true, local viewing is refused with a toast and the video model is
        // left unchanged.
        if (localUser.isVideoDone()) {
            ToastUtils.shortToast(R.string.hst_not_support_check_local);
            dismiss();
            return;
        }
        // Toggles local viewing: if already watching, it removes the local user's video with byte
        // argument 0 and calls the camera switch with true; otherwise it adds that video back with
        // the same argument.
        if (localUser.hasWatchVideo()) {
            VideoModel.getInstance().removeVideoById(localUser.getUserID(), (byte) 0);
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        } else {
            VideoModel.getInstance().addVideoById(localUser.getUserID(), (byte) 0);
        }
    }

    private void dealMainSpeaker() {
        new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate).show();
    }

    /**
     * 根据用户状态显示不同的文本和图片
     */
    private void dealTextViewState() {
        // Margins are set before the texts, pulling the local item toward the end and the speaker
        // item toward the start.
        updateItemViewLayout();
        if (localUser.hasWatchVideo()) {
            localVideoTextView.setText(R.string.hst_close_video_local);
        } else {
            localVideoTextView.setText(R.string.hst_show_video_local);
        }
        if (VideoModel.getInstance().isDisableCamera()) {
            disableVideoTextview.setText(R.string.hst_open_camera_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_enable);
        } else {
            disableVideoTextview.setText(R.string.hst_disable_video_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_disable);
        }

        // A pending main-speaker application takes precedence: while waiting, the item shows the
        // applying label whatever needBroadCastVideo holds.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerWait()) {
            mainSpeakerTextview.setText(R.string.hst_title_mainspeck_appling);
            setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speakering_state);
        } else {
            if (needBroadCastVideo) {
                mainSpeakerTextview.setText(R.string.hst_broadcast_video);
                setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_brocast_state);
            } else {
                mainSpeakerTextview.setText(R.string.hst_title_mainspeck);
                setTextViewTopDrawable(mainSpeakerTextview, R.drawable.menu_video_speaker_state);
            }
        }
    }

    private void setTextViewTopDrawable(TextView textView, int res_id) {
        Drawable topDrawable = res.getDrawable(res_id);
        // setCompoundDrawables draws nothing without bounds, so the minimum size gives the icon
        // its natural size above the text.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        textView.setCompoundDrawables(null, topDrawable, null, null);
    }

    private void setTextViewTopDrawable(TextView view, int portRes, int landRes, boolean isLand) {
        Drawable topDrawable;
        if (isLand) {
            topDrawable = res.getDrawable(portRes);
        } else {
            topDrawable = res.getDrawable(landRes);
        }
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        view.setCompoundDrawables(null, topDrawable, null, null);
    }

    private void setViewLayoutParams(View view, int gravity, int[] margins) {
        // The cast requires the view's parent to be a LinearLayout; margins are taken as left,
        // top, right, bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    private void updateItemViewLayout() {
        // 35dp converted to pixels, used as the gap on the inner side of each of the two items.
        int space = DensityUtil.dp2pxOver(context, 35.0F);
        setViewLayoutParams(localVideoTextView, Gravity.END, new int[]{0, 0, space, 0});
        setViewLayoutParams(mainSpeakerTextview, Gravity.START, new int[]{space, 0, 0, 0});
    }

    @Override
    public void show() {
        // Labels are refreshed before the dialog appears, and the listener is added only
        // afterwards, so state callbacks arrive while the menu is open.
        dealTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the listener here keeps UserModel from calling into a closed dialog; both
        // onClick and the listener close the menu through this method.
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    public void setNeedBroadCastVideo(Boolean needBroadCastVideo) {
        this.needBroadCastVideo = needBroadCastVideo;
    }

    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {
        private MainAndVideoListener() {
            // Subscribes to video and main-speaker changes combined as a bitmask, delivered on the
            // main thread so dismiss can touch the views.
            super(UserModel.USER_VIDEO | UserModel.USER_MAIN_SPEAKER, ThreadMode.MAIN);
        }

        private void onUserMainSpeakerChanged(){
            // Closes an open menu when the main speaker changes while the local user is watching
            // video, since the labels are only set in show().
            if (localUser.hasWatchVideo() && isShowing()) {
                dismiss();
            }
        }

        private void onUserVideoChanged(BaseUser user){
            // Acts only on the local user with the highest permission, and only when the menu is
            // open and local video is being watched.
            if (user.isLocalUser() && user.checkHighestPermission()) {
                if (isShowing()) {
                    if (localUser.hasWatchVideo()) {
                        dismiss();
                    }
                }
            }
        }

        @Override
        public void onUserStateUpdate(int actionType, BaseUser actionUser,
                                      BaseUser[] relationUsers) {

            // 主讲人变化
            if (actionType == UserModel.USER_MAIN_SPEAKER) {
                // Every action type other than USER_MAIN_SPEAKER is handled as a video change,
                // matching the two bits subscribed in the constructor.
                onUserMainSpeakerChanged();
            } else {
                onUserVideoChanged(actionUser);
            }
        }
    }
}
