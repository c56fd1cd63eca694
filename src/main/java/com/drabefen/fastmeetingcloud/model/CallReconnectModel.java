/*
 * Pauses and resumes conference audio around phone calls. When a BaseDto of type 106 arrives on
 * the default EventBus, it reads the current call state from TelephonyManager. Ringing or off-hook
 * mutes capture and stops playback. Idle unmutes and restarts capture, restarts playback unless
 * AudioController reports mute, and posts type 119. onDestroy must be called to unregister.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallReconnectModel {

    private static final String TAG = "CallReconnectModel";

    public CallReconnectModel() {
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private int getCallState() {
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getCallState();
        }
        // Without a telephony service the state counts as idle, which takes the resume path.
        return TelephonyManager.CALL_STATE_IDLE;
    }

    private void onPhoneStateChanged() {

        int callState = getCallState();
        Logger.info(TAG, "call state : " + callState);
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                onPhoneCallFinished();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
            // Ringing and off-hook share one path, so answering a ringing call repeats the same
            // mute.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                onPhoneRinging();
                break;
            default:
                break;
        }
    }

    /**
     * 电话拨打、接听结束(呼叫空闲状态)
     */
    private void onPhoneCallFinished() {
        // 取消音频采集静默
        ConfDataContainer.getInstance().setAudioMute(false);

        // 恢复音频采集和播放
        restartAudioPlay();

        EventBus.getDefault().post(new BaseDto(119));
    }

    /**
     * 电话振铃，电话接听
     */
    private void onPhoneRinging() {
        // 静默音频采集
        ConfDataContainer.getInstance().setAudioMute(true);

        // 停止音频播放
        ConfDataContainer.getInstance().setAudioPlayState(false);
    }

    /**
     * 音频采集播放恢复
     */
    private void restartAudioPlay() {
        // Playback restarts only if the user has not muted it, while capture restarts either way.
        if (!AudioController.isMute()) {
            Logger.info(TAG, "AudioRecover, restart audio play");
            ConfDataContainer.getInstance().setAudioPlayState(true);
        }
        Logger.info(TAG, "AudioRecover, restart audio capture");
        ConfDataContainer.getInstance().startAudioCapture();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneCallStateChangedEvent(BaseDto event) {
        if (event.getType() == 106) {
            onPhoneStateChanged();
        }
    }

}
