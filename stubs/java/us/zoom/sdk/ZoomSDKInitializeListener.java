package us.zoom.sdk;

/** Stand-in for the video SDK's init callback. */
public interface ZoomSDKInitializeListener {
    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
