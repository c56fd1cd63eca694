/*
 * Abstract base for the login implementations. It keeps the result and cancel callbacks in
 * volatile fields, so a callback set on the caller's thread is seen by the main or pool threads
 * that fire it. It also keeps a copy-on-write server list that subclasses read while switching
 * servers after failures. The defaults for reading and saving credentials store nothing, so
 * subclasses override them.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登陆管理类，公共集合类
 * 提供登陆接口，登陆服务器信息处理
 * 提供公模式与私有服务的实现类
 */
public abstract class BaseLogin {

    protected volatile AccountLoginManager.OnLoginCallback loginCallback;

    protected volatile AccountLoginManager.OnLoginCanceledCallback loginCanceledCallback;
    /**
     * 服务器列表
     */
    protected List<ServerParam> serverParams = new CopyOnWriteArrayList<>();

    /**
     * 检验当前的登录是否已经结束
     */
    abstract boolean isFinalize();

    /**
     * 获取当前用户是否登陆成功
     */
    public abstract boolean isLogin();

    protected abstract void cancelLogin(AccountLoginManager.OnLoginCanceledCallback baseLoginCanceledCallback);

    protected void setLoginCallback(AccountLoginManager.OnLoginCallback baseLoginCallback) {
        this.loginCallback = baseLoginCallback;
    }

    /**
     * 获取保存到本地的账号名密码
     *
     * @return 返回数组中index为0的元素表示最后登录的用户名
     * 返回数组中index为1的元素表示最后登录的密码
     * 默认实现返回空数组
     */
    protected String[] getLastUserNameAndPassword() {
        return new String[0];
    }

    protected abstract void loginByLastCache();

    protected abstract void login(String userName, String password);

    protected void saveUserNameAndPassword(String userName, String password) {
    }

    /**
     * A null list leaves the current list untouched. Any other list replaces the contents rather
     * than appending to them.
     */
    protected void setServers(List<ServerParam> serverParams) {
        if (serverParams != null) {
            this.serverParams.clear();
            this.serverParams.addAll(serverParams);
        }
    }
}
