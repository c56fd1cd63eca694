package com.belrozo.videobox.sip.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the video SDK's SIP call manager (no SIP engine, no audio): it holds no calls, as nothing in the
 * project places one (the SDK's dial screen is not part of it).
 */
public class CmmSIPCallManager {
    private static final CmmSIPCallManager INSTANCE = new CmmSIPCallManager();
    private final Map<String, CmmSIPCallItem> calls = new LinkedHashMap<>();
    private final List<SIPCallEventListenerUI.ISIPCallEventListener> listeners = new CopyOnWriteArrayList<>();
    private String currentCallId;

    public static CmmSIPCallManager getInstance() {
        return INSTANCE;
    }

    public void addListener(SIPCallEventListenerUI.ISIPCallEventListener l) {
        listeners.add(l);
    }

    public void removeListener(SIPCallEventListenerUI.ISIPCallEventListener l) {
        listeners.remove(l);
    }

    public int getSipIdCountInCache() {
        return calls.size();
    }

    public String getCurrentCallID() {
        return currentCallId;
    }

    public CmmSIPCallItem getCallItemByCallID(String callId) {
        return callId == null ? null : calls.get(callId);
    }

    /** Seconds since the call began; 0 for no such call. */
    public long getCallElapsedTime(String callId) {
        CmmSIPCallItem item = getCallItemByCallID(callId);
        return item == null ? 0 : (android.os.SystemClock.elapsedRealtime() - item.startTime) / 1000;
    }

    public boolean isInCall(CmmSIPCallItem item) {
        return item != null && calls.containsValue(item);
    }

    public boolean isInHold(CmmSIPCallItem item) {
        return false;
    }

    public boolean isAccepted(CmmSIPCallItem item) {
        return isInCall(item);
    }

    public String getDisplayName(CmmSIPCallItem item) {
        return item == null ? "" : item.number;
    }
}
