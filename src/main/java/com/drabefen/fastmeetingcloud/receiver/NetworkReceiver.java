package com.drabefen.fastmeetingcloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.manager.util.NetUtils;

import org.greenrobot.eventbus.EventBus;

/** Posts BaseDto(104, network type: 0 mobile, 1 Wi-Fi, -1 none) on each connectivity change. */
public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new BaseDto(104, NetUtils.getNetType()));
    }
}
