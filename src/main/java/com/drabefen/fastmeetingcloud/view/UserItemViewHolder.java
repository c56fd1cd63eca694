/*
 * Inflates one row of a meeting attendee list and binds it to a user: the name with a local-user
 * mark, a role badge and, unless hidden, the main-speaker request, microphone and camera icons.
 * setUserAndView stores the user and recomputes each icon's visibility, image and enabled state
 * from the user's flags, the local user's remote-control permission and the meeting type, so the
 * same row can be rebound to new data. Clicks on the three icons come back to onClick, which needs
 * an available network for camera and microphone, then passes the action to the audio, video or
 * user models.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.UserAction;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ResUtils;

public class UserItemViewHolder implements View.OnClickListener {
    private final static String TAG = "UserItemViewHolder";

    private Context context;
    private BaseUser user;
    private boolean isHideVideoAndAudioImg;
    private View rootView;

    ImageView audioImageView;
    ImageView videoImageView;
    ImageView roleImageView;
    TextView userNameTextView;
    ImageView mainImageView;

    /**
     * findView must run before setUserAndView because the state setters write into those views;
     * listeners are attached only after the first bind.
     */
    public UserItemViewHolder(Context context, BaseUser user, ViewGroup parent, boolean isHideVideoAndAudioImg) {
        this.context = context;
        this.isHideVideoAndAudioImg = isHideVideoAndAudioImg;
        rootView = LayoutInflater.from(context).inflate(R.layout.hst_item_user, parent, false);
        findView(rootView);
        setUserAndView(user);
        initListeners();
    }

    private void findView(View view) {
        roleImageView = (ImageView) view.findViewById(R.id.iv_role);
        videoImageView = (ImageView) view.findViewById(R.id.iv_video);
        audioImageView = (ImageView) view.findViewById(R.id.iv_audio);
        // 申请主讲
        mainImageView = (ImageView) view.findViewById(R.id.iv_main);

        userNameTextView = (TextView) view.findViewById(R.id.tv_username);
    }

    /**
     * Precedence is speaker, then telephone, then host; a result of 0 means no badge, which
     * setRoleViewState hides.
     */
    private int getRoleDrawableId() {
        int drawableId = 0;
        if (user.isMainSpeakerDone()) {
            drawableId = R.drawable.hst_ul_role_speaker;
        } else if (user.isTelephoneUser()) {
            drawableId = R.drawable.hst_ul_role_telphone;
        } else if (user.isChair()) {
            drawableId = R.drawable.hst_ul_role_host;
        }
        return drawableId;
    }

    /**
     * Only a user whose main-speaker state is done gets a different colour; the chair and everyone
     * else get the same one.
     */
    private int getUserNameTextColor() {
        int colorId;

        if (user.isMainSpeakerDone()) {
            colorId = R.color.attend_speak_color;
        } else if (user.isChair()) {
            colorId = R.color.textcolor_28282d;
        } else {
            colorId = R.color.textcolor_28282d;
        }

        return ResUtils.getColor(colorId);
    }

    private void initListeners() {
        videoImageView.setOnClickListener(this);
        audioImageView.setOnClickListener(this);
        // 申请主讲
        mainImageView.setOnClickListener(this);
    }

    /**
     * Enabled for the local user's own row, or on any row when the local user may control remote
     * devices; otherwise the icon shows but cannot be clicked.
     */
    private boolean isAudioViewEnable() {
        boolean hasDeviceControlPermission =
                UserModel.getInstance().getLocalUser().checkControlRemotePermission();

        return user.isLocalUser() || hasDeviceControlPermission;
    }

    /**
     * Requires both audio permission and a connected audio device; failing either makes the icon
     * INVISIBLE, so it still takes up its space in the row.
     */
    private boolean isAudioViewVisible() {
        return user.checkAudioPermission() && user.isAudioDeviceConnected();
    }

    private boolean isLocalAttenderAndRemoteMainSpeaker() {
        return user.isLocalUser() && user.isAttender() && !user.isMainSpeakerDone();
    }

    private boolean isVideoViewEnable() {
        return user.isLocalUser()
                || UserModel.getInstance().getLocalUser().checkControlRemotePermission();
    }

    /**
     * In an audio-only meeting the camera icon is hidden even if the user has a connected camera
     * and video permission.
     */
    private boolean isVideoViewVisible() {
        boolean isAudioMeeting = MeetingModel.getInstance().isAudioMeeting();

        return user.isVideoDeviceConnected()
                && user.checkVideoPermission()
                && !isAudioMeeting;
    }

    private void onAudioClick() {
        // 音频按钮监听
        AnalyticsAgent.onEvent(context, "attendees_list_mic");
        AudioModel.getInstance().broadcastAudio(user);
    }

    private void onMainClick() {
        UserModel.getInstance().dealMainSpeaker(user);
    }

    private void onVideoClick() {
        // 视频按钮点击
        AnalyticsAgent.onEvent(context, "attendees_list_cam");

        // When the local user is watching their own camera without sending it, a click stops that
        // local watch through VideoModel, calls the camera controller's switch with true, and
        // resets the icon to the plain camera image.
        if (user.isLocalUser() && !user.isVideoDone() && user.hasWatchVideo()) {
            VideoModel.getInstance().removeVideoById(user.getUserID(), (byte) 0);
            CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
            videoImageView.setImageResource(R.drawable.hst_ul_camera);
        } else {
            // For this user the click only shows the dialog, and only while video is none; in
            // every other video state it does nothing.
            if (isLocalAttenderAndRemoteMainSpeaker()) {
                if (user.isVideoNone()) {
                    new ApplyMainDialog(context).setMsgText(R.string.hst_has_main_operate)
                            .show();
                }
            } else if (!ReceiveDataRules.isReceiveVideoEnable()
                    && user.isLocalUser()) {
                // When the rules turn off receiving video, the local user is sent to the settings
                // dialog instead of toggling video.
                ReceiveDataRules.showGotoSettingDialog(context);
            } else {
                // Every other case, including all remote users when the local user has control
                // permission, is handled by UserAction.
                UserAction.onVideo(context, user);
            }
        }
    }

    private void setAudioViewDisableRes() {
        int imageResId;

        // Done wins over waiting; the waiting image is the same whether the icon is enabled or
        // disabled.
        if (user.isSpeechDone()) {
            imageResId = R.drawable.hst_ul_microphone_applied_disable;
        } else if (user.isSpeechWait()) {
            imageResId = R.drawable.hst_ul_microphone_applying;
        } else {
            imageResId = R.drawable.hst_ul_microphone_disable;
        }

        audioImageView.setImageResource(imageResId);
    }

    private void setAudioViewEnableRes() {
        int imageResId;

        if (user.isSpeechDone()) {
            imageResId = R.drawable.hst_ul_microphone_applied;
        } else if (user.isSpeechWait()) {
            imageResId = R.drawable.hst_ul_microphone_applying;
        } else {
            imageResId = R.drawable.hst_ul_microphone;
        }

        audioImageView.setImageResource(imageResId);
    }

    private void setAudioViewResAndEnable(boolean enable) {
        if (enable) {
            setAudioViewEnableRes();
        } else {
            setAudioViewDisableRes();
        }

        audioImageView.setEnabled(enable);
    }

    /**
     * When the icon is hidden, its image and enabled state are left as the last bind set them.
     */
    private void setAudioViewState() {
        if (isAudioViewVisible()) {
            audioImageView.setVisibility(View.VISIBLE);

            setAudioViewResAndEnable(isAudioViewEnable());
        } else {
            audioImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setMainSpeakViewState() {
        int visibility = View.GONE;

        // The request icon shows only while a main-speaker request is waiting; GONE removes it
        // from the row's layout otherwise.
        if (user.isMainSpeakerWait()) {
            visibility = View.VISIBLE;
        }

        mainImageView.setVisibility(visibility);
    }

    private void setRoleViewState() {
        int drawableId = getRoleDrawableId();

        if (drawableId > 0) {
            roleImageView.setImageResource(drawableId);
            roleImageView.setVisibility(View.VISIBLE);
        } else {
            roleImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void setUserNameViewState() {

        String userNickName = user.getNickName();
        // The length is taken before the local mark is appended, so it marks where the name ends
        // and the suffix begins: a nickname "Ann" with a 2-character mark becomes "Ann" + " " +
        // mark, 6 characters, with the name colour over 0–3 and the grey smaller text over 3–6.
        int userNickNameLength = userNickName.length();


        if (user.isLocalUser()) {
            userNickName += " " + context.getString(R.string.hst_local_user_mark);
        }

        int names = userNickName.length();
        SpannableString ss = new SpannableString(userNickName);
        final int speakColor = getUserNameTextColor();

        final int attenderColor = ResUtils.getColor(R.color.textColorGray_8);
        // The suffix size is 10sp turned into pixels, since AbsoluteSizeSpan takes pixels here.
        final int textSize = DensityUtil.sp2pxOver(context, 10.0F);
        ss.setSpan(new ForegroundColorSpan(speakColor), 0, userNickNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(attenderColor), userNickNameLength, names,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(textSize), userNickNameLength, userNickName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        userNameTextView.setText(ss);
    }

    private void setVideoViewResAndEnable(boolean enable) {
        int imageResId;

        if (enable) {
            // Enabled images: own camera watched but not sent gets the watch image; video not
            // none, for a remote user or when receiving video is on, gets the applied image;
            // anything else gets the plain camera.
            if (user.isLocalUser() && !user.isVideoDone() && user.hasWatchVideo()) {
                imageResId = R.drawable.hst_toolbar_localcam_pressed;
            } else if (!user.isVideoNone()
                    && (!user.isLocalUser() || ReceiveDataRules
                    .isReceiveVideoEnable())) {
                imageResId = R.drawable.hst_ul_camera_applied;
            } else {
                imageResId = R.drawable.hst_ul_camera;
            }
        } else {
            // Disabled images use the same applied test as the enabled branch, just with the
            // disabled drawables.
            if (!user.isVideoNone()
                    && (!user.isLocalUser() || ReceiveDataRules
                    .isReceiveVideoEnable())) {
                imageResId = R.drawable.hst_ul_camera_applied_disable;
            } else {
                imageResId = R.drawable.hst_ul_camera_disable;
            }
        }

        videoImageView.setImageResource(imageResId);
        videoImageView.setEnabled(enable);
    }

    private void setVideoViewState() {
        if (isVideoViewVisible()) {
            videoImageView.setVisibility(View.VISIBLE);
            setVideoViewResAndEnable(isVideoViewEnable());
        } else {
            videoImageView.setVisibility(View.INVISIBLE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The main-speaker request is handled even without a network; camera and microphone clicks
        // are dropped silently when the network is down.
        switch (v.getId()) {
            case R.id.iv_main:
                onMainClick();
                break;

            case R.id.iv_video:
                if (NetUtils.isNetworkAvailable()) {
                    onVideoClick();
                }

                break;

            case R.id.iv_audio:
                if (NetUtils.isNetworkAvailable()) {
                    onAudioClick();
                }

                break;

            default :
                break;
        }
    }

    /**
     * Name and role are always refreshed; when isHideVideoAndAudioImg is set, the other three
     * icons are never touched and keep their layout defaults.
     */
    public void setUserAndView(BaseUser user) {
        this.user = user;

        setUserNameViewState();
        setRoleViewState();

        if (!isHideVideoAndAudioImg) {
            setMainSpeakViewState();
            setAudioViewState();
            setVideoViewState();
        }
    }
}
