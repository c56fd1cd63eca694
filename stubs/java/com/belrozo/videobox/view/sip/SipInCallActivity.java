package com.belrozo.videobox.view.sip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

/** Stand-in for the video SDK's SIP call screen: shows the current call's peer. */
public class SipInCallActivity extends Activity {
    public static void returnToSip(Context context) {
        context.startActivity(new Intent(context, SipInCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CmmSIPCallManager m = CmmSIPCallManager.getInstance();
        TextView peer = new TextView(this);
        peer.setText(m.getDisplayName(m.getCallItemByCallID(m.getCurrentCallID())));
        setContentView(peer);
    }
}
