/*
 * Holds the process-wide audio state for a meeting: the active audio format, an optional policy
 * that overrides parts of it, a disable flag, and the native conference-state handle used to
 * change users' audio state. Broadcast requests enter through broadcastAudio or the local-user
 * start/stop methods and pass permission checks on the user. They end in one of three helpers that
 * call userAudioState with a different final byte. setCurAudioParam merges an incoming format with
 * the policy, notifies the listener, then pushes the result and the mute flag to
 * ConfDataContainer. startDetectAudioEcho copies a bundled asset to disk and starts native echo
 * detection on it.
 */
package com.drabefen.manager.model;

import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * @file 音频业务的音频接口封装类
 */
public class AudioModel {

    private static final String TAG = "AudioModel";

    /**
     * 单例对象
     */
    private static AudioModel instance;

    /**
     * 音频格式策略，其中值不为-1的属性优先于传入的音频格式
     */
    private AudioParam audioParamPolicy = null;

    /**
     * 当前音频格式
     */
    private AudioParam curAudioParam = new AudioParam();

    /**
     * Single listener, replaced by each setter call; it is called on every setCurAudioParam call
     * that has a non-null argument.
     */
    private OnAudioParamChangeListener onAudioParamChangeListener;

    /**
     * Null until setMeetingRoomConfState is called; while it is null the broadcast helpers
     * silently do nothing, although the broadcast methods still return true.
     */
    private MeetingRoomConfState meetingRoomConfState;

    /**
     * 音频是否禁用
     */
    private volatile boolean disableAudio = false;

    private int lastCapVolum = -1;

    /**
     * Returns false only when the user lacks audio permission; any other path returns true whether
     * or not a state change was actually sent.
     */
    private boolean broadcastLocalUserAudio(BaseUser user) {
        if (!user.checkAudioPermission()) {
            Logger.warn(TAG, "local user is listener do not have right, user = " + user.getNickName());
            return false;
        }

        // Attenders only ever get final byte 1 or 0 here, while the non-attender branch below
        // toggles between 2 and 0.
        if (user.isAttender()) {
            // 用户为参会者
            Logger.info(TAG, "ATTENDER");
            // 用户为非发言状态
            if (user.isSpeechNone()) {
                Logger.info(TAG, "isSpeechNone");
                // 将其状态切换成等待状态
                startAudioBroadcastWait(user);
            } else {
                // 停止音频广播
                stopAudioBroadcastNone(user);
            }
        } else {
            switchAudioWithAudioDone(user);
        }

        return true;
    }

    /**
     * A remote user needs both its own audio permission and the local user's remote-control
     * permission; failing either returns false without sending anything.
     */
    private boolean broadcastRemoteUserAudio(BaseUser user) {
        if (!user.checkAudioPermission()) {
            Logger.warn(TAG, "remote user is listener do not have right, user = " + user.getNickName());
            return false;
        }

        if (!UserModel.getInstance().getLocalUser().checkControlRemotePermission()) {
            return false;
        }

        switchAudioWithAudioDone(user);

        return true;
    }

