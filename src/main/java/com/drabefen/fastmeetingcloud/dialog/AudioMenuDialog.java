/*
 * Bottom menu with two audio actions: apply for or give up speech, and disable or enable the
 * microphone. Each show refreshes both labels and icons from the local user's speech state and
 * AudioModel, then registers a listener for video and main-speaker changes, which dismiss removes.
 * A click dismisses first and then forwards to BottomToolModel, but only when the network is
 * available. The listener closes the menu when the main speaker or the local user's video changes
 * while the local user is watching video.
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
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.NetUtils;

public class AudioMenuDialog extends BottomMenuDialog implements View.OnClickListener {
    TextView disableAudioTextview;
    TextView speakerAddioTextView;

    /**
     * Taken once in the constructor, and every later state check reads this same reference.
     */
    private BaseUser localUser;
    private MainAndVideoListener listener;
    private BottomToolModel bottomToolModel;


    private UserModel userModel;
    private Resources res;


    public AudioMenuDialog(Context context, BottomToolModel bottomToolModel) {
        super(context);
        this.bottomToolModel = bottomToolModel;
        userModel = UserModel.getInstance();
        localUser = userModel.getLocalUser();
        res = context.getResources();
        setContentView(R.layout.hst_dialog_audio_menu);
        initViews();
        initValues();
        initListener();
    }

    /**
     * With no network nothing happens: no analytics event, no action and no message.
     */
    private void dealDisableAudio() {
        if (NetUtils.isNetworkAvailable()) {
            AnalyticsAgent.onEvent(BaseApplication.getContext(), "disable_microphone");
            bottomToolModel.dealDisableSpeech();
        }
    }

    private void dealSpeakerAudio() {
        if (NetUtils.isNetworkAvailable()) {
            bottomToolModel.dealSpeech();
        }
    }

    /**
     * 处理相关文本框状态
     */
    private void dealTextViewState() {
        //更新TextView的布局样式
        updateItemViewLayout();

        //根据是否申请或获取发言权限改变相关文本显示和状态
        if (localUser.isSpeechDone()) {
            speakerAddioTextView.setText(R.string.hst_abandon_audio);
            setTextViewTopDrawable(speakerAddioTextView, R.drawable.hst_abande_speaker);
        } else if (localUser.isSpeechNone()) {
            speakerAddioTextView.setText(R.string.hst_speaker_audio);
            setTextViewTopDrawable(speakerAddioTextView, R.drawable.hst_apply_speaker);
        } else if (localUser.isSpeechWait()) {
            speakerAddioTextView.setText(R.string.hst_abandon_speaker);
            setTextViewTopDrawable(speakerAddioTextView, R.drawable.hst_apply_speaker);
        }

        //根据是否禁用麦克风改变相关文本显示和状态
        if (AudioModel.getInstance().isDisableAudio()) {
            disableAudioTextview.setText(R.string.hst_enable_mic);
            setTextViewTopDrawable(disableAudioTextview, R.drawable.hst_enable_mic);
        } else {
            disableAudioTextview.setText(R.string.hst_disable_mic);
            setTextViewTopDrawable(disableAudioTextview, R.drawable.hst_disable_mic);
        }

    }

    /**
     * 修改TextView的drawableTop
     */
    private void setTextViewTopDrawable(TextView textView, int drawableId) {
        Drawable drawable = res.getDrawable(drawableId);
        // setCompoundDrawables draws a drawable within its bounds, so without setBounds the icon
        // would have zero size. Using the minimum size keeps the drawable's own dimensions.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //参考CompoundDrawables四个参数为(left, top, right, bottom)
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 设置View在布局中的位置和边距
     */
    private void setViewLayoutParams(View view, int alignParent, int[] margins) {
        // The cast assumes the view's parent is a LinearLayout. margins is read as left, top,
        // right, bottom.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.gravity = alignParent;
        params.setMargins(margins[0], margins[1], margins[2], margins[3]);
        view.setLayoutParams(params);
    }

    /**
     * 更新TextView的布局样式
     */
    private void updateItemViewLayout() {
        // 35dp converted to pixels and applied as mirrored margins: a right margin on the speech
        // item at END and a left margin on the microphone item at START.
        int dp2pxOver = DensityUtil.dp2pxOver(context, 35.0F);
        setViewLayoutParams(speakerAddioTextView, Gravity.END, new int[]{0, 0, dp2pxOver, 0});
        setViewLayoutParams(disableAudioTextview, Gravity.START, new int[]{dp2pxOver, 0, 0, 0});
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    protected void initListener() {
        speakerAddioTextView.setOnClickListener(this);
        disableAudioTextview.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // Built here because the constructor runs initValues before any show can register the
        // listener.
        listener = new MainAndVideoListener();
    }

    @Override
    protected void initViews() {
        speakerAddioTextView = (TextView) findViewById(R.id.speaker_audio_textview);
        disableAudioTextview = (TextView) findViewById(R.id.disable_audio_textview);
    }

    @Override
    public void onClick(View view) {
        // Dismissing first also removes the state listener before the action runs.
        dismiss();
        switch (view.getId()) {
            case R.id.disable_audio_textview:
                dealDisableAudio();
                break;
            case R.id.speaker_audio_textview:
                dealSpeakerAudio();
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
        // Labels are refreshed before super.show, so the menu appears with the current state.
        dealTextViewState();
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    /**
     * 主讲人, 视频状态改变
     */
    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {

        private MainAndVideoListener() {
            // Bitwise OR of the two flags, so this one listener gets both video and main-speaker
            // updates.
            super(UserModel.USER_VIDEO | UserModel.USER_MAIN_SPEAKER, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int state, BaseUser user, BaseUser[] changeAttrUsers) {
            // Every state other than USER_MAIN_SPEAKER is handled as a video change.
            if (state == UserModel.USER_MAIN_SPEAKER) {
                // 主讲人改变
                onUserMainSpeakerChanged();
            } else {
                // 视频状态改变
                onUserVideoChanged(user);
            }
        }

        /**
         * 主讲人改变
         */
        private void onUserMainSpeakerChanged() {
            // For any main-speaker change, the menu closes if the local user is watching video.
            if (localUser.hasWatchVideo() && isShowing()) {
                dismiss();
            }
        }

        /**
         * 视频状态改变
         */
        private void onUserVideoChanged(BaseUser user) {
            // All four conditions must hold: the change is the local user's, that user has the
            // highest permission, the menu is showing and video is being watched.
            if (user.isLocalUser() &&
                    user.checkHighestPermission() && isShowing() && localUser.hasWatchVideo()) {
                dismiss();
            }
        }
    }
}
