/*
 * Measures the speaker-to-microphone echo delay through AudioModel, uploads each measured delay,
 * and keeps a process-wide playback mute flag. detectEcho returns early when a wired or connected
 * Bluetooth headset is present. Otherwise it saves the music-stream volume, raises it to a fixed
 * fraction of the maximum, and starts detection with a fresh AudioEchoCallBack. That callback
 * uploads delay results, restores the saved volume and unmutes when detection ends, and releases
 * the AudioDevice on its second counted callback. The static mute methods work without an
 * instance, and only changeMuteState pushes a new AudioParam.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class AudioController {
    private static final String TAG = "AudioEcho";
    private static final String detectFileName = "54.pcm";

    /**
     * Fraction of the music stream's maximum volume used while detecting; with a maximum of 15 the
     * detection volume is (int)(15 * 0.3) = 4.
     */
    private static final double detectVolume = 0.3;
    /**
     * Static, so every instance and the static methods share one mute state.
     */
    private static boolean isMute = false;
    Context context = null;
    AudioEchoCallBack audioEchoCallBack = null;
    /**
     * Music-stream volume read in detectEcho before it is raised; the callback writes it back when
     * state 2 arrives.
     */
    int volume = 0;
    AudioModel audioModel = AudioModel.getInstance();

    /**
     * Sets the AudioModel policy once per instance: an AudioParam after setNullInt() with aec set
     * to 1.
     */
    public AudioController(Context context) {
        this.context = context;
        AudioParam param = new AudioParam();
        param.setNullInt();
        param.aec =1;
        audioModel.setAudioParamPolicy(param);

    }

    class AudioEchoCallBack implements AudioDeviceNotify {

        /**
         * False until the first counted callback; the next counted callback releases the
         * AudioDevice.
         */
        boolean canDestroyObj = false;

        @Override
        public void handleDelayDetectCallBack(int state, int delay) {
            // state: 0 检测失败, 1 收到延时结果, 2 检测结束
            switch (state) {
                case 0:
                    Logger.info(TAG, "detect failed");
                    break;
                case 1:
                    uploadAudioEcho(delay);
                    Logger.info(TAG, "delay " + delay + "ms");
                    break;
                case 2:
                    Logger.info(TAG, "detect hst_file end");
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Puts back the volume saved in detectEcho before it started the detection.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    ConfDataContainer.getInstance().setAudioMute(false);
                    break;
                default:
                    // Unknown states return here, so they neither reach destroyObj nor count
                    // toward the release.
                    return;
            }
            destroyObj();
        }

        private void destroyObj() {
            if (canDestroyObj)
                AudioDevice.getInstance().release();
            else {
                canDestroyObj = true;
            }
        }
    }

    public void detectEcho() {
        if (context == null) {
            return;
        }

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With a wired headset or a connected Bluetooth headset nothing is changed: the volume
            // stays as it is and no callback is created.
            if (audioManager.isWiredHeadsetOn()) {
                return;
            }
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            final int headset = BluetoothProfile.HEADSET;
            if(ba != null && ba.isEnabled()) {
                int state = ba.getProfileConnectionState(headset);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    return;
                }
            }
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (streamMaxVolume * detectVolume), 0);
            audioEchoCallBack = new AudioEchoCallBack();
            audioModel.startDetectAudioEcho(context, SDUtils.getCacheDir(), detectFileName, audioEchoCallBack);
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
        }
    }


    //将测试回声延时的结果上传服务器
    private void uploadAudioEcho(int delay) {
        AudioEchoInfo info = new AudioEchoInfo();
        long currntTime = System.currentTimeMillis();
        // The sign is the upper-cased MD5 of getAppkey() twice, getVersion() and the timestamp,
        // and the same timestamp is stored on the info below.
        info.setSign(MD5Utils.caclMd5(info.getAppkey() + info.getAppkey() + info.getVersion() + currntTime).toUpperCase());
        info.setEchoDelay(delay +"");
        info.setTimestamp(currntTime);

        new AnalysisRequest().uploadAudioEcho(info);
    }

    public static void changeMuteState() {
        isMute = !isMute;
        //按当前静音状态设置播放音量
        AudioParam audioParam = new AudioParam();
        boolean isMute = AudioController.isMute;
        audioParam.aec = 1;
        audioParam.playVolume = isMute ? 0 : 50;
        AudioModel.getInstance().setCurAudioParam(audioParam);
    }

    public static boolean isMute() {
        return isMute;
    }

    /**
     * Only sets the flag; playback volume changes with the next changeMuteState call, which flips
     * the flag and pushes playVolume 0 or 50.
     */
    public static void setIsMute(boolean isMute) {
        AudioController.isMute = isMute;
    }


}