    /**
     * 获取单例实例对象
     *
     * @return 实例对象
     */
    public static AudioModel getInstance() {
        // Created lazily on first call; after releaseObj the next call builds a fresh instance
        // with default state, so the policy, listener and conference handle must be set again.
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    /**
     * 释放对象
     */
    static void releaseObj() {
        // Callers that still hold the old reference keep using its state; only getInstance starts
        // returning a new object.
        if (null != instance) {
            instance = null;
        }
    }

    /**
     * The three helpers share userAudioState(userId, 0, x) and differ only in x: 2 here, 1 in
     * startAudioBroadcastWait, 0 in stopAudioBroadcastNone.
     */
    private void startAudioBroadcastDone(BaseUser user) {
        if (null != meetingRoomConfState) {
            meetingRoomConfState.userAudioState(user.getUserID(), (byte) 0, (byte) 2);
        }
    }

    private void startAudioBroadcastWait(BaseUser user) {
        // 会议室配置工具类实例可用
        if (null != meetingRoomConfState) {
            Logger.info(TAG, "userAudioState wait");
            meetingRoomConfState.userAudioState(user.getUserID(), (byte) 0, (byte) 1);
        }
    }

    private void stopAudioBroadcastNone(BaseUser user) {
        if (null != meetingRoomConfState) {
            meetingRoomConfState.userAudioState(user.getUserID(), (byte) 0, (byte) 0);
        }
    }

    /**
     * Toggle: a user already in speech-done state is sent 0, anyone else is sent 2; for example, a
     * non-attender whose isSpeechDone() is false gets byte 2.
     */
    private void switchAudioWithAudioDone(BaseUser user) {
        if (user.isSpeechDone()) {
            stopAudioBroadcastNone(user);
        } else {
            startAudioBroadcastDone(user);
        }
    }

    /**
     * A false return means a permission check rejected the request and no state change was sent.
     */
    public boolean broadcastAudio(BaseUser user) {
        Logger.info(TAG, "broadcastAudio" + user.isLocalUser());
        if (user.isLocalUser()) {
            return broadcastLocalUserAudio(user);
        } else {
            return broadcastRemoteUserAudio(user);
        }
    }

    /**
     * 获取当前音频格式信息
     *
     * @return 当前音频格式
     */
    public AudioParam getCurAudioParam() {
        return curAudioParam;
    }

    public boolean isDisableAudio() {
        return disableAudio;
    }

    /**
     * 设置特殊策略下的音频格式参数，以该格式的固定参数为优先
     *
     * @param audioParam 音频格式
     */
    public void setAudioParamPolicy(AudioParam audioParam) {
        // Stored by reference; null turns merging off, so setCurAudioParam then adopts the
        // incoming object as it is.
        audioParamPolicy = audioParam;
    }

    /**
     * 设置当前音频格式
     *
     * @param audioParam 音频格式
     */
    public void setCurAudioParam(AudioParam audioParam) {
        // A null argument is ignored entirely: no merge, no listener call and nothing applied to
        // ConfDataContainer.
        if (null != curAudioParam && null != audioParam) {
            // 存在需要重新设定的扩展参数
            if (null != audioParamPolicy) {
                // Field-by-field merge in which a policy value of -1 takes the incoming value and
                // any other policy value wins. Example: policy aec=1 with incoming aec=0 gives 1,
                // and policy agc=-1 with incoming agc=1 gives 1. Fields are written into the
                // existing curAudioParam object, so references returned earlier by
                // getCurAudioParam see the change.
                curAudioParam.encoderID
                        = audioParamPolicy.encoderID == -1 ?
                        audioParam.encoderID : audioParamPolicy.encoderID;
                curAudioParam.agc
                        = audioParamPolicy.agc == -1 ? audioParam.agc : audioParamPolicy.agc;
                curAudioParam.ans
                        = audioParamPolicy.ans == -1 ? audioParam.ans : audioParamPolicy.ans;
                curAudioParam.aec
                        = audioParamPolicy.aec == -1 ? audioParam.aec : audioParamPolicy.aec;
                curAudioParam.vad
                        = audioParamPolicy.vad == -1 ? audioParam.vad : audioParamPolicy.vad;
                curAudioParam.fec
                        = audioParamPolicy.fec == -1 ? audioParam.fec : audioParamPolicy.fec;
                curAudioParam.audioEngine
                        = audioParamPolicy.audioEngine == -1 ? audioParam.audioEngine :
                        audioParamPolicy.audioEngine;
                curAudioParam.capDevIndex
                        = audioParamPolicy.capDevIndex == -1 ? audioParam.capDevIndex :
                        audioParamPolicy.capDevIndex;
                curAudioParam.playDevIndex
                        = audioParamPolicy.playDevIndex == -1 ? audioParam.playDevIndex :
                        audioParamPolicy.playDevIndex;
                curAudioParam.capVolume
                        = audioParamPolicy.capVolume == -1 ? audioParam.capVolume :
                        audioParamPolicy.capVolume;
                curAudioParam.playVolume
                        = audioParamPolicy.playVolume == -1 ? audioParam.playVolume :
                        audioParamPolicy.playVolume;
                // Always taken from the incoming parameter; the policy has no say over this field.
                curAudioParam.capVolumeAutoAdjust = audioParam.capVolumeAutoAdjust;

            } else {
                // The caller's object becomes the current parameter itself rather than a copy, so
                // later edits the caller makes to it also change curAudioParam.
                curAudioParam = audioParam;
            }

            // 通知业务层音频格式变化的回调
            if (null != onAudioParamChangeListener) {
                onAudioParamChangeListener.audioParamChange(curAudioParam);
            }
            ConfDataContainer.getInstance().applyAudioParam(curAudioParam);

            // 应用禁用音频情况
            boolean audioMute;
            // The mute flag mirrors disableAudio and is re-sent on every accepted call, so a
            // setDisableAudio change reaches ConfDataContainer only on the next setCurAudioParam.
            if (disableAudio) {
                audioMute = true;
            } else {
                audioMute = false;
            }
            ConfDataContainer.getInstance().setAudioMute(audioMute);
        }
    }

    /**
     * 设置是否禁用音频
     *
     * @param disableAudio 是否禁用
     */
    public void setDisableAudio(final boolean disableAudio) {
        // Only stores the flag; nothing is pushed to the native layer here.
        this.disableAudio = disableAudio;
    }

    /**
     * 设置会议配置工具，以便后续使用
     *
     * @param meetingRoomConfState 会议配置工具
     */
    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 设置音频格式变化的监听器，以便后续通知业务层监听器音频格式的变化
     *
     * @param onAudioParamChangeListener 音频格式变化事件的监听器
     */
    public void setOnAudioParamChangeListener(
            OnAudioParamChangeListener onAudioParamChangeListener) {
        this.onAudioParamChangeListener = onAudioParamChangeListener;
    }

    /**
     * 开始检测麦克风声音回路延时
     *
     * @param context       上下文
     * @param filePath      文件输入目录
     * @param fileName      文件名
     * @param audioNotifier 音频事件回调监听
     */
    public void startDetectAudioEcho(
            final Context context, final String filePath, final String fileName,
            final AudioDeviceNotify audioNotifier) {
        // Declared outside the try so the finally block can close whichever stream was opened.
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            File dir = new File(filePath);
            // 给定目录不存在则创建，创建失败则直接返回
            if (!dir.exists() && !dir.mkdirs()) {
                // Returns without calling the notifier.
                return;
            }

            // 给定目录中存在与给定文件名相同的文件，会覆盖
            File srcFile = new File(dir, fileName);

            // The asset is looked up under the same name used for the destination file.
            inputStream = context.getResources().getAssets().open(fileName);
            outputStream = new FileOutputStream(srcFile);

            // The file is copied in 2048-byte chunks; the last read may be shorter, so only
            // readCount bytes of each chunk are written.
            byte[] buffer = new byte[2048];
            int readCount;
            while ((readCount = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readCount);
            }

            // 开启声音回路延时检测
            int ret = AudioDevice.getInstance().startEchoDetect(srcFile.getAbsolutePath(),
                    audioNotifier);
            // 声音回路延时检测启动失败
            if (ret == -1) {
                // 启动失败时直接回调检测结果
                audioNotifier.handleDelayDetectCallBack(0, 0);
                // On a -1 result the notifier receives two synchronous callbacks on the caller's
                // thread, first (0, 0) and then (2, 0).
                audioNotifier.handleDelayDetectCallBack(2, 0);
            }
        } catch (Exception e) {
            // Any exception, such as a missing asset or an I/O error, is printed and swallowed,
            // and the notifier gets no callback in that case.
            e.printStackTrace();
        } finally {
            IoUtils.closeIo(inputStream);
            IoUtils.closeIo(outputStream);
        }
    }

    /**
     * Unlike broadcastAudio, this ignores attender and speech state and always sends byte 1 when
     * the local user has audio permission.
     */
    public void startLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (!localUser.checkAudioPermission()) {
            return;
        }

        Logger.info(TAG, "Broadcast localUser wait");
        startAudioBroadcastWait(localUser);
    }

    /**
     * No permission check; byte 0 is sent only when the local user is not already in speech-none
     * state.
     */
    public void stopLocalUserAudioBroadcast() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        if (!localUser.isSpeechNone()) {
            stopAudioBroadcastNone(localUser);
        }
    }

    /**
     * 音频参数变化的监听器
     */
    public interface OnAudioParamChangeListener {
        /**
         * 音频参数变化的回调监听方法
         *
         * @param audioParam 变化后的音频参数
         */
        void audioParamChange(AudioParam audioParam);
    }
}
