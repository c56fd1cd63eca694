/*
 * Full-screen call screen that shows the callee or group name, can ring and vibrate, and closes
 * itself after sixty seconds. Callers chain the setters and end with buildToShow, which sets up
 * the name views, starts the timeout and shows the dialog. show starts ringing and vibration;
 * dismiss stops them, cancels the timer and, like buildToShow, posts a BaseDto event 100 ms later.
 * The close button calls HangUpCallBack.hangUp and then dismisses.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import org.greenrobot.eventbus.EventBus;

public class PhoneCallDialog extends FullScreenWithStatusBarDialog {

    /**
     * True shows only the group name view; false shows the single name and the tip.
     */
    private boolean isManyCall;
    private boolean isNeedRing;
    /**
     * Boxed Boolean that show unboxes, so passing null to setOpenVibrator would throw when the
     * dialog is shown.
     */
    private Boolean openVibrator = false;
    private String callName;
    private HangUpCallBack hangUpCallBack;
    CallUserInfo callUserInfo;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    TextView tvAudioCallName;
    TextView tvAudioOutTip;
    TextView tvMeetingGroupAllName;
    TextView ibCallAudioClose;

    public PhoneCallDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.hst_dialog_call_phone);
        initViews();
        initValues();
        initListener();
    }

    /**
     * 开启铃声播放
     */
    private void startRingPlay() {
        // Any earlier player is released first, so repeated calls to show never leave two
        // ringtones looping.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, R.raw.ring);
        // Loops until dismiss stops and releases the player.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    public PhoneCallDialog isManyCall(boolean manyCall) {
        isManyCall = manyCall;
        return this;
    }

    public PhoneCallDialog setCallName(String callName) {
        this.callName = callName;
        return this;
    }

    public PhoneCallDialog setCallUserInfo(CallUserInfo callUserInfo) {
        this.callUserInfo = callUserInfo;
        return this;
    }

    public PhoneCallDialog setCallback(HangUpCallBack callback) {
        this.hangUpCallBack = callback;
        return this;
    }

    public PhoneCallDialog setNeedRing(boolean needRing) {
        isNeedRing = needRing;
        return this;
    }

    public PhoneCallDialog setOpenVibrator(Boolean openVibrator) {
        this.openVibrator = openVibrator;
        return this;
    }

    /**
     * Reads isManyCall and callName once, so the setters must be called before this.
     */
    public PhoneCallDialog buildToShow(){
        tvAudioOutTip.setVisibility(View.GONE);
        tvMeetingGroupAllName.setVisibility(View.GONE);
        tvAudioCallName.setVisibility(View.GONE);
        if (isManyCall){
            tvMeetingGroupAllName.setVisibility(View.VISIBLE);
            tvMeetingGroupAllName.setText(callName);
        }else {
            tvAudioCallName.setVisibility(View.VISIBLE);
            tvAudioOutTip.setVisibility(View.VISIBLE);
            tvAudioCallName.setText(callName);
        }
        // On a first call mediaPlayer is still null, so the ringing really starts in show through
        // startRingPlay.
        if (isNeedRing && mediaPlayer != null) {
            mediaPlayer.start();
        }
        countDownTimer.start();
        show();
        // The event goes out 100 ms after the dialog is shown, through the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new BaseDto(117)), 100);
        return this;
    }

    @Override
    protected void initViews() {
        tvAudioCallName = findViewById(R.id.tv_audio_call_name);
        tvAudioOutTip = findViewById(R.id.tv_audio_out_tip);
        tvMeetingGroupAllName = findViewById(R.id.tv_meeting_group_all_name);
        ibCallAudioClose = findViewById(R.id.ib_call_audio_close);
    }

    @Override
    protected void initValues() {
        // Not cancelable, so the back key does not close it; the close button, the timeout or an
        // outside dismiss call do.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        // Without a callback the tap neither hangs up nor closes the dialog.
        ibCallAudioClose.setOnClickListener(view -> {
            if (hangUpCallBack != null) {
                hangUpCallBack.hangUp();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (isNeedRing) {
            startRingPlay();
        }
        if (openVibrator) {
            // 获取系统震动服务
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                // Stops any running vibration, then repeats from index 0 until cancelled: each
                // cycle waits 800 ms and vibrates 200 ms, three times.
                vibrator.cancel();
                //震动间隔时间
                long[] pattern = {800, 200, 800, 200, 800, 200};
                //震动次数，0代表一直震动，-1代表震动一次
                vibrator.vibrate(pattern, 0);
            }

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The player is released only when ringing was requested; the timer and vibrator are
        // stopped either way.
        if (isNeedRing && mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        countDownTimer.cancel();
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel();
        }

        // Posted 100 ms after closing, mirroring the event sent on show.
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new BaseDto(118)), 100);
    }

    public interface HangUpCallBack {
        void hangUp();
    }

    /**
     * Runs 60,000 ms with 1 s ticks that do nothing; when it ends, a no-answer toast shows and the
     * dialog closes.
     */
    CountDownTimer countDownTimer = new CountDownTimer(60_000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ToastUtils.shortToast(R.string.hst_user_no_accept_phone);
            dismiss();
        }
    };
}
