/*
 * Singleton front end for account login that forwards each call to a BaseLogin chosen by server
 * type. Every public call except cancelLogin first runs checkLoginOrCreate. It rebuilds the
 * instance when there is none, when the current one reports isFinalize, or when
 * ServerManager.isCurFMServer differs from the type it was built for, creating an FmLogin or a
 * PrivateLogin. login and loginByLastCache install the caller's callback on that instance before
 * starting. cancelLogin drops the instance, so the next call creates a fresh one.
 */
package com.drabefen.fastmeetingcloud.model.login;

import java.util.List;

public class AccountLoginManager {

    /**
     * 当前的账号登录管理器实例
     */
    private static AccountLoginManager instance = new AccountLoginManager();

    /**
     * 记录当前实际登录方法的实例
     */
    private BaseLogin baseLogin;

    /**
     * 记录当前的使用的服务器类型
     */
    private boolean fmServer = true;

    /**
     * 服务器的管理类
     */
    private ServerManager serverManager = ServerManager.getInstance();

    /**
     * 检查当前是否存在该服务器类型对应的登录服务类的实例
     * 如果没有、已结束或服务器类型已变化，就根据登录的服务器类型创建对应的实现实例
     */
    private void checkLoginOrCreate() {
        boolean curServer = serverManager.isCurFMServer();
        if (baseLogin == null || baseLogin.isFinalize() || fmServer != curServer) {
            fmServer = curServer;
            baseLogin = createLoginByServerType(curServer);
        }
    }

    /**
     * 根据参数创建对应的登陆实例
     * @param isFmServer true，是FMLoginServer的登陆实例
     *                   false,是PteLoginServer的登陆实例
     * @return 返回对应的登陆类 BaseLogin 的实例
     */
    private BaseLogin createLoginByServerType(boolean isFmServer) {
        if (isFmServer) {
            return new FmLogin();
        }
        return new PrivateLogin();
    }

    public static AccountLoginManager getInstance() {
        return instance;
    }

    /**
     * Needs baseLogin to be non-null, so callers run checkLoginOrCreate first.
     */
    private void setLoginCallback(OnLoginCallback loginCallback) {
        baseLogin.setLoginCallback(loginCallback);
    }

    /**
     * With no instance, the callback fires at once on the calling thread. Otherwise the instance
     * reports the cancellation itself, and the reference is cleared immediately so a later call
     * never reuses the cancelled instance.
     */
    public void cancelLogin(OnLoginCanceledCallback loginCanceledCallback) {
        if (baseLogin != null) {
            baseLogin.cancelLogin(loginCanceledCallback);
            baseLogin = null;
        } else if (loginCanceledCallback != null) {
            loginCanceledCallback.onLoginCanceled();
        }
    }

    /**
     * 获取保存到本地的账号名密码，由当前服务器类型对应的登录实例提供
     *
     * @return 返回数组中index为0的元素表示最后登录的用户名
     * 返回数组中index为1的元素表示最后登录的密码
     */
    public String[] getLastUserNameAndPassword() {
        checkLoginOrCreate();
        return baseLogin.getLastUserNameAndPassword();
    }

    /**
     * 登录，用输入的账号和密码调用本方法进行登录
     *
     * @param userName       FM模式对应为手机号，PTE模式对应为用户名称
     * @param password       FM模式对应为手机验证码，PTE模式对应为密码
     *
     */
    public void login(String userName, String password, OnLoginCallback loginCallback) {
        checkLoginOrCreate();
        setLoginCallback(loginCallback);
        baseLogin.login(userName, password);
    }

    /**
     * 使用上次登录缓存的信息自动登录
     */
    public void loginByLastCache(OnLoginCallback loginCallback) {
        checkLoginOrCreate();
        setLoginCallback(loginCallback);
        baseLogin.loginByLastCache();
    }

    public void saveUserNameAndPassword(String userName, String password) {
        checkLoginOrCreate();
        baseLogin.saveUserNameAndPassword(userName, password);
    }

    /**
     * 设置服务器地址列表，需要在login前调用
     *
     * @param serverParams 服务器参数，包含集群中服务器的ip和端口
     */
    public void setServers(List<ServerParam> serverParams) {
        // The list is stored on the current instance only. If the server type changes before
        // login, checkLoginOrCreate builds a new instance with an empty list.
        checkLoginOrCreate();
        baseLogin.setServers(serverParams);
    }

    public interface OnLoginCallback {
        /**
         * 账号登录成功的回调接口
         */
        void onLoginSuccess();

        /**
         * 账号登录失败的回调接口
         *
         * @param error 登录失败的错误码
         */
        void onLoginFailed(int error);
    }

    public interface OnLoginCanceledCallback {
        /**
         * 账号取消登录成功的回调
         */
        void onLoginCanceled();
    }
}
