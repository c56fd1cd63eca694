/*
 * Keeps call audio routed through a connected Bluetooth headset and reacts when the Bluetooth
 * adapter is switched off. Broadcast receivers drive it. A headset connection schedules
 * startBluetoothSco five seconds later, which asks AudioManager for an SCO link. When the system
 * reports SCO connected, the second receiver turns the speaker off and switches to communication
 * mode. A headset disconnect or the adapter turning off calls stopBluetoothSco, which restores
 * normal mode and the speakerphone. Switching the adapter off also disconnects the pen held by
 * RenraDorModel. The owner must call unregisterReceiver when finished.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.renraDor.RenraDorModel;

import org.greenrobot.eventbus.EventBus;

public class BluetoothHeadsetConnectionManager implements RenraDorModel.IPenStateChangedListener {

    private static final String TAG = "BluetoothHeadsetConnectionManager";

    private Context context;

    /**
     * Set once startBluetoothSco passes its adapter and headset checks, or when the SCO receiver
     * fetches it. stopBluetoothSco treats a non-null value as routing to undo, then clears it.
     */
    private AudioManager audioManager;

    private BluetoothConnectionReceiver bluetoothConnectionReceiver;

    private BluetoothSCOStateReceiver bluetoothSCOStateReceiver;

    private Handler handler;

    private Runnable startBluetoothScoRunnable;

    /**
     * True once the disconnect toast has been shown for the current switch-off. It is cleared only
     * on STATE_ON or STATE_TURNING_ON, so the TURNING_OFF branch and onPenStateChanged between
     * them show the toast at most once per switch-off.
     */
    private boolean hasShowedDisconnectToast = false;

    public BluetoothHeadsetConnectionManager(Context context) {
        // This first attempt covers a headset that was already connected before the receivers were
        // registered.
        this.context = context;
        //启动蓝牙SCO音频连接
        startBluetoothSco();
        //注册连接状态广播接受者
        registerBluetoothConnectionReceiver();
        //注册声音状态广播接受者
        registerBluetoothSCOStateReceiver();

        // The handler uses the main looper, so the delayed SCO start runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        startBluetoothScoRunnable = () -> {
            startBluetoothSco();
        };

        // unregisterReceiver removes this listener again.
        RenraDorModel.getInstance().addPenStateChangedListener(this);
    }

    /**
     * 注册接受蓝牙连接状态的广播
     */
    private void registerBluetoothConnectionReceiver() {
        bluetoothConnectionReceiver = new BluetoothConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothConnectionReceiver, intentFilter);
    }

    /**
     * 接受声音状态改变的广播
     */
    private void registerBluetoothSCOStateReceiver() {
        bluetoothSCOStateReceiver = new BluetoothSCOStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(bluetoothSCOStateReceiver, intentFilter);
    }

    private void stopBluetoothSco() {
        // Does nothing when audioManager is null, so repeated disconnect or turning-off broadcasts
        // undo the routing only once.
        if (null != audioManager) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            // Clearing the field makes the next SCO-connected broadcast fetch a fresh AudioManager
            // and check isBluetoothScoOn before routing.
            audioManager = null;
        }
    }

    @Override
    public void onPenStateChanged(int state, String address) {
        // STATE_DISCONNECTED is the state this class itself posts after disconnecting the pen when
        // the adapter reaches STATE_OFF.
        if (state == RenraDorModel.STATE_DISCONNECTED) {
            // Example: the adapter reports TURNING_OFF while a pen is connected. The receiver
            // shows the toast and sets the flag, so a later disconnect callback here shows
            // nothing.
            if (!hasShowedDisconnectToast) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                if (bluetoothAdapter != null) {
                    // The toast appears only if Bluetooth is actually off. A pen disconnect while
                    // the adapter stays enabled is silent.
                    if (!bluetoothAdapter.isEnabled()) {
                        ToastUtils.shortToast(R.string.hst_bluetooth_disconnect);

                        hasShowedDisconnectToast = true;
                    }
                }
            }
        }
    }

    /**
     * 启动蓝牙连接用于传送音频信息
     */
    public void startBluetoothSco() {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Each failed precondition returns quietly: no adapter, adapter disabled, no headset
            // connected, or SCO already on.
            if (null == bluetoothAdapter || !bluetoothAdapter.isEnabled())
                return;
            //判断是否有已连接的耳机设备
            int state = bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
            if (BluetoothProfile.STATE_CONNECTED != state)
                return;
            // audioManager is assigned before the SCO-on check. So even when SCO was already on, a
            // later stopBluetoothSco will turn it off.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (null != audioManager) {
                if (audioManager.isBluetoothScoOn())
                    return;
                audioManager.startBluetoothSco();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so neither the constructor nor the delayed
            // handler run sees them.
            Logger.info(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 用于接受蓝牙连接状态改变的广播
     */
    private class BluetoothConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This literal is the action value of
            // BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED. It reports the adapter's overall
            // profile connection state.
            if ("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED".equals(intent.getAction())) {
                // 连接断开时关闭SCO，连接建立后延时开启SCO
                int state = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", -1);
                Logger.info(TAG, "Bluetooth Connect State： " + state);
                // A missing extra gives -1, which falls to default and does nothing.
                switch (state) {
                    case BluetoothAdapter.STATE_DISCONNECTED:
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        //装备已断开
                        stopBluetoothSco();
                        break;
                    case BluetoothAdapter.STATE_CONNECTED:
                        //设备已连接
                        handler.postDelayed(startBluetoothScoRunnable, 5 * 1000);
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                    default:
                        break;
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                Logger.info(TAG, "Bluetooth Turn State： " + state);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // Event 115 is posted here and also in the TURNING_OFF branch, so
                        // subscribers can receive it twice for one switch-off.
                        EventBus.getDefault()
                                .post(new BaseDto(115));
                        // Only when a pen is connected: its address is read before disconnecting
                        // so it can be passed to the state notification.
                        if (null != RenraDorModel.getInstance().getConnectedDevice()) {
                            String address = RenraDorModel.getInstance().getConnectedDevice().getAddress();
                            RenraDorModel.getInstance().disConnectDevice();
                            //通知界面断开连接
                            RenraDorModel.getInstance().notifyRenraDorStateChanged(0, address);
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // SCO is torn down as soon as turning off begins, before the adapter
                        // reaches STATE_OFF.
                        stopBluetoothSco();
                        EventBus.getDefault()
                                .post(new BaseDto(115));
                        // The flag is set before the toast is shown, so the pen notification sent
                        // at STATE_OFF does not show it a second time.
                        if (null != RenraDorModel.getInstance().getConnectedDevice() && !hasShowedDisconnectToast) {
                            hasShowedDisconnectToast = true;
                            ToastUtils.shortToast(R.string.hst_bluetooth_disconnect);
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        // Re-arms the toast for the next time Bluetooth is switched off.
                        hasShowedDisconnectToast = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 接受声音状态改变的广播
     */
    private class BluetoothSCOStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -1 matches no SCO state, so the broadcast is ignored.
            int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            Logger.info(TAG, "Bluetooth STO State： " + scoAudioState);
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == scoAudioState) {
                //关闭扬声器
                try {
                    // When this class holds no AudioManager, for example when SCO was started
                    // elsewhere, it leaves routing alone if SCO is already on. When audioManager
                    // is already set, it routes without that check.
                    if (null == audioManager) {
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if (null == audioManager || audioManager.isBluetoothScoOn()) {
                            return;
                        }
                    }
                    // Speaker off, then communication mode, then SCO on sends call audio to the
                    // headset. stopBluetoothSco reverses each of these steps.
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setBluetoothScoOn(true);
                } catch (Exception e) {
                    Logger.info(TAG, "Close SpeakerPhoneOn Fail , because try Exception:" + e.getMessage());
                }
            }
        }
    }

    /**
     * 清除所有申请的内容
     */
    public void unregisterReceiver() {
        // Releases what the constructor set up: both receivers, any SCO routing, the pending
        // delayed start and the pen listener.
        if (null != bluetoothConnectionReceiver) {
            context.unregisterReceiver(bluetoothConnectionReceiver);
        }
        if (null != bluetoothSCOStateReceiver) {
            context.unregisterReceiver(bluetoothSCOStateReceiver);
        }
        stopBluetoothSco();
        // Removing the runnable stops a pending delayed start from reopening SCO after release.
        handler.removeCallbacks(startBluetoothScoRunnable);
        RenraDorModel.getInstance().removePenStateChangedListener(this);
    }
}
