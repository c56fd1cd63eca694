/*
 * Singleton entry point for update checks. On its first use the class resets the updatable flag
 * for whichever server is current at that moment. Each checkUpdate builds a new checker, cloud or
 * private by the current server, and keeps it in a static field so cancelCheckUpdate reaches the
 * most recent one.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;

/**
 * 检查更新管理类
 */
public class CheckUpdateManager {

    /**
     * Holds only the latest checker; a second checkUpdate replaces it, so a later cancel reaches
     * only the second.
     */
    private static BaseCheckUpdate checkUpdate;

    static {
        // Runs once, when the class is initialized. It clears only the flag of the server current
        // then; the other server's flag is left as stored.
        CheckUpdateHelper.setUpdatable(false);
    }

    private CheckUpdateManager() {
    }

    private static class InstanceHolder {
        private static final CheckUpdateManager checkUpdateManager = new CheckUpdateManager();
    }

    public static CheckUpdateManager getInstance() {
        return InstanceHolder.checkUpdateManager;
    }


    private BaseCheckUpdate getCheckUpdate() {
        // A new checker is built on every call, never reused, so a change of server takes effect
        // on the next check.
        checkUpdate = ServerManager.getInstance().isCurFMServer() ? new CloudCheckUpdate() : new PrivateCheckUpdate();
        return checkUpdate;
    }

    /**
     * Does nothing if no check has been started. The field is nulled afterwards, so a second
     * cancel is also a no-op.
     */
    public void cancelCheckUpdate() {
        if (checkUpdate != null) {
            checkUpdate.cancelCheckUpdate();
        }
        checkUpdate = null;
    }

    public interface CheckUpdateCallBack {

        /**
         * 检查更新失败
         *
         * @param errorType 错误类型
         */
        void checkFail(CheckUpdateState errorType);

        /**
         * 检查更新成功
         */
        void checkSuccess(UpdateResponse response);

        /**
         * 检查更新被取消
         */
        void checkCanceled();
    }

    public void checkUpdate(CheckUpdateCallBack callBack) {
        getCheckUpdate().checkUpdate(callBack);
    }

    /**
     * 查询是否可更新
     *
     * @return boolean true可更新 false不可更新
     */
    public boolean isUpdatable() {
        return CheckUpdateHelper.isUpdatable();
    }

    public enum CheckUpdateState {
        /**
         * 当期版本为最新版本
         */
        LOCAL_VERSION_LATEST,
        /**
         * 要更新的版本不存在
         */
        VERSION_NO_EXIST,
        /**
         * 检查更新失败
         */
        CHECK_UPDATE_FAIL,
    }
}
