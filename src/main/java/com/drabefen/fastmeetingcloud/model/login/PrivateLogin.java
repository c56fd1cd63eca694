/*
 * Private-server login driven by the native LoginConfState. login or loginByLastCache stores
 * credentials in the shared LoginParam cache, arms a 30-second timeout and asks the native side to
 * check for updates. Results come back through the LoginConfStateNotify methods: either update
 * answer starts the real login, and a result of 0 succeeds. A closed session, a failed session or
 * a timeout moves to the next listed server through failIndex until the list runs out, and then
 * 2001 is reported. Ending paths set isFinalize, after which AccountLoginManager builds a new
 * instance. Result callbacks are delivered on the main thread.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.LoginConfState;
import com.drabefen.nativeapi.interfaces.LoginConfStateNotify;

import java.util.concurrent.atomic.AtomicInteger;

public class PrivateLogin extends BaseLogin implements LoginConfStateNotify {

    private static final String TAG = "PrivateLogin";

    /**
     * Static, so every PrivateLogin instance shares it. It is set on success and cleared by
     * resetParams after a failure or cancel.
     */
    private static volatile boolean isLogined = false;

    private static final String XML_PRIVATE_PASSWORD = "private_password";
    private static final String XML_PRIVATE_USER_NAME = "private_user_name";

    private static final int TIMEOUT = 30 * 1000;

    /**
     * setLoginTimeoutAndHandle sets it and resetTimeoutAndHandle clears it. loginTimeout returns
     * immediately when it is false, so a timeout that fires after a reset has no effect.
     */
    private volatile boolean isTimeout = false;

    /**
     * Set on success or on the first release. releaseAndInvokeCallBack returns early once it is
     * true, so its release and callback run at most once per instance.
     */
    private volatile boolean isFinalize = false;

    private volatile Handler timeoutHandler;

    private volatile Handler uiHandler;

    /**
     * Index of the next list entry to switch to after a failure; when login starts on the first of
     * n servers, n - 1 failovers happen before 2001 is reported.
     */
    private volatile AtomicInteger failIndex = new AtomicInteger(0);

    /**
     * Runs on the main looper 30 s after being armed. Example with three servers: login leaves
     * failIndex at 1. The first timeout switches to entry 1 (failIndex 2) and the second to entry
     * 2 (failIndex 3). The third finds 3 >= size 3 and reports 2001.
     */
    private Runnable loginTimeout = () -> {
        if (!isTimeout) {
            return;
        }
        boolean isLastServer = checkNewServerWhenFailed();
        if (isLastServer) {
            onLoginFailAndRelease(2001);
        }
    };

    private volatile LoginParam loginParam;

    private volatile LoginConfState loginConfState;

    /**
     * Both handlers post to the main looper. loginParam starts from the cached values so that
     * loginByLastCache can read the last user name and password.
     */
    PrivateLogin() {
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        timeoutHandler = new Handler(Looper.getMainLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Re-reads the cached LoginParam, which login has just pointed at the chosen server, then
     * fills in the credentials. saveLoginInfoToGlobal writes it back afterwards.
     */
    private void cacheLoginParam(String userName, String password) {
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;
        loginParam.loginWithUnRegister = false;
        loginParam.saveUserPassword = true;
        loginParam.userLoginType = 1;
    }

    /**
     * Drops the native state after cancelling and releasing it, so initLoginConfState creates a
     * new one next time. It runs on a pool thread from releaseAndInvokeCallBack.
     */
    private void cancelAndReleaseLogin() {
        if (loginConfState != null) {
            loginConfState.cancelLogin();
            loginConfState.release();
            loginConfState = null;
        }
    }

    /**
     * 检查是否存在新的可用服务器
     *
     * @return true, 没有新的可用的服务器
     * false, 有新的可用的服务器，会重置登录参数并重新开始登录流程
     */
    private boolean checkNewServerWhenFailed() {
        int size = serverParams.size();
        int index = failIndex.get();
        // An empty list, or an index past the last entry, means no server is left to try.
        if (size == 0 || index >= size) {
            return true;
        }
        ServerParam serverParam = serverParams.get(index);
        Logger.info(TAG, "reset ip and port, ip = " + serverParam.serverAddress + ", port = " + serverParam.serverPort);
        ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
        loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        failIndex.set(index + 1);
        // Removing the pending timeout before arming a new one keeps exactly one timeout queued
        // for the newly chosen server.
        resetTimeoutAndHandle();
        setLoginTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.cheakUpdate();
        }
        return false;
    }

    /**
     * 初始化私有服务的账号登录管理类
     */
    private void initLoginConfState() {
        if (loginConfState == null) {
            loginConfState = new LoginConfState();
        }
        loginConfState.initAction(this);
    }

    /**
     * 初始化账号和密码，并缓存服务器登录参数、设置登录超时，及保存登录信息到本地
     *
     * @param userName
     * @param password
     */
    private void initParamsAndSaveLoginInfo(String userName, String password) {
        initLoginConfState();
        cacheLoginParam(userName, password);
        saveLoginInfoToGlobal(loginParam);
        setLoginTimeoutAndHandle();
    }

    /**
     * 如果服务器列表不为空，就使用获取到的服务器地址设置全局地址，同时重置服务器列表的索引
     */
    private void initServerFromServersIfNotEmpty() {
        // Starts at entry 0 and sets failIndex to 1, so the first failover goes to the second
        // entry. With an empty list the server already in the cache is used and failIndex is left
        // unchanged.
        if (serverParams.size() != 0) {
            ServerParam serverParam = serverParams.get(0);
            ServerManager.getInstance().setCurServer(serverParam.serverAddress, serverParam.serverPort);
            failIndex.set(1);
        }
    }

    /**
     * 根据设置的错误码进行相关回调
     *
     * @param error
     */
    private void invokeCallbackByResultType(int error) {
        // cancelLogin passes -10004 into releaseAndInvokeCallBack, so that code routes to the
        // cancel callback instead of onLoginFailed.
        if (error == -10004) {
            onCanceledLogin();
        } else {
            onLoginFailed(error);
        }
    }

    private void onCanceledLogin() {
        if (loginCanceledCallback != null) {
            loginCanceledCallback.onLoginCanceled();
        }
    }

    private void onLoginFailAndRelease(int error) {
        releaseAndInvokeCallBack(error);
    }

    private void onLoginFailed(int error) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(error);
        }
    }

    /**
     * Success bypasses releaseAndInvokeCallBack. The native state is released here but not
     * cancelled or set to null, and the success callback is posted to the main thread.
     */
    private void onLoginSuccessAndRelease() {
        isLogined = true;
        resetTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.release();
        }
        isFinalize = true;
        uiHandler.post(() -> {
            if (loginCallback != null) {
                loginCallback.onLoginSuccess();
            }
        });
    }

    /**
     * Stops the timeout at once and runs the native cancel and release on a pool thread. It then
     * runs the callback and resetParams on the main thread in that order, because resetParams
     * clears the callbacks the first step needs.
     */
    private void releaseAndInvokeCallBack(int error) {
        if (isFinalize) {
            Logger.info(TAG, "hst_login is finalized, so return");
            return;
        }
        isFinalize = true;
        resetTimeoutAndHandle();
        ThreadPoolManager.getInstance().execute(() -> {
            cancelAndReleaseLogin();
            Logger.info(TAG, "cancel hst_login finished");
            uiHandler.post(() -> {
                invokeCallbackByResultType(error);
                resetParams();
            });
        });
    }

    /**
     * Sets timeoutHandler to null, so no timeout method may run on this instance afterwards.
     * isFinalize is already true here, so AccountLoginManager replaces the instance on its next
     * call.
     */
    private void resetParams() {
        this.timeoutHandler = null;
        isLogined = false;
        this.loginParam = null;
        this.loginCallback = null;
        this.loginCanceledCallback = null;
    }

    private void resetTimeOutAndStartLogin() {
        resetTimeoutAndHandle();
        setLoginTimeoutAndHandle();
        if (loginConfState != null) {
            loginConfState.loginServer();
        }
    }

    private void resetTimeoutAndHandle() {
        // Stop the login timeout handler
        isTimeout = false;
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 保存用户信息到全局缓存中
     *
     * @param loginParam
     */
    private void saveLoginInfoToGlobal(LoginParam loginParam) {
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    private void setLoginTimeoutAndHandle() {
        // Set the handler of login timeout
        isTimeout = true;
        timeoutHandler.postDelayed(loginTimeout, TIMEOUT);
    }

    @Override
    protected void cancelLogin(AccountLoginManager.OnLoginCanceledCallback baseLoginCanceledCallback) {
        Logger.info(TAG, "cancelLogin is called!!");
        this.loginCanceledCallback = baseLoginCanceledCallback;
        // A login still in progress is released with -10004. If it has already finished, only the
        // cancel callback is sent, on the main thread. A finished login with a null callback
        // re-enters releaseAndInvokeCallBack, which returns at once.
        if (!isFinalize || loginCanceledCallback == null) {
            releaseAndInvokeCallBack(-10004);
        } else {
            if (UiHelper.isUiThread()) {
                onCanceledLogin();
            } else {
                uiHandler.post(this::onCanceledLogin);
            }
        }

    }

    @Override
    protected String[] getLastUserNameAndPassword() {
        return new String[]{
                ShareUtil.getString(BaseApplication.getContext(), XML_PRIVATE_USER_NAME, ""),
                ShareUtil.getString(BaseApplication.getContext(), XML_PRIVATE_PASSWORD, "")
        };
    }

    @Override
    boolean isFinalize() {
        return isFinalize;
    }

    @Override
    public boolean isLogin() {
        return isLogined;
    }

    @Override
    protected void login(String userName, String password) {

        // Empty input throws instead of reporting through the login callback.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            throw new NullPointerException("用户名/密码不能传空!");
        }

        initServerFromServersIfNotEmpty();

        // 初始化账号和密码，设置登录超时，及保存登录信息到本地
        initParamsAndSaveLoginInfo(userName, password);


        if (loginConfState != null) {
            loginConfState.cheakUpdate();
        }
    }

    @Override
    protected void loginByLastCache() {

        // Unlike login, this does not select the first listed server. It uses whatever server is
        // already cached, and failIndex keeps its value, 0 for a new instance, so the first
        // failover tries entry 0. Missing cached credentials report 8449 without setting
        // isFinalize.
        if (TextUtils.isEmpty(loginParam.lastUserName) || TextUtils.isEmpty(loginParam.userPassword)) {
            if (UiHelper.isUiThread()) {
                onLoginFailed(8449);
            } else {
                uiHandler.post(() -> onLoginFailed(8449));
            }
            return;
        }
        Logger.info(TAG, "NAEM = " + loginParam.lastUserName +
                "\naddress = " + loginParam.lastServerAddr +
                "\nbsetAddress = " + loginParam.setServerAddr);

        // 初始化账号和密码，设置登录超时，及保存登录信息到本地
        initParamsAndSaveLoginInfo(loginParam.lastUserName, loginParam.userPassword);

        if (loginConfState != null) {
            loginConfState.cheakUpdate();
        }
    }

    @Override
    public void onActionResult(int result) {
        Logger.info(TAG, "OnActionResult, result = " + result);
        // Only 0 is success. Any other code ends the login, and 4101 is reported to the caller as
        // 8449.
        if (result == 0) {
            onLoginSuccessAndRelease();
        } else {
            if (result == 4101) {
                result = 8449;
            }
            onLoginFailAndRelease(result);
        }
    }

    @Override
    public void onNeedUpdate(boolean bMustUpdate, String strUpgradeVersion, String[] lsDownloadUrl) {
        Logger.info(TAG, "OnNeedUpdate bMustUpdate:" + bMustUpdate + " strUpgradeVersion:" + strUpgradeVersion
                + " lsDownloadUrl:" + lsDownloadUrl[0]);
        // The update details are only logged. Login then continues exactly as in onNotNeedUpdate.
        resetTimeOutAndStartLogin();

    }

    @Override
    public void onNotNeedUpdate() {
        Logger.info(TAG, "OnNotNeedUpdate");
        resetTimeOutAndStartLogin();
    }

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "pte OnSessionClosed");
        // A closed session is handled as a failure of the current server, the same way as a failed
        // session creation.
        boolean isLastServer = checkNewServerWhenFailed();
        if (isLastServer) {
            // 如果当前的服务器为最后一个服务器，则直接返回错误
            onLoginFailAndRelease(2001);
        }
    }

    @Override
    public void onSessionCreateFailed() {
        Logger.info(TAG, "OnSessionCreateFailed");
        boolean isLastServer = checkNewServerWhenFailed();
        if (isLastServer) {
            // 如果当前的服务器为最后一个服务器，则直接返回错误
            onLoginFailAndRelease(2001);
        }
    }

    @Override
    protected void saveUserNameAndPassword(String userName, String password) {
        // Uses this class's own keys, which getLastUserNameAndPassword reads back.
        ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_USER_NAME, userName);
        ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_PASSWORD, password);
    }
}
