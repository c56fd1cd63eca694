package meeting.confcloud.cn.bizaudiosdk;

/**
 * Result of the wrapper's actions: 1000 no auth answer, 1002 auth refused (1001 or the server's status),
 * 1003 SDK not initialised, 1004 HTTP status of an auth call, 1005 no network, 1006 SDK init failed (code),
 * 1007 SDK ready.
 */
public interface ActionListener {
    void onAction(int action, long code);
}
