package com.belrozo.videobox.sip.server;

/** Stand-in for the video SDK's SIP call record. */
public class CmmSIPCallItem {
    final String callId;
    final String number;
    final long startTime = android.os.SystemClock.elapsedRealtime();

    CmmSIPCallItem(String callId, String number) {
        this.callId = callId;
        this.number = number;
    }
}
