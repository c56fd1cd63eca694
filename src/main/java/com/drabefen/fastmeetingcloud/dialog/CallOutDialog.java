/*
 * Shows a full-screen outgoing-call screen that plays a looping ring and closes itself after 65
 * seconds unless the call is hung up first. A caller builds it with either a presenter or a plain
 * name. It must then pass the callee list through setCallParam before show, because show picks the
 * one-person or group audio layout from that list's size. show sets the shared "is_call_busy"
 * preference to true and starts the ring and the timer; dismiss undoes all three, so timeout,
 * hang-up and outside dismiss calls all clean up the same way. A hang-up goes to the presenter
 * when one was given, otherwise it is posted as an EventBus event.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CallOutDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "CallOutDialog";
    /**
     * Shown in both the video and audio name views; set by a constructor and replaceable through
     * setCallName.
     */
    private String userName;

    LinearLayout videoShowLinearLayout;
    TextView callNameTextView;
    TextView callTipTextView;
    TextView callOutCloseTextView;
    TextView callOutToAduioTextView;
    RelativeLayout videoCallRelativeLayout;
    TextView audioCallNameTextView;
    TextView audiocallOutCloseTextView;
    TextView audioOutTipTextView;
    TextView groupCallNameTextView;
    RelativeLayout audioCallLinearLayout;
    TextView audioGroupNameTextView;
    TextView meetingGroupNameTextView;
    /**
     * Set by setCallParam to true when the list given is null or empty.
     */
    private boolean isCallOne;
    /**
     * Callees from setCallParam. Their count selects the layout in show and the analytics event on
     * hang-up.
     */
    private List<CompanyUserInfo> roomUserInfoList;

    /**
     * Non-null only between startRingPlay and stopRingPlay; stopRingPlay sets it to null, so a
     * second dismiss skips the release.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Group layout: the comma-joined callee names go into both group name views, the audio name
     * view gets the group icon above it, and the video layout is hidden.
     */
    private void dealAudioCallView() {

        audioGroupNameTextView.setVisibility(View.VISIBLE);
        meetingGroupNameTextView.setText(getGroupAllName());
        audioCallLinearLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setText(getGroupAllName());
        Drawable topDrawable = context.getResources().getDrawable(R.drawable.hst_call_group_user);
        setTextViewState(topDrawable, audioCallNameTextView);
        videoCallRelativeLayout.setVisibility(View.GONE);

    }

    /**
     * Called from show: exactly one callee gets the single-person audio layout, and any other
     * count, zero included, gets the group layout.
     */
    private void dealAudioView() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        if (roomUserInfoList.size() == 1) {
            dealOneAudioCallView();
        } else {
            dealAudioCallView();
        }
    }

    /**
     * Single-person layout: the first callee's display name replaces the name set in initValues,
     * and the group name view is hidden.
     */
    private void dealOneAudioCallView() {
        audioOutTipTextView.setVisibility(View.VISIBLE);
        audioCallNameTextView.setVisibility(View.VISIBLE);
        audioCallNameTextView.setText(roomUserInfoList.get(0).getDisplayName());
        videoCallRelativeLayout.setVisibility(View.GONE);
        audioCallLinearLayout.setVisibility(View.VISIBLE);
        audioGroupNameTextView.setVisibility(View.GONE);
    }

    private void dealOneVideoCallView() {
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        audioCallLinearLayout.setVisibility(View.GONE);
        groupCallNameTextView.setVisibility(View.GONE);
    }

    /**
     * Group video layout: hides the audio layout and shows the video layout with its close button
     * and group name view.
     */
    private void dealVideoCallView() {
        audioCallLinearLayout.setVisibility(View.GONE);
        videoCallRelativeLayout.setVisibility(View.VISIBLE);
        callOutCloseTextView.setVisibility(View.VISIBLE);
        groupCallNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Joins display names in list order with a full-width comma and no trailing separator. For
     * callees A, B and C the result is "A，B，C"; a single callee gives just that name.
     */
    private String getGroupAllName() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < roomUserInfoList.size(); i++) {
            stringBuffer.append(roomUserInfoList.get(i).getDisplayName());
            if (i != roomUserInfoList.size() - 1) {
                stringBuffer.append("，");
            }
        }
        return stringBuffer.toString();
    }

    private void setTextViewState(Drawable drawable, TextView textView) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them the icon has empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Runs for 65 000 ms with 1 000 ms ticks that do nothing. When it ends, a timeout toast is
     * shown and the dialog dismisses itself, which also stops the ring. show starts it and dismiss
     * cancels it.
     */
    CountDownTimer countDownTimer = new CountDownTimer(65 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ToastUtils.shortToast(R.string.hst_quick_call_timeout);
            dismiss();
        }
    };

    private IContactContract.IContactPresent contactPresent;

    /**
     * Takes the displayed name from the presenter and keeps the presenter for hang-up reporting.
     * The layout must be set before initViews looks up its views, and initValues and initListener
     * both need those views.
     */
    public CallOutDialog(Activity context, IContactContract.IContactPresent contactPresent) {
        super(context, R.style.dialog_call_style);
        userName = contactPresent.getUserName();
        this.contactPresent = contactPresent;
        setContentView(R.layout.hst_dialog_call_out);
        initViews();
        initValues();
        initListener();
    }

    /**
     * Leaves contactPresent null, so a hang-up is reported by posting an EventBus event instead of
     * calling a presenter.
     */
    public CallOutDialog(Activity context, String userName) {
        super(context, R.style.dialog_call_style);
        this.userName = userName;
        setContentView(R.layout.hst_dialog_call_out);
        initViews();
        initValues();
        initListener();
    }



    private void startRingPlay() {
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        mediaPlayer.start();
        // Restarting on completion loops the ring until stopRingPlay releases the player.
        mediaPlayer.setOnCompletionListener(mp -> mediaPlayer.start());
    }

    private void stopRingPlay() {
        Logger.error(TAG, "mediaPlayer is NULL ?" + (mediaPlayer == null));
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void dismiss() {
        stopRingPlay();
        countDownTimer.cancel();
        ShareUtil.setShare(getContext(), "is_call_busy", false);
        super.dismiss();
    }

    @Override
    protected void initListener() {
        callOutCloseTextView.setOnClickListener(this);
        callOutToAduioTextView.setOnClickListener(this);
        audiocallOutCloseTextView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        callNameTextView.setText(userName);
        audioCallNameTextView.setText(userName);
    }

    @Override
    protected void initViews() {
        videoShowLinearLayout = findViewById(R.id.ll_video_show);
        callNameTextView = findViewById(R.id.tv_call_name);
        callTipTextView = findViewById(R.id.tv_call_tip);
        groupCallNameTextView = findViewById(R.id.tv_group_all_name);
        callOutCloseTextView = findViewById(R.id.ib_call_out_close);
        callOutToAduioTextView = findViewById(R.id.ib_call_out_to_audio);
        videoCallRelativeLayout = findViewById(R.id.rl_video_call);
        audioCallNameTextView = findViewById(R.id.tv_audio_call_name);
        audiocallOutCloseTextView = findViewById(R.id.ib_call_audio_close);
        audioOutTipTextView = findViewById(R.id.tv_audio_out_tip);
        audioCallLinearLayout = findViewById(R.id.ll_audio_show);
        audioGroupNameTextView = findViewById(R.id.tv_audio_group_all_name);
        meetingGroupNameTextView = findViewById(R.id.tv_meeting_group_all_name);
    }

    @Override
    public void onClick(View v) {
        // Only the two close buttons act here; any other click, including the switch-to-audio
        // button, does nothing. Both buttons report the hang-up and then dismiss.
        if (v.getId() == R.id.ib_call_audio_close || v.getId() == R.id.ib_call_out_close) {
            if (roomUserInfoList.size() == 1) {
                AnalyticsAgent.onEvent(BaseApplication.getContext(), "contact_ending");
            } else {
                AnalyticsAgent.onEvent(BaseApplication.getContext(), "contact_group_call_myending");
            }
            // A presenter, when present, receives the callee list, and the cast requires
            // setCallParam to have been given an ArrayList. Without a presenter, a BaseDto event
            // is posted on the default EventBus.
            if (contactPresent != null) {
                contactPresent.onHangUp((ArrayList<CompanyUserInfo>) roomUserInfoList);
            } else {
                EventBus.getDefault().post(new BaseDto(232));
            }
            dismiss();
        }
    }


    /**
     * Updates the stored name and both name views. For a single callee, show later overwrites the
     * audio name view with that callee's display name.
     */
    public void setCallName(String name) {
        this.userName = name;
        callNameTextView.setText(userName);
        audioCallNameTextView.setText(userName);
    }

    /**
     * Must be called with a non-null list before show and before any close click, since both read
     * its size.
     */
    public void setCallParam(List<CompanyUserInfo> roomUserInfoList) {
        this.roomUserInfoList = roomUserInfoList;
        this.isCallOne = roomUserInfoList == null || roomUserInfoList.isEmpty();
    }

    @Override
    public void show() {
        super.show();
        // Back presses and outside touches cannot cancel the call screen; it ends only by hang-up,
        // timeout or an explicit dismiss.
        setCancelable(false);
        // Set after super.show and cleared in dismiss, so the flag stays true while this dialog is
        // up.
        ShareUtil.setShare(getContext(), "is_call_busy", true);
        // The window is stretched to fill the screen and the decor view's padding removed, so the
        // layout reaches the edges.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        dealAudioView();
        startRingPlay();
        countDownTimer.start();

    }
}
