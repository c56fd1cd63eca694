package com.belrozo.videobox.sip.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the video SDK's SIP call manager (no SIP engine, no audio): a call placed is answered at once
 * (status 28, in call) and lasts until hung up.
 */
public class CmmSIPCallManager {
    public static final int CALL_STATUS_IN_CALL = 28;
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

    public String callPeer(String number) {
        String id = UUID.randomUUID().toString();
        calls.put(id, new CmmSIPCallItem(id, number));
        currentCallId = id;
        for (SIPCallEventListenerUI.ISIPCallEventListener l : listeners) l.OnCallStatusUpdate(id, CALL_STATUS_IN_CALL);
        return id;
    }

    public void hangupCall(String callId) {
        if (calls.remove(callId) == null) return;
        if (callId.equals(currentCallId)) currentCallId = calls.isEmpty() ? null : calls.keySet().iterator().next();
        for (SIPCallEventListenerUI.ISIPCallEventListener l : listeners) l.OnCallTerminate(callId, 0);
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
