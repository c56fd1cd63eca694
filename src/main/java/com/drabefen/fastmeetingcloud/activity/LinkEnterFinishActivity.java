package com.drabefen.fastmeetingcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.drabefen.fastmeetingcloud.base.BaseActivity;

/**
 * A pre-meeting screen that closes itself when a link or third-party entry starts a meeting
 * (LoadingActivity sends BROADCAST_INTENT_ENTER_MEETING).
 */
public abstract class LinkEnterFinishActivity extends BaseActivity {

    private final BroadcastReceiver enterMeetingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("BROADCAST_INTENT_ENTER_MEETING");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(enterMeetingReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 13 a signature permission keeps other apps from sending it.
            registerReceiver(enterMeetingReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(enterMeetingReceiver);
        super.onDestroy();
    }
}
