package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.manager.util.NetUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts BaseDto(104, network type: 0 mobile, 1 Wi-Fi, -1 none) on each connectivity change, and BaseDto(106) on each
 * phone call state change (CallReconnectModel reads the state).
 */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            EventBus.getDefault().post(new BaseDto(106));
        } else {
            EventBus.getDefault().post(new BaseDto(104, NetUtils.getNetType()));
        }
    }
}
