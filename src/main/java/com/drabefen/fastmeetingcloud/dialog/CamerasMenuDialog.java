/*
 * Shows a bottom menu of camera actions for the local user: front camera, rear camera, closing
 * video, and toggling the disable-camera flag. show first refreshes, from UserModel,
 * CameraDeviceController and VideoModel, which items look selected and whether the close item is
 * visible. It then registers a listener for video and main-speaker updates, which dismiss removes
 * again. A click dismisses the menu first and then runs the chosen action; the icons are worked
 * out again on the next show.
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
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;

public class CamerasMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    TextView frontTextView;
    TextView backTextView;
    LinearLayout backCameraContainer;
    TextView closeTextView;
    LinearLayout closeCameraContainer;
    TextView disableVideoTextview;
    LinearLayout disableVideoContainer;
    /**
     * Context resources, read once in the constructor for drawables and colours.
     */
    private Resources res;

    /**
     * Created in initValues, added in show and removed in dismiss, so it only gets updates while
     * the menu is up.
     */
    private MainAndVideoListener listener;

    public CamerasMenuDialog(Context context) {
        super(context);
        this.res = context.getResources();
        setContentView(R.layout.hst_dialog_cameras_menu);
        initViews();
        initValues();
        initListener();
    }

    /**
     * Passes false to the camera switch call, where dealFrontCamera passes true.
     */
    private void dealBackCamera() {
        AnalyticsAgent.onEvent(context, "cam_menu_back");
        setBackTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(false);
    }

    /**
     * Neither camera item is selected when the local user has no video in the meeting and no
     * preview; otherwise the item for the current camera is selected. The disable item's label and
     * icon show what a tap would do: when the camera is disabled, it offers to open it.
     */
    private void dealCameraTextViewState() {
        updateItemViewLayout();

        BaseUser baseUser = UserModel.getInstance().getLocalUser();

        if (!baseUser.isVideoDone() && !baseUser.hasWatchVideo()) {
            setFrontTextViewState(false);
            setBackTextViewState(false);
        } else {
            // 后置摄像头
            if (CameraDeviceController.getInstance().isRearCamera()) {
                setFrontTextViewState(false);
                setBackTextViewState(true);
            } else {
                // 前置摄像头
                setFrontTextViewState(true);
                setBackTextViewState(false);
            }
        }

        if (VideoModel.getInstance().isDisableCamera()) {
            disableVideoTextview.setText(R.string.hst_open_camera_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_enable);
        } else {
            disableVideoTextview.setText(R.string.hst_disable_video_local);
            setTextViewTopDrawable(disableVideoTextview, R.drawable.hst_camera_disable);
        }
    }

    /**
     * Both camera items are deselected first. With video in the meeting, the local broadcast is
     * stopped. With only a preview, the preview video is removed and the switch call is made with
     * true, as for the front camera. With neither, only the icons change.
     */
    private void dealCloseCamera() {
        AnalyticsAgent.onEvent(context, "cam_menu_close");
        setFrontTextViewState(false);
        setBackTextViewState(false);
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        if (baseUser.isVideoDone()) {
            // 自身的视频接入会中时，关闭本地视频;
            CameraDeviceController.getInstance().broadcastLocalVideo(false);
        } else if (baseUser.hasWatchVideo()) {
            // 自身的视频还没接入会中时，关闭预览;
            VideoModel.getInstance().removeVideoById(baseUser.getUserID(), (byte) 0);
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
        }
    }

    /**
     * Flips the VideoModel flag; the item's label is refreshed by dealCameraTextViewState on the
     * next show.
     */
    private void dealDisableVideo() {
        boolean isDisableVideo = VideoModel.getInstance().isDisableCamera();
        VideoModel.getInstance().setDisableCamera(!isDisableVideo);
    }

    private void dealFrontCamera() {
        AnalyticsAgent.onEvent(context, "cam_menu_fore");
        setFrontTextViewState(true);
        CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
    }

    private int getTextColorBySelect(boolean isSelect) {
        return isSelect ? res.getColor(R.color.pop_tv_select_color) : res.getColor(R.color.textColorGray_666666);
    }

    private void setBackTextViewState(boolean isSelect) {
        setTextViewTopDrawable(backTextView, R.drawable.hst_menu_video_rearcamera_sel, R.drawable.back_camera_state, isSelect);
    }

    /**
     * Returns the visibility it applied, so updateItemViewLayout can compare it with the earlier
     * one.
     */
    private int setCloseViewVisible() {
        int visibility = shouldShowCloseVideoView() ? View.VISIBLE : View.GONE;
        closeCameraContainer.setVisibility(visibility);
        return visibility;
    }

    private void setFrontTextViewState(boolean isSelect) {
        setTextViewTopDrawable(frontTextView, R.drawable.hst_menu_video_frontcamera_sel, R.drawable.front_camera_state, isSelect);
    }

    /**
     * Bounds are set to the minimum size because setCompoundDrawables uses the drawable's own
     * bounds.
     */
    private void setTextViewTopDrawable(TextView textView, int id) {
        Drawable drawable = res.getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Picks enableId when isEnbale is true and disableId otherwise, then sizes the drawable the
     * same way.
     */
    private void setTextViewTopDrawable(TextView textView, int enableId, int disableId, boolean isEnbale) {
        Drawable drawable;
        if (isEnbale) {
            drawable = res.getDrawable(enableId);
        } else {
            drawable = res.getDrawable(disableId);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * The cast requires the view's parent to be a LinearLayout. margin holds left, top, right and
     * bottom in that order.
     */
    private void setViewLayoutParams(View view, int gravity, int[] margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.setMargins(margin[0], margin[1], margin[2], margin[3]);
        view.setLayoutParams(layoutParams);
    }

    /**
     * True for a highest-permission user whose video is in the meeting, or for any user who has a
     * preview but no video in the meeting yet. For example, an attendee without highest permission
     * whose video is in the meeting gets no close item.
     */
    private boolean shouldShowCloseVideoView() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        //自己是主讲，并且设置本地视频广播，即关闭广播和预览.
        //能看到自身的预览，但是没设置广播的是主讲以外的与会者.
        return (localUser.checkHighestPermission() && localUser.isVideoDone()) || (localUser.hasWatchVideo() && !localUser.isVideoDone());
    }

    /**
     * The front and back items are re-centred with zero margins only when the close item turns
     * from hidden to visible; turning hidden, or no change, leaves them as they are.
     */
    private void updateItemViewLayout() {
        int originVisibility = closeCameraContainer.getVisibility();
        int currentVisibility = setCloseViewVisible();
        if (originVisibility != currentVisibility && currentVisibility == View.VISIBLE) {
            setViewLayoutParams(frontTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
            setViewLayoutParams(backTextView, Gravity.CENTER_HORIZONTAL, new int[]{0, 0, 0, 0});
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the add in show, so no updates reach a closed menu.
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    protected void initListener() {
        frontTextView.setOnClickListener(this);
        backTextView.setOnClickListener(this);
        closeTextView.setOnClickListener(this);
        disableVideoTextview.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initViews() {
        frontTextView = findViewById(R.id.front_camera_textview);
        backTextView = findViewById(R.id.back_camera_textview);
        backCameraContainer = findViewById(R.id.back_camera_linearlayout);
        closeTextView = findViewById(R.id.close_camera_textview);
        closeCameraContainer = findViewById(R.id.close_camera_linearlayout);
        disableVideoTextview = findViewById(R.id.disable_video_textview);
        disableVideoContainer = findViewById(R.id.disable_video_linearlayout);
        // The rear camera item is hidden unless the device has more than one camera.
        int visibility = CameraDeviceController.getInstance().hasMultipleCameras() ? View.VISIBLE : View.GONE;
        backCameraContainer.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // The menu closes before the action runs, on every click, including ids with no case.
        dismiss();
        switch (v.getId()) {
            case R.id.front_camera_textview:
                dealFrontCamera();
                break;
            case R.id.back_camera_textview:
                dealBackCamera();
                break;
            case R.id.close_camera_textview:
                dealCloseCamera();
                break;
            case R.id.disable_video_textview:
                AnalyticsAgent.onEvent(context, "disable_camera");
                dealDisableVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void show() {
        // State is worked out before super.show so the menu appears with current icons; the
        // listener is added afterwards.
        AnalyticsAgent.onEvent(context, "cam_menu_load");
        dealCameraTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            // ORs the two masks to receive both kinds of update, with callbacks delivered on the
            // main thread.
            super(UserModel.USER_VIDEO | UserModel.USER_MAIN_SPEAKER,
                    UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        /**
         * A main-speaker change can change shouldShowCloseVideoView, so the close item's
         * visibility is worked out again while the menu is open.
         */
        private void onUserMainSpeakerChanged(BaseUser baseUser) {
            updateItemViewLayout();
        }

        /**
         * Only updates for the local user matter. If the local user is an attender whose video
         * becomes none, an open menu is closed.
         */
        private void onUserVideoChanged(BaseUser baseUser) {
            if (!baseUser.isLocalUser()) {
                return;
            }

            if (baseUser.isAttender() && baseUser.isVideoNone() && isShowing()) {
                dismiss();
            }
        }


        @Override
        public void onUserStateUpdate(int updateType, BaseUser targetUser, BaseUser[] users) {
            // USER_MAIN_SPEAKER is handled as a main-speaker change; every other type is handled as
            // a video change.
            if (updateType == UserModel.USER_MAIN_SPEAKER) {
                onUserMainSpeakerChanged(targetUser);
            } else {
                onUserVideoChanged(targetUser);
            }
        }
    }
}
