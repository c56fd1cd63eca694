package us.zoom.sdk;

/** Stand-in for the video SDK's result codes. */
public enum MobileRTCSDKError {
    SDKERR_SUCCESS, SDKERR_WRONG_USEAGE, SDKERR_OTHER_ERROR, SDKERR_SERVICE_FAILED
}
