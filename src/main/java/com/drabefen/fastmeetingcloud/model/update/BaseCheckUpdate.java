/*
 * Shared state for update checkers: the callback that receives the answer and a flag for whether
 * the check has finished.
 */
package com.drabefen.fastmeetingcloud.model.update;

public abstract class BaseCheckUpdate {
    protected CheckUpdateManager.CheckUpdateCallBack mCallBack;
    protected boolean isCheckFinished;

    abstract void checkUpdate(CheckUpdateManager.CheckUpdateCallBack callBack);

    public abstract void cancelCheckUpdate();
}
