/*
 * Receives the result of SDK initialisation as an error code and an internal error code.
 */
package meeting.confcloud.cn.bizaudiosdk;

public interface SDKInitializeListener {
    void onSDKInitializeResult(int errorCode, int internalErrorCode);
}
