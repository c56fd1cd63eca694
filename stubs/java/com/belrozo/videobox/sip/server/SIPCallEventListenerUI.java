package com.belrozo.videobox.sip.server;

/** Stand-in for the video SDK's SIP call events. */
public class SIPCallEventListenerUI {
    public interface ISIPCallEventListener {
        void OnCallStatusUpdate(String callId, int status);
        void OnCallTerminate(String callId, int errorCode);
    }

    public static class SimpleSIPCallEventListener implements ISIPCallEventListener {
        @Override
        public void OnCallStatusUpdate(String callId, int status) {
        }

        @Override
        public void OnCallTerminate(String callId, int errorCode) {
        }
    }
}
