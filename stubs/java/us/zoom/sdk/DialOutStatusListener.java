package us.zoom.sdk;

/** Stand-in for the video SDK's dial-out callback: 1 calling, 0 cancelled. */
public interface DialOutStatusListener {
    void onDialOutStatusChanged(int status);
}
