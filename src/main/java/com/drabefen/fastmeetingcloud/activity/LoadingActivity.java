/*
 * Runs the loading screen that turns a launch intent into a finished account login, a move to the
 * room list, or entry into a meeting. getIntentAction picks a flow from the intent action, writes
 * login parameters into the ConfDataContainer cache, and requests the entrance config; from there
 * the chain runs server address lookup, update check, network config, then account or PaaS login
 * or a StartupRoomConfState room start. Most steps report back by posting message codes to
 * UIHandler, so the flow continues on the main thread and stops once the activity is inactive.
 * loginType, isNumberLogin, updateCallback's type and getServerAddressCallback's bundle must be
 * set before the entrance config request, because later callbacks branch on them.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfo;
import com.drabefen.fastmeetingcloud.domain.PreRoomInfoResultDto;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.HstLinkParser;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetResultDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressResultDto;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateCenterModel;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.PaasAuthInfoDto;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.interfaceclass.UiStartupRoomConfStateNotify;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.EntranceConfigModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用来进入会议、登录服务器
 */
public class LoadingActivity extends BaseActivity implements InstantMeetingModel.OnOnlineStateCallBack {
    /**
     * Log tag shared by this class and its inner classes; it differs from the class name, so
     * search logs by this string.
     */
    private static final String TAG = "Loading2Activity";
    /**
     * 登录失败
     */
    private static final int HANDLER_MSG_LOGIN_FAIL = 2;
    /**
     * 登录成功
     */
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1;
    /**
     * 检测APP是否需要升级
     */
    private static final int HANDLER_MSG_CHECK_UPDATE = 3;

    /**
     * Sent by judgeType for room-number and room-list joins; the handler then either verifies the
     * user first or starts the room directly, depending on PaaS login and FSP state.
     */
    private static final int HANDLER_MSG_ENTER_ROOM = 4;
    /**
     * Carries the UpdateResultDto in msg.obj; onShowUpdateDialog casts it back.
     */
    private static final int HANDLER_MSG_SHOW_UPDATE_DIALOG = 5;
    /**
     * 进入的房间不存在
     */
    private static final int HANDLER_MSG_GET_ROOM_NOT_EXIT = 6;
    /**
     * Posted by ConfigCenterCallBack with a data Bundle holding "isSuccess", "server" and
     * "address", read in onConfigCenterCallback.
     */
    private static final int HANDLER_MSG_CONFIG_CENTER_ADDRESS = 7;
    /**
     * Sent by judgeType for account and third-party logins when FSP is enabled; the handler
     * requests PaaS auth only if an FSP_ACCESS address is known.
     */
    private static final int HANDLER_MSG_GET_PAAS = 8;
    /**
     * Sent after PaaS auth info is stored in GlobalData; leads to requestLoginPaas(false).
     */
    private static final int HANDLER_MSG_LOGIN_PAAS = 9;
    /**
     * Sent from onState when state 11 is reached during an anonymous join with FSP on; leads to
     * the anonymous PaaS auth request.
     */
    private static final int HANDLER_MSG_VERITY_ROOM = 16;
    /**
     * For anonymous joins this is not fatal: the handler enters the room without PaaS; for other
     * logins it toasts and finishes.
     */
    private static final int HANDLER_MSG_GET_PAAS_FAIL = 17;
    /**
     * Sent by judgeType when FSP is off but SS is on; the handler toasts and finishes.
     */
    private static final int HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL = 18;
    /**
     * Posted from onOffline; the handler toasts and finishes.
     */
    private static final int HANDLER_MSG_LOGIN_PAAS_FAIL = 19;
    /**
     * Values for loginType. onLoginSuccess routes on them, dealSessionFail retries other servers
     * only for LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM, and handleEnterRoomActionFail remaps result 8450
     * to 8469 for room list, room search and tryout.
     */
    private static final int LOGIN_TYPE_ACCOUNT = 0;
    private static final int LOGIN_TYPE_LINK_ACCOUNT = 1;
    private static final int LOGIN_TYPE_APP_ACCOUNT = 2;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ACCOUNT = 3;
    private static final int LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM = 4;
    private static final int LOGIN_TYPE_ROOM_LIST = 5;
    private static final int LOGIN_TYPE_ROOM_SEARCH = 6;
    private static final int LOGIN_TYPE_TRYOUT = 7;
    /**
     * Milliseconds (30 s) before timeoutRunnable fires; it is posted after each startupMeetingRoom
     * call and removed when onState reports state 3.
     */
    private static final int TO_TIME = 30 * 1000;
    //是否由第三方方式拉起入会
    private static boolean isThirdLogin = false;
    /**
     * Spinner image rotated by rotateAnimation for the whole life of the screen.
     */
    ImageView loadingImageView;
    /**
     * Shows the current step; onState replaces it with the text from getEnterMeetingProgress.
     */
    TextView progressTextView;
    TextView cancelTextView;
    /**
     * Created in initData before getIntentAction, since every flow posts to it;
     * removeCallbacksAndMessages(null) on it drops all pending steps on cancel.
     */
    UIHandler handler;
    private StartupRoomConfState startupRoomConfState = null;//房间状态
    /**
     * Created once and reused, so a new StartupRoomConfState made after releaseStartUpRoom still
     * reports to the same notify wrapper.
     */
    private StartupRoomConfStateNotify startupRoomCallback = null;
    /**
     * Server list from a guest link on a private server; consumed in order by
     * setPrivateRoomLinkLoginServer, with privateRoomLoginServerIndex pointing at the next one to
     * try.
     */
    private List<ServerParam> privateServers;
    private int loginType = LOGIN_TYPE_ACCOUNT;
    /**
     * Set only in link mode; also read later for the room password in inputRoomPassword, the room
     * ID in onLoginSuccess and the key flag in fmAccountLogin.
     */
    private HstLinkParser linkParser = null;
    /**
     * Incremented on each inputRoomPassword callback; passwords handed in from outside are tried
     * only while it is 1, and from 2 on the error text is shown.
     */
    private int passwordErrorCount = 0;
    //用于接收join meeting中传进来的进入会议密码
    private String meetingPasswordByJoinMeeting;
    private String startMiddleTierPassword;//由外部应用传入的房间密码
    /**
     * Same object as this; held so inner classes and dialogs can pass the activity as a context.
     */
    private LoadingActivity context;
    /**
     * Only cleared in onDestroy; no shown code assigns it.
     */
    private DoubleButtonDialog loginTipDialog;
    private RotateAnimation rotateAnimation;
    /**
     * Index of the next entry in privateServers; starts at 0 and only grows.
     */
    private int privateRoomLoginServerIndex = 0;
    /**
     * 进入房间流程的当前状态，由 onState 回调更新
     */
    private int enterRoomState = 0;
    /**
     * 是否正在取消登录
     */
    private boolean isLoginCanceling = false;
    /**
     * Brands matched by isNormalDevice as lower-case substrings of Build.BRAND; a match delays the
     * meeting screen by 400 ms and skips the custom transition.
     */
    private static final String[] SPECIAL_DEVICES = {"oppo"};
    /**
     * True for anonymous room-number joins. It sets the PaaS registerUser flag to false, makes
     * onOnline start the room instead of reporting login success, and turns a PaaS auth failure
     * into entering the room anyway.
     */
    private boolean isNumberLogin = false;
    /**
     * Set when the user accepts the force-login dialog; startRoomListActivity then does nothing.
     */
    private boolean isForceLogin = false;
    /**
     * False while an AccountLoginManager login is pending, so cancelLogin asks that manager to
     * cancel instead of finishing at once.
     */
    private boolean isPrivateAccountLoginFinished = true;
    /**
     * Handles the account password login response: the body is parsed into HttpLoginInfo and
     * stored, then the current user is fetched. A parse error sends LOGIN_FAIL with arg1 0,
     * because sendEmptyMessage leaves arg1 at its default.
     */
    private HttpCallback httpCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            sendAccountLoginFailMsg(errorCode);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                GlobalData.setHttpLoginInfo(new Gson().fromJson(result, HttpLoginInfo.class));
                new HttpRequest(LoadingActivity.this).getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
            }

        }
    };
    /**
     * Handles the network config request. Both outcomes end in judgeType, so a failed config fetch
     * does not stop the flow; the previous ConfigChannelModel contents then stay in effect.
     */
    private HttpCallback configCenterCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            updateCallback.judgeType();
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Gson gson = new Gson();
                ConfigNetResultDto resultDto = gson.fromJson(result, ConfigNetResultDto.class);
                Logger.info("Config", "configCenterCallback " + gson.toJson(resultDto.resultToMap()));
                ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
                Map<String, String> configMap = resultDto.resultToMap();
                // Cleared before loading, so keys missing from this response do not survive from
                // an earlier config.
                configChannelModel.clear();
                configChannelModel.setConfigByMap(configMap);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // Runs after a parse exception too, with whatever the model holds at that point.
            updateCallback.judgeType();
        }
    };
    /**
     * Its type field, set by transferTypeByNextAction or by the third-party login action, decides
     * the branch taken in judgeType, ServerAddressCallback.success and
     * enterOldPrivateCloudMeeting.
     */
    protected UpdateHttpCallback updateCallback = new UpdateHttpCallback();
    /**
     * Handles the third-party login response. Error 400 opens LoginSuccessActivity and finishes
     * instead of failing; other errors finish through LOGIN_FAIL. A parse error reports code 2001.
     */
    private HttpCallback qqWeChatCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            if (errorCode == 400) {
                Intent intent = new Intent(LoadingActivity.this, LoginSuccessActivity.class);
                startActivity(intent);
                finishWithAnimation();
            } else {
                sendAccountLoginFailMsg(errorCode);
            }
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                HttpLoginInfo info = new Gson().fromJson(result, HttpLoginInfo.class);
                //保存token信息
                GlobalData.setHttpLoginInfo(info);
                new HttpRequest(LoadingActivity.this).getCurrentUserInfoRequest(getCurrentUserCallback);
            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(2001);
            }

        }
    };
    /**
     * Fetches the user profile after a token login. Failure and success both continue to the
     * update check, so missing profile data does not block login.
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "getCurrentUserCallback result received");
                Gson gson = new Gson();
                CurrentUserInfo userResponseDto = gson.fromJson(result, CurrentUserInfo.class);
                // The parsed response wraps the user object, so the inner value from getUserInfo
                // is the one stored.
                CurrentUserInfo userInfo = userResponseDto.getUserInfo();
                //保存用户服务器信息
                GlobalData.setCurrentUserInfo(userInfo);
                PaasOnlineParam paasInfo = GlobalData.getPassInfo();
                // Integer.valueOf throws NumberFormatException for a non-numeric user ID; the
                // catch below still moves on to the update check, but skips the PaaS store and the
                // XmlUtil saves.
                paasInfo.setUserId(Integer.valueOf(userInfo.getUserId()));
                paasInfo.setCompanyId(userInfo.getCompanyId());
                GlobalData.setPaasInfo(paasInfo);
                //保存用户信息
                XmlUtil.saveUserName(LoadingActivity.this, userInfo.getUserName());
                XmlUtil.saveUserId(LoadingActivity.this, userInfo.getUserId());
                XmlUtil.saveUserLevel(LoadingActivity.this, userInfo.getUserLevel());
                //用户成功，设置为处于账号登录状态
                if(!GlobalData.isOldPrivateServer() && !ServerManager.getInstance().isCurFMServer()){
                    GlobalData.setPrivateAccountLogin(true);
                }

                //拿到用户信息会发送告诉服务器检测升级
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }
    };
    /**
     * Shared by the registered and the anonymous PaaS auth requests. It fills the app ID, token,
     * terminal type 23, mutex terminal, device ID and FSP_ACCESS link into the GlobalData PaaS
     * params, then sends LOGIN_PAAS. registerUser is the inverse of isNumberLogin.
     */
    private HttpCallback getPaasCallBack = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            Logger.error(TAG, "get Paas auth info error : " + errorCode);
            handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS_FAIL);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Logger.info(TAG, "getPaasCallBack result received");
                PaasAuthInfoDto resultBean = new Gson().fromJson(result, PaasAuthInfoDto.class);
                PaasOnlineParam paasInfo = GlobalData.getPassInfo();
                paasInfo.setAppId(resultBean.getResult().getAppId());
                paasInfo.setToken(resultBean.getResult().getToken());
                paasInfo.setTerminalType(23);
                // Default used when the response has no exclusion group.
                String terminalAndroid = "2";
                if (resultBean.getResult().getExclusionGroup() != null) {
                    terminalAndroid = String.valueOf(resultBean.getResult().getExclusionGroup().getTerminalAndroid());
                }
                paasInfo.setMutexTerminal(terminalAndroid);
                paasInfo.setDeviceId(DeviceUtils.getDeviceId(getApplicationContext()));
                paasInfo.setServerAddrLink(ServerConfig.getAddress("FSP_ACCESS"));
                Logger.info(TAG, "getPaasCallBack link :" + ServerConfig.getAddress("FSP_ACCESS"));
                if (isNumberLogin) {
                    paasInfo.setRegisterUser(false);
                } else {
                    paasInfo.setRegisterUser(true);
                }
                GlobalData.setPaasInfo(paasInfo);
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS);
            } catch (Exception exception) {
                // Any exception, including a null result object, ends here and takes the
                // GET_PAAS_FAIL path.
                Logger.info(TAG, Log.getStackTraceString(exception.fillInStackTrace()));
                handler.sendEmptyMessage(HANDLER_MSG_GET_PAAS_FAIL);
            }
        }
    };
    /**
     * Handles the room lookup made on the FM server for room-number joins. Result code 20401 ends
     * the join through ROOM_NOT_EXIT with code 8450. Any other response, and any failure, moves on
     * to the update check.
     */
    private HttpCallback getRoomInfoCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                LogUtil.i(TAG, result);
                PreRoomInfoResultDto infoResultDto = new Gson().fromJson(result, PreRoomInfoResultDto.class);
                long res = infoResultDto.getResCode();
                if (res == 20401) {
                    handler.sendEmptyMessage(HANDLER_MSG_GET_ROOM_NOT_EXIT);
                    return;
                }
                PreRoomInfo preRoomInfo = infoResultDto.getRoomInfo();
                if (preRoomInfo == null) {
                    // A missing room object is replaced by an empty PreRoomInfo, so this path
                    // never stores null in GlobalData.
                    preRoomInfo = new PreRoomInfo();
                }
                //保存房间信息
                GlobalData.setPreRoomInfo(preRoomInfo);
                //获取到房间信息以后发送消息检测是否需要升级
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
            }
        }
    };
    /**
     * Keeps the bundle and the list of config-center URLs between the entrance config result and
     * the server address response.
     */
    private ServerAddressCallback getServerAddressCallback = new ServerAddressCallback();
    /**
     * Posted TO_TIME after a room startup. If releaseStartUpRoom has already cleared the startup
     * object it does nothing; otherwise dealSessionFail either retries the next private server or
     * fails.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (startupRoomConfState == null) {
                return;
            }
            dealSessionFail();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView; findView runs before initData
        // because initData animates and binds the views it finds, and getIntentAction runs last
        // since it needs the handler and the progress text.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hst_activity_loding);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        Logger.info(TAG, "onCreate()");
        context = this;
        findView();
        initData();
        getIntentAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMainThread(BaseDto baseDto) {
    }

    private void initData() {
        handler = new UIHandler(this);
        // Turns 0 to 3600 degrees around the image centre every 20000 ms with repeat count -1
        // (endless), which is ten turns per 20 s, one turn every 2 s.
        rotateAnimation = new RotateAnimation(0, 3600,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(20000);
        rotateAnimation.setRepeatCount(-1);
        loadingImageView.startAnimation(rotateAnimation);
        // Tapping cancel goes through the same cancelLogin logic as the back key.
        cancelTextView.setOnClickListener(v -> cancelLogin());
    }

    private void findView() {
        loadingImageView = (ImageView) findViewById(R.id.iv_loading);
        progressTextView = (TextView) findViewById(R.id.tv_loading);
        cancelTextView = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * 获取到action后做相应的处理
     */
    private void getIntentAction() {
        // Flows that return below have started work that ends in a handler message; actions that
        // break fall through to the final finish when their parser rejects the data, and unknown
        // actions finish at once.
        Intent intent = getIntent();
        finishByIntentNull(intent);
        final String action = intent.getAction();
        if (action == null) {
            finishWithAnimation();
            return;
        }
        Logger.info(TAG, "getIntentAction() action=" + action);
        switch (action) {
            case Intent.ACTION_VIEW:
                // isThirdLogin is static, so actions that do not assign it keep the value left by
                // an earlier instance; startMeetingActivity turns it into roomLoginType 2 or 0.
                isThirdLogin = true;
                sendEnterMeetingBroadcast();
                if (dealLinkMode(intent)) {
                    return;
                }
                break;
            case "INTENT_ACCOUNT_AND_PASSWORD_LOGING":
                isThirdLogin = false;
                loginByAccountPassword(intent);

                return;
            case "INTENT_ACTION_ROOM_LIST_JOIN_MEETING":
                //used for join meeting
                roomNumberEnterMeeting(intent);
                return;
            case "INTENT_ACTION_TRYOUT_MEETING":
                isThirdLogin = false;
                loginType = LOGIN_TYPE_TRYOUT;
                //used for tryout
                tryoutEnterMeeting();
                return;
            case "INTENT_QQ_WX_LOGIN":
                isThirdLogin = true;
                progressTextView.setText(getString(R.string.hst_waiting));
                // The third-party action sets the type directly instead of using
                // transferTypeByNextAction, so the ConfigCenterCallBack carries no bundle and
                // getServerAddressCallback keeps its earlier bundle.
                updateCallback.setType(UpdateHttpCallback.TENCENT_LOGIN);
                EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
                return;
            case "intent_app_action":
                isThirdLogin = true;
                // Any PaaS session is logged out before an app-driven login starts a new one.
                InstantMeetingModel.getInstance().logoutPaas();
                sendEnterMeetingBroadcast();
                if (dealAPPMode(intent.getExtras())) {
                    return;
                }
                break;
            case "intent_app_room_action":
                isThirdLogin = true;
                InstantMeetingModel.getInstance().logoutPaas();
                sendEnterMeetingBroadcast();
                if (dealAppRoomMode(intent)) {
                    return;
                }
                break;
            case "INTENT_ACTION_JOIN_MEETING":
                isThirdLogin = false;
                roomNumberEnterMeeting(intent);
                return;
            case "INTENT_ACTION_ROOM_LIST":
                loginType = LOGIN_TYPE_ROOM_LIST;
                accountEnterMeeting(intent);
                return;
            case "INTENT_ACTION_SEARCH_ROOM":
                loginType = LOGIN_TYPE_ROOM_SEARCH;
                accountEnterMeeting(intent);
                return;
        }

        finishWithAnimation();
    }

    /**
     * App-driven room join. It needs a non-zero "roomId" and a non-empty "nickname"; a
     * "roomPassword" extra is kept as startMiddleTierPassword for the first password prompt.
     * roomNumberEnterMeeting then re-reads the same extras from the intent.
     */
    private boolean dealAppRoomMode(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        Long roomID = bundle.getLong("roomId", 0);
        String userName = bundle.getString("nickname", null);
        if (intent.getStringExtra("roomPassword")!=null){
            startMiddleTierPassword = intent.getStringExtra("roomPassword");
        }
        if (roomID == 0 || TextUtils.isEmpty(userName)) {
            return false;
        }

        roomNumberEnterMeeting(intent);
        return true;
    }

    /**
     * 解析链接中的服务器、房间ID和用户名信息
     *
     * @return true: 进入房间, false, 走后面的流程
     */
    private boolean dealLinkMode(Intent intent) {
        finishByIntentNull(intent);
        Uri uri = intent.getData();
        linkParser = new HstLinkParser();
        if (!linkParser.parserUri(uri)) {
            return false;
        }
        // Called only after the link parses, so a bad link leaves the feature version untouched.
        ConfigModel.getInstance().freshFeatureVersion();
        List<ServerParam> servers = linkParser.getServers();
        if (linkParser.isPrivateServer()) {
            //私有云
            ServerManager.getInstance().setCurServer(servers.get(0).serverAddress, servers.get(0).serverPort);
        } else {
            ServerManager.getInstance().setCurDefaultFmServer();
        }
        long roomId = linkParser.getRoomId();
        String strUserName = linkParser.getUserName();

        if (linkParser.isAccountLogin()) {
            //used for account
            Logger.info(TAG, "accountLogin now");
            if (linkParser.isPrivateServer()) {
                AccountLoginManager.getInstance().setServers(servers);
            }
            loginType = LOGIN_TYPE_LINK_ACCOUNT;
            if (!setCurrentRoomInfo(roomId)) {
                return false;
            }

            requestAccountLogin(strUserName, linkParser.getUserPassword());
        } else if (linkParser.isGuestLogin()) {
            //used for room number
            Logger.info(TAG, "GuestLogin now");
            // Set before setLoginParamForRoomIdLogin and the config request, since PaaS params and
            // onOnline read it.
            isNumberLogin = true;
            setLoginParamForRoomIdLogin(roomId, strUserName);

            if (linkParser.isPrivateServer()) {
                loginType = LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM;
                privateServers = servers;
                // Applies servers[0] again and moves the index to 1, so the first retry in
                // dealSessionFail uses servers[1].
                setPrivateRoomLinkLoginServer();
            }

            Bundle bundle = new Bundle();
            bundle.putLong("roomId", roomId);
            transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
        } else {
            Logger.info(TAG, "loginType error");
            return false;
        }

        progressTextView.setText(getString(R.string.hst_loging));
        return true;
    }

    /**
     * Clears the PaaS session, then packs the credentials into a Bundle sent with the entrance
     * config request (useBundle true); ServerAddressCallback.success reads them back under the
     * same keys for ACCOUNT_LOGIN.
     */
    private void requestAccountLogin(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        //清空即时视讯模块的数据
        InstantMeetingModel.getInstance().logoutPaas();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", username);
        bundle.putString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        transferTypeByNextAction(UpdateHttpCallback.ACCOUNT_LOGIN, bundle, true);
    }

    /**
     * Login driven by another app. All four extras (user name, password, server address, server
     * port) must be non-empty, otherwise false is returned and the caller finishes.
     */
    private boolean dealAPPMode(Bundle bundle) {
        if (null == bundle) {
            return false;
        }

        String strUserName = bundle.getString("userName", null);
        String strUserPass = bundle.getString("userPwd", null);
        String strSvrAdress = bundle.getString("svrAddress", null);
        String strSvrPort = bundle.getString("svrPort", null);
        if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strUserPass)
                || TextUtils.isEmpty(strSvrAdress) || TextUtils.isEmpty(strSvrPort)) {
            return false;
        }

        // The port is passed as the string taken from the extras.
        ServerManager.getInstance().setCurServer(strSvrAdress, strSvrPort);
        requestAccountLogin(strUserName, strUserPass);

        progressTextView.setText(getString(R.string.hst_loging));
        return true;
    }

    @Override
    protected void onPause() {
        Logger.error(TAG, "on Pause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; only the first key-down (repeat count 0) calls
        // cancelLogin, so holding the key does not fire it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                cancelLogin();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void turnToRoomListActivity() {
        startActivity(new Intent(this, RoomListActivity.class));
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    /**
     * Skipped entirely after a force login. The 400 ms delay runs through handler, so
     * resetHandlerAndFinish can still drop it, and the active check guards against a screen
     * already closing.
     */
    private void startRoomListActivity() {
        if (!isForceLogin) {
            handler.postDelayed(() -> {
                if (UiHelper.isActivityActive(this)) {
                    turnToRoomListActivity();
                }
            }, 400);
        }
    }

    /**
     * Builds an intent with only "roomId", so accountEnterMeeting takes its no-roomNodeId branch
     * and uses setCurrentRoomInfo.
     */
    protected void startEnterRoom(long roomID) {
        // 直接进入房间
        Intent intent = new Intent();
        intent.putExtra("roomId", roomID);
        accountEnterMeeting(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy()");
        EventBus.getDefault().unregister(this);
        // The animation is endless, so it is cancelled here.
        rotateAnimation.cancel();
        if (null != loginTipDialog) {
            loginTipDialog = null;
        }
        if (null != startupRoomConfState) {
            // Released so the startup object holds no callbacks after the activity is gone.
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    /**
     * Direct account login from inside the app; empty credentials finish the screen right away.
     */
    private void loginByAccountPassword(Intent intent) {
        String strUserName = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
        String strPassWord = intent.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
        if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassWord)) {
            finishWithAnimation();
            return;
        }
        progressTextView.setText(getString(R.string.hst_loging));
        loginType = LOGIN_TYPE_ACCOUNT;
        requestAccountLogin(strUserName, strPassWord);
    }

    private void tryoutEnterMeeting() {
        // The stored tryout room ID is trimmed; an empty ID returns without finishing, and a
        // non-numeric one is logged and leaves roomID at 0.
        String roomIDStr = NetworkXML.getTryoutRoomId(this);

        roomIDStr = roomIDStr.trim();
        if (TextUtils.isEmpty(roomIDStr)) {
            return;
        }

        long roomID = 0;
        try {
            roomID = Long.parseLong(roomIDStr);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        }
        final int bias = 100;
        // nextInt(899) gives 0 to 898, plus 100 is 100 to 998; for example a draw of 5 gives a
        // nickname ending in "用户105".
        String name = android.os.Build.MODEL + "用户" + (bias + new Random().nextInt(999 - bias));

        setLoginParamForRoomIdLogin(roomID, name);
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        /**
         * 这里是体验入会会议密码写死“111111”处理
         */
        loginParam.roomPassword = "111111";
        // Written after setLoginParamForRoomIdLogin because that method sets roomPassword to null.
        setLoginParam(loginParam);

        if (!setCurrentRoomInfo(roomID)) {
            return;
        }
        // The cache is written again here so the stored copy also holds the password set above.
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomID);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
    }

    /**
     * 通过房间号入会
     */
    private void roomNumberEnterMeeting(Intent intent) {
        finishByIntentNull(intent);

        // Only used on the first password prompt; turnToMeetingActivityAndFinish later sets it to
        // "" so it is skipped afterwards.
        meetingPasswordByJoinMeeting = intent.getStringExtra("meetingPassword");

        long roomId = intent.getLongExtra("roomId", -1);
        String name = intent.getStringExtra("nickname");
        // The "anony" extra defaults to true, so a caller that leaves it out joins anonymously.
        isNumberLogin = intent.getBooleanExtra("anony", true);
        if (TextUtils.isEmpty(name) || -1 == roomId) {
            finishWithAnimation();
            return;
        }

        setLoginParamForRoomIdLogin(roomId, name);

        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        transferTypeByNextAction(UpdateHttpCallback.ROOM_NUMBER_LOGIN, bundle, false);
    }

    /**
     * Registered-user join from the room list or search: login type 1 with no unregistered login.
     * A "roomNodeId" extra selects the node-aware room lookup; a lookup failure finishes without
     * the custom animation.
     */
    private void accountEnterMeeting(Intent intent) {
        finishByIntentNull(intent);

        long roomId = intent.getLongExtra("roomId", -1);
        if (roomId == -1) {
            finishWithAnimation();
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.loginRoomID = roomId;

        String roomNodeId = intent.getStringExtra("roomNodeId");
        if (roomNodeId == null) {
            if (!setCurrentRoomInfo(roomId)) {
                //设置房间信息失败，跳转失败
                finish();
                return;
            }
        } else if (!ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, roomNodeId)) {
            //设置房间信息失败，跳转失败
            finish();
            return;
        }

        setLoginParam(loginParam);

        CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        // Only on the FM server and only when both the user info and the bound login response
        // exist; otherwise the cached user name and password stay as they are.
        if (userInfo != null && loginResponse != null && ServerManager.getInstance().isCurFMServer()) {
            //FM服务器下使用当前登录账号的用户名和密码
            loginParam.lastUserName = userInfo.getUserName();
            loginParam.userPassword = userInfo.getPassword();
            setLoginParam(loginParam);
        }

        Bundle bundle = new Bundle();
        bundle.putLong("roomId", roomId);
        // ROOM_LIST_JOIN makes ServerAddressCallback go straight to the update check instead of
        // the room lookup.
        transferTypeByNextAction(UpdateHttpCallback.ROOM_LIST_JOIN, bundle, false);
    }

    /**
     * 判断手机品牌是否不在特殊机型列表中
     *
     * @return 是否是正常机型
     */
    private boolean isNormalDevice() {
        String brand = android.os.Build.BRAND;
        for (String specialBrand : SPECIAL_DEVICES) {
            // Example: a brand reported in upper case is lower-cased first, so it still matches
            // the lower-case list entry.
            if (brand.toLowerCase().contains(specialBrand)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 取消登录
     *
     * @return 是否取消登录
     */
    private boolean cancelLogin() {
        // 正在取消中，忽略重复的取消操作
        if (isLoginCanceling) {
            return true;
        }

        // 私有云未登录完成前，用户选择取消登录
        if (!isPrivateAccountLoginFinished) {
            cancelPrivateAccountLogin();
            return true;
        }

        // 已经获取到房间状态，执行取消房间请求
        if (startupRoomConfState != null) {
            // 进入房间流程已进行到后面的状态时不再取消
            if (enterRoomState >= 5) {
                return true;
            }

            // 用户选择取消登录，服务器不应该保存登录状态
            setNormalExitAndCancelRoomLogin();
            return true;
        }

        // Nothing is running yet, so all pending handler messages are dropped before finishing,
        // and no queued step can run after close.
        resetHandlerAndFinish();

        return true;
    }

    private void setLoginCancelingAndCancelingText() {
        // Set first, so further cancel taps return early in cancelLogin.
        isLoginCanceling = true;
        progressTextView.setText(R.string.hst_cancel_login_tip);
    }

    private void resetHandlerAndFinish() {
        // A null token removes every message and runnable on this handler, including
        // timeoutRunnable and the delayed room list launch.
        handler.removeCallbacksAndMessages(null);
        finishWithAnimation();
    }

    /**
     * On the FM server there is no private login to stop, so it finishes at once; otherwise it
     * finishes only when AccountLoginManager calls back after cancelling.
     */
    private void cancelPrivateAccountLogin() {
        setLoginCancelingAndCancelingText();
        if (ServerManager.getInstance().isCurFMServer()) {
            resetHandlerAndFinish();
            return;
        }

        AccountLoginManager.getInstance().cancelLogin(() -> resetHandlerAndFinish());
    }

    private void cancelRoomLogin() {
        setLoginCancelingAndCancelingText();
        // The startup is cancelled and released first, so timeoutRunnable finds no startup object
        // and does nothing.
        releaseStartUpRoom();
        // The PaaS session is logged out only for anonymous joins that had reached login, and the
        // flag is reset to match.
        if (isNumberLogin && GlobalData.getLoginPass()) {
            InstantMeetingModel.getInstance().logoutPaas();
            GlobalData.setLoginPass(false);
        }

        // Posted instead of called, so the finish runs after the current callback has returned.
        handler.post(() -> resetHandlerAndFinish());
    }


    /**
     * 用户取消登录流程，手动退出登录，服务器不应该保存登录状态
     */
    private void setNormalExitAndCancelRoomLogin() {
        // Stores the normal-exit flag in cache and local storage before the cancel.
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        cancelRoomLogin();
    }

    private void releaseStartUpRoom() {
        if (startupRoomConfState != null) {
            // Cancel before release; the field is then cleared so later null checks see no running
            // startup.
            startupRoomConfState.cancelStartup();
        }
        if (null != startupRoomConfState) {
            startupRoomConfState.release();
        }
        startupRoomConfState = null;
    }

    /**
     * 保存到{@link LoginParam} 中，设置当前房间信息
     */
    private boolean setCurrentRoomInfo(long roomId) {
        // Only the room ID is filled in; the container decides whether the room is accepted, and
        // false is passed on to callers, which stop their flow.
        RoomInfo info = new RoomInfo();
        info.roomID = roomId;
        if (!ConfDataContainer.getInstance().setCurrentRoomInfo(info)) {
            return false;
        }
        return true;
    }

    /**
     * 保存登录至{@link LoginParam} 中，通过账号登录
     */
    private void setLoginInfoToCache(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.lastUserName = username;
        loginParam.userPassword = password;
        loginParam.saveUserPassword = false;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        loginParam.exitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * 保存登录至{@link LoginParam} 中通过匿名ID登录
     */
    private void setLoginParamForRoomIdLogin(long roomId, String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();

        //已登录PaaS且存在邀请ID时，以注册用户方式进入房间
        if(GlobalData.getLoginPass() && InstantMeetingModel.getInstance().getInviteId() != -1) {
            loginParam.userLoginType = 1;
            loginParam.loginWithUnRegister = false;
            //这里用完就可以将inviteId置为-1了
            InstantMeetingModel.getInstance().setInviteId(-1);
        }else{
            loginParam.userLoginType = 2;
            loginParam.loginWithUnRegister = true;
        }

        loginParam.loginRoomID = roomId;
        loginParam.lastNickName = nickName;
        loginParam.roomPassword = null;
        loginParam.exitNormalOnMeetingRoom = true;

        if (!setCurrentRoomInfo(roomId)) {
            return;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * True when either FSP or SS is enabled in ConfigChannelModel; the value is also written to
     * the error log.
     */
    private boolean isUseSSServer() {
        ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
        Logger.error(TAG, "是否走SS服务器：" + (configChannelModel.getFspConfigState() || configChannelModel.getSSConfigState()));
        return configChannelModel.getFspConfigState() || configChannelModel.getSSConfigState();
    }

    private void sendEnterMeetingBroadcast() {
        // Sent for link, app and app-room launches before their flows start.
        Intent intent = new Intent("BROADCAST_INTENT_ENTER_MEETING");
        sendBroadcast(intent);
    }

    /**
     * Example: FSP off and SS on gives true, and judgeType then sends ILLEGAL_CONFIGURATION_FAIL;
     * SS off gives false whatever FSP is.
     */
    private boolean isIllegalConfiguration() {
        ConfigChannelModel configChannelModel = ConfigChannelModel.getInstance();
        //非法配置：未开启FSP却开启了SS
        return !configChannelModel.getFspConfigState() && configChannelModel.getSSConfigState();
    }

    private void verityUser() {
        // The startup object must exist before veriyfyUser. A failure to push the local config is
        // only logged; verification still runs and later reaches onState 11.
        initStartupRoomConfState();
        try {
            Logger.info("Config", "Get " + new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        startupRoomConfState.veriyfyUser();
    }

    private void requestLoginPaas(boolean isRegisterUser) {
        // Registered before loginPaas so onOnline and onOffline arrive here.
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);

        boolean needLoginPaas = InstantMeetingModel.getInstance().loginPaas(GlobalData.getPassInfo(), isRegisterUser);

        // With FSP on, a false return from loginPaas ends the login at once through LOGIN_FAIL
        // with arg1 0; with FSP off the result is ignored.
        if (ConfigChannelModel.getInstance().getFspConfigState() && !needLoginPaas) {
            handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
        }
    }

    private void requestEnterMeeting() {
        try {
            Logger.info("Config", "Get " + new Gson().toJson(ConfigChannelModel.getInstance().getConfigMap()));
            // The local config goes to the frame core before the startup begins, and a failure
            // here only logs.
            ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        initStartupRoomConfState();
        startupRoomConfState.startupMeetingRoom();
        // Each start is timed; onState 3 removes the timeout, and dealSessionFail reposts it for a
        // retry.
        handler.postDelayed(timeoutRunnable, TO_TIME);
    }

    @Override
    public void onOnline() {
        Logger.verbose("Online", "onOnline");
        GlobalData.setLoginPass(true);
        HandlerUtils.postToMain(() -> {
            if (isNumberLogin) {
                if (startupRoomConfState == null) {
                    initStartupRoomConfState();
                }
                startupRoomConfState.startupMeetingRoomWhenUserSelectedRoom();
            } else {
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            }

        });

    }

    @Override
    public void onOffline(int reason) {

        Logger.verbose("Online", "onOffline" + reason);
        GlobalData.setLoginPass(false);
        HandlerUtils.postToMain(() -> {
            if (isNumberLogin) {
                if (reason != 0) {
                    ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                }
            } else {
                if (reason == 36) {
                    //被其他设备踢下线
                    if (InstantMeetingModel.getInstance().isInMeeting()) {
                        DialogHelper.showForceFailByMeeting(context, new DialogHelper.DialogCloseCallback() {
                            @Override
                            public void ok() {
                                InstantMeetingModel.getInstance().setOnlineState(false);
                                InstantMeetingModel.getInstance().setEnterMeeting(false);
                                meetingPasswordByJoinMeeting = null;
                                context.finish();
                            }
                        });
                    } else {
                        DialogHelper.showForceLoginDialog(context, new DialogHelper.DialogCloseCallback() {
                            @Override
                            public void ok() {
                                // After this the next onOnline reports login success, but
                                // startRoomListActivity does nothing because of this flag.
                                isForceLogin = true;
                                //强制登录
                                requestLoginPaas(true);
                            }
                        });
                    }
                    return;
                } else if (reason != 0) {
                    ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
                }
            }

            handler.sendEmptyMessage(HANDLER_MSG_LOGIN_PAAS_FAIL);
        });
    }


    @Override
    public void onStopReconnect() {HandlerUtils.postToMain(() -> {

            // Posted to the main thread because the toast and exitRoomList touch the UI.
            ToastUtils.shortToast(R.string.hst_loading_relogin);
            exitRoomList(false);
        });
    }

    @Override
    public void onReconnectStart() {
        Logger.verbose("Online", "onReconnectStart");
        // Keeps GlobalData's PaaS login flag in step with the reconnect state, false here and true
        // on success.
        GlobalData.setLoginPass(false);
    }

    @Override
    public void onReconnectSuccess() {
        Logger.verbose("Online", "onReconnectSuccess");
        GlobalData.setLoginPass(true);
    }

    @Override
    public void onReconnectFail(int errorCode) {
        Logger.verbose("Online", "onReconnectFail :" + errorCode);
    }

    @Override
    public void onReadyReconnect() {
        Logger.verbose("Online", "onReadyReconnect");
    }

    private void dealSessionFail() {
        // Example: guest link with servers A, B, C: setup used A (index 1); first failure tries B
        // (index 2), second tries C (index 3), third finds index 3 equal to size 3 and fails with
        // 2001. Other login types fail at once.
        if (loginType == LOGIN_TYPE_LINK_PRIVATE_ROOM_NUM && setPrivateRoomLinkLoginServer()) {
            // 私有云通过匿名ID登录方式进入会议，并且还有其它地址可用，就继续尝试进入房间
            Logger.info(TAG, "private link hst_login room, so try other address");
            // The old timeout is removed before the retry so only one is pending.
            handler.removeCallbacks(timeoutRunnable);
            startupRoomConfState.startupMeetingRoom();
            handler.postDelayed(timeoutRunnable, TO_TIME);
            return;
        }

        Logger.info(TAG, "startup timeout  cancelLogin startup");
        //启动失败，设置不保存登录状态
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        finishForEnterRoomFailResult(2001);
    }

    /**
     * Idempotent: an existing startup object is kept. The notify object wraps the inner
     * implementation with a weak reference to this activity.
     */
    private void initStartupRoomConfState() {
        if (null != startupRoomConfState) {
            return;
        }
        startupRoomConfState = new StartupRoomConfState();

        if (null == startupRoomCallback) {
            startupRoomCallback = new UiStartupRoomConfStateNotify(new StartupRoomConfStateNotifyImpl(), new WeakReference<LoadingActivity>(this));
        }

        startupRoomConfState.initAction(startupRoomCallback);
    }

    private void finishByIntentNull(Intent intent) {
        if (null == intent) {
            finishWithAnimation();
        }
    }

    /**
     * The transition is set right after finish so the closing uses these animations.
     */
    final void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * The bundle and type are stored before the request, because the config and address responses
     * read them when they arrive.
     */
    private void transferTypeByNextAction(int type, Bundle bundle, boolean useBundle) {
        getServerAddressCallback.setBundle(bundle);
        updateCallback.setType(type);

        if (useBundle) {
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(
                    handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS, bundle));
        } else {
            EntranceConfigModel.getInstance().requestEntranceConfig(new ConfigCenterCallBack(handler, HANDLER_MSG_CONFIG_CENTER_ADDRESS));
        }

    }

    /**
     * 进入房间回调，成功开始会议
     * 失败显示错误
     */
    private class StartupRoomConfStateNotifyImpl implements StartupRoomConfStateNotify {

        /**
         * The dialog style depends on whether the SDK level is below M. Cancel exits normally and
         * cancels the room login; OK saves the password and restarts the startup with it.
         */
        private InputPasswordDialog getInputPasswordDialog() {
            InputPasswordDialog dialog;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dialog = new InputPasswordDialog(context, R.style.inputRoomPasswordDialog);
            } else {
                dialog = new InputPasswordDialog(context, R.style.NormalDialog);
            }

            dialog.addButtonCallback(new InputPasswordDialog.ButtonCallback() {
                @Override
                public void cancelOnClick() {
                    setNormalExitAndCancelRoomLogin();
                }

                @Override
                public void okOnClick(String strPass) {
                    LoginHelper.saveRoomPasswordByInputPasswordDialog(strPass);

                    startUpRoomWithPassword(strPass);
                }
            });

            return dialog;
        }

        @Override
        public void inputRoomPassword(String strPassword) {
            Logger.info(TAG, "InputRoomPassword()");

            passwordErrorCount++;

            //如果是即时视讯那里传输过来的向自己的roomID发起视讯的密码，就使用即时视讯传输过来的密码
            String strRoomPassword = null;
            if (meetingPasswordByJoinMeeting != null && !meetingPasswordByJoinMeeting.isEmpty() && passwordErrorCount <= 1) {
                strRoomPassword = meetingPasswordByJoinMeeting;
            } else if (startMiddleTierPassword != null && !startMiddleTierPassword.isEmpty() && passwordErrorCount <= 1) {
                strRoomPassword = startMiddleTierPassword;
            } else if (linkParser != null && linkParser.getRoomPassword() != null && passwordErrorCount <= 1) {
                strRoomPassword = linkParser.getRoomPassword();
            }
            //使用URL，APP或即时视讯中传输的密码
            if (strRoomPassword != null) {
                startUpRoomWithPassword(strRoomPassword);
                return;
            }
            //获取本地记忆的密码
            if (HstLoginManager.getInstance().getLoginMode() == 2
                    && !TextUtils.isEmpty(HstLoginManager.getInstance().getRoomPassword())) {
                strRoomPassword = HstLoginManager.getInstance().getRoomPassword();
                startUpRoomWithPassword(strRoomPassword);
                // From the second prompt on, the remembered password is still tried, but a toast
                // is shown and the screen finishes.
                if (passwordErrorCount > 1) {
                    ToastUtils.longToast(getString(R.string.hst_passwordError));
                    finish();
                }
                return;
            }
            //密码输入
            InputPasswordDialog downloadDialog = getInputPasswordDialog();
            downloadDialog.show();
            if (passwordErrorCount > 1) {
                // The dialog shows the error text from the second prompt on.
                downloadDialog.setError(getString(R.string.hst_passwordError));
            }
        }

        private void handleEnterRoomActionFail(int result) {
            int finalResult = result;
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            // Example: result 8450 with loginType LOGIN_TYPE_ROOM_LIST becomes 8469 before the
            // toast; with a link login 8450 is shown unchanged.
            if ((loginType == LOGIN_TYPE_ROOM_LIST || loginType == LOGIN_TYPE_ROOM_SEARCH
                    || loginType == LOGIN_TYPE_TRYOUT) && result == 8450) {
                finalResult = 8469;
            }
            finishForEnterRoomFailResult(finalResult);
        }

        private void startMeetingActivity() {
            GlobalData.setIsMeetingEnter(true);
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            // The room password is cleared from the cache before leaving, so it is not reused on
            // the next join.
            loginParam.roomPassword = null;
            setLoginParam(loginParam);

            // 2 when entered from outside the app, otherwise 0; passed to MeetingActivity as
            // "roomLoginType".
            int roomLoginType = isThirdLogin ? 2 : 0;
            final Intent intent = new Intent(context, MeetingActivity.class);
            intent.putExtra("roomLoginType", roomLoginType);
            // Brands in SPECIAL_DEVICES get a 400 ms delay, and the active check skips the switch
            // if the screen closed meanwhile.
            if (isNormalDevice()) {
                turnToMeetingActivityAndFinish(intent);
            } else {
                handler.postDelayed(() -> {
                    if (UiHelper.isActivityActive(LoadingActivity.this)) {
                        turnToMeetingActivityAndFinish(intent);
                    }
                }, 400);
            }
        }

        @Override
        public void onActionResult(int result) {
            Logger.info(TAG, "OnActionResult() result=" + result);
            // 0 means the room started; any other value first detaches the PaaS online callback so
            // a late onOnline or onOffline does not drive this screen.
            if (result == 0) {
                startMeetingActivity();
                return;
            }

            InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
            handleEnterRoomActionFail(result);
        }

        @Override
        public void onState(int state) {
            Logger.info(TAG, "OnState() state=" + state);
            // Stored for cancelLogin, which stops cancelling once the state is 5 or higher.
            enterRoomState = state;

            if (state == 3) {
                // 关闭房间超时操作
                handler.removeCallbacks(timeoutRunnable);
            }

            Logger.info(TAG, "verity room isNumberLogin:"+isNumberLogin);
            Logger.info(TAG, "verity room fsp state:"+ConfigChannelModel.getInstance().getFspConfigState());
            //匿名入会且开启FSP时，发送校验房间消息以获取匿名paas信息
            if (state == 11 && isNumberLogin && ConfigChannelModel.getInstance().getFspConfigState()) {
                handler.sendEmptyMessage(HANDLER_MSG_VERITY_ROOM);
            }

            String progress = getEnterMeetingProgress(state);
            progressTextView.setText(progress);
        }

        @Override
        public void onUserCancel() {
            Logger.info(TAG, "OnUserCancel()");
        }

        @Override
        public void onNeedUpdate(boolean mustUpdate, String strUpgradeVersion, String[] strUrls) {
            Logger.info(TAG, "OnNeedUpdate() mustUpdate=" + mustUpdate + " strUpgradeVersion=" + strUpgradeVersion);

            // Update flags and URLs are only logged; the startup always continues as if the update
            // were postponed.
            startupRoomConfState.startupMeetingRoomWhenUpdateLater();
        }

        @Override
        public void onSessionClosed() {
            Logger.info(TAG, "OnSessionClosed()");

            // Session close and create failure share the retry-or-fail path used by the timeout.
            dealSessionFail();
        }

        @Override
        public void onSessionCreateFailed() {
            Logger.info(TAG, "OnSessionCreateFailed()");

            dealSessionFail();
        }
    }

    /**
     * Moves to the next private server: returns false when the list is empty or used up, otherwise
     * sets that server as current and advances the index.
     */
    private boolean setPrivateRoomLinkLoginServer() {
        if (privateServers.isEmpty() || privateRoomLoginServerIndex >= privateServers.size()) {
            return false;
        }

        ServerParam server = privateServers.get(privateRoomLoginServerIndex);
        ServerManager.getInstance().setCurServer(server.serverAddress, server.serverPort);
        privateRoomLoginServerIndex++;
        return true;
    }

    /**
     * Shows a toast only for link, other-app and account-password launches, and returns false for
     * the rest so the caller sets a result code. Codes 400 and 8449 both map to the 8449 message.
     */
    private boolean showLinkedOrThirdLoginFailToast(int code) {
        String action = getIntent().getAction();
        if (!Intent.ACTION_VIEW.equals(action) && !"intent_app_action".equals(action)
                && !"INTENT_ACCOUNT_AND_PASSWORD_LOGING".equals(action)) {
            return false;
        }
        ToastUtils.shortToast(ProtocolError.switchResult(this, code == 400 || code == 8449 ? 8449 : code));
        return true;
    }

    /**
     * States 0 to 12 map to string resources; any other state returns the literal text
     * "hst_loading", not a resource.
     */
    private String getEnterMeetingProgress(int state) {
        int progressStringId;
        switch (state) {
            case 0:
                progressStringId = R.string.hst_enterProgess0;
                break;
            case 1:
                progressStringId = R.string.hst_enterProgess1;
                break;
            case 2:
                progressStringId = R.string.hst_enterProgess2;
                break;
            case 3:
                progressStringId = R.string.hst_enterProgess3;
                break;
            case 4:
                progressStringId = R.string.hst_enterProgess4;
                break;
            case 5:
                progressStringId = R.string.hst_enterProgess5;
                break;
            case 6:
                progressStringId = R.string.hst_enterProgess6;
                break;
            case 7:
                progressStringId = R.string.hst_enterProgess7;
                break;
            case 8:
                progressStringId = R.string.hst_enterProgess8;
                break;
            case 9:
                progressStringId = R.string.hst_enterProgess9;
                break;
            case 10:
                progressStringId = R.string.hst_enterProgess10;
                break;
            case 11:
                progressStringId = R.string.roomlist_verity_user;
                break;
            case 12:
                progressStringId = R.string.roomlist_verity_roominfo;
                break;
            default:
                return "hst_loading";
        }
        return getString(progressStringId);
    }

    private void finishForEnterRoomFailResult(int finalResult) {
        // The toast comes first, then the same cancel path used by the user.
        ToastUtils.shortToast(ProtocolError.switchResult(this, finalResult));
        cancelRoomLogin();
    }

    /**
     * A null parameter is ignored; otherwise the cache is set and saved in that order, so the
     * saved copy matches it.
     */
    private void setLoginParam(LoginParam loginParam) {
        if (null == loginParam) {
            return;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * An empty password does nothing; otherwise it is cached before the startup call, which reads
     * it from the cache.
     */
    private void startUpRoomWithPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            return;
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.roomPassword = password;
        setLoginParam(loginParam);

        initStartupRoomConfState();
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
    }

    private void turnToMeetingActivityAndFinish(Intent intent) {
        startActivity(intent);

        // Set to an empty string so inputRoomPassword skips it on any later prompt.
        meetingPasswordByJoinMeeting = "";
        InstantMeetingModel.getInstance().setOnlineState(true);
        if (isNormalDevice()) {
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
        // Released before finish so the startup object holds no callbacks once the meeting screen
        // takes over.
        if (null != startupRoomConfState) {
            startupRoomConfState.release();
        }
        finish();
    }

    /**
     * arg1 carries the error code to finishForLoginFailResult, which toasts it or passes it as the
     * activity result.
     */
    private void sendAccountLoginFailMsg(int errorCode) {
        Message msg = handler.obtainMessage();
        msg.arg1 = errorCode;
        msg.what = HANDLER_MSG_LOGIN_FAIL;
        handler.sendMessage(msg);
    }

    /**
     * After the public update dialog closes: continuing fetches the network config (then
     * judgeType), otherwise the screen closes.
     */
    class PublicUpdateDialogDismissCallback implements PublicUpdateDialog.DismissCallback {
        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (canContinue) {
                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback,
                        new ConfigNetRequestDto(GlobalData.getCompanyId()));
            } else {
                finish();
            }
        }
    }

    class PrivateUpdateDialogDismissCallback implements PrivateUpdateDialog.DialogDismissCallback {
        @Override
        public void dismiss() {
            // The private update dialog always continues into the old private cloud path, whatever
            // the user chose.
            getServerAddressCallback.enterOldPrivateCloudMeeting();
        }
    }

    /**
     * Update check result. A request failure or unparsable body goes straight to the network
     * config request, as does a result with no new version; a new version shows the dialog first,
     * and the config request waits for its dismissal.
     */
    class UpdateHttpCallback implements HttpCallback {
        public static final int ACCOUNT_LOGIN = 1;
        public static final int ROOM_NUMBER_LOGIN = 2;
        public static final int TENCENT_LOGIN = 3;
        public static final int ROOM_LIST_JOIN = 4;
        private int type = 0;

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public void fail(Call call, int errorCode) {
            new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback,
                    new ConfigNetRequestDto(GlobalData.getCompanyId()));
        }

        @Override
        public void success(Call call, Response response) {
            UpdateResultDto updateResultDto = null;
            try {
                String result = response.body().string();
                Logger.info(TAG, "UpdateHttpCallback (616): " + result);
                Gson gson = new Gson();
                updateResultDto = gson.fromJson(result, UpdateResultDto.class);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            if (updateResultDto == null) {
                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback,
                        new ConfigNetRequestDto(GlobalData.getCompanyId()));
                return;
            }
            if (updateResultDto.isHasNewVersion()) {
                handler.sendMessage(handler.obtainMessage(HANDLER_MSG_SHOW_UPDATE_DIALOG, updateResultDto));
            } else {
                new AnalysisRequest().getNetConfigFromConfigCenter(configCenterCallback,
                        new ConfigNetRequestDto(GlobalData.getCompanyId()));
            }
            // Reached only with a parsed result, so the flag records that result's new-version
            // value.
            CheckUpdateHelper.setUpdatable(updateResultDto.isHasNewVersion());
        }

        /**
         * Illegal config wins over every type. Account and third-party logins go to PaaS auth when
         * FSP is on, else straight to login success; room-number and room-list joins go to room
         * entry; type 0 sends nothing.
         */
        public void judgeType() {
            int what;
            if (isIllegalConfiguration()) {
                what = HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL;
                handler.sendEmptyMessage(what);
                return;
            }
            switch (type) {
                case ACCOUNT_LOGIN:
                case TENCENT_LOGIN:
                    Logger.debug(TAG, "judgeType " + ConfigChannelModel.getInstance().getFspConfigState());
                    what = ConfigChannelModel.getInstance().getFspConfigState() ? HANDLER_MSG_GET_PAAS : HANDLER_MSG_LOGIN_SUCCESS;
                    handler.sendEmptyMessage(what);
                    break;
                case ROOM_NUMBER_LOGIN:
                case ROOM_LIST_JOIN:
                    handler.sendEmptyMessage(HANDLER_MSG_ENTER_ROOM);
                    break;
            }
        }

    }

    /**
     * Example of the retry rule: with 3 URLs and index 0, 3 > 1 so urls[1] is tried; at index 2, 3
     * > 3 is false so the login fails with 2001. The FM server never retries.
     */
    class ServerAddressCallback implements HttpCallback {
        Bundle bundle = null;
        String[] urls = null;
        int index = 0;

        private boolean isUrlsNoNull() {
            return (urls != null && urls.length > index + 1);
        }

        @Override
        public void fail(Call call, int errorCode) {

            //当前服务器不是FM服务器且还有备用地址时，换下一个地址重试
            if (ServerManager.getInstance().isCurFMServer() || !isUrlsNoNull()) {
                Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + errorCode);
                sendAccountLoginFailMsg(2001);
            } else {
                index++;
                new AnalysisRequest().getServerAddress(getServerAddressCallback, new ServerAddressRequestDto(), urls[index]);
            }
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String result = response.body().string();
                Log.i("ConfigCenter", result);
                Gson gson = new Gson();
                ServerAddressResultDto dto = gson.fromJson(result, ServerAddressResultDto.class);
                Map<String, String> map = new HashMap<>();
                for (ServerAddressResultDto.Result address : dto.getResult()) {
                    if (address.getAddresses() == null || address.getAddresses().isEmpty()) {
                        continue;
                    }
                    if (TextUtils.equals(address.getType(), "FSP_ACCESS")) {
                        ConfDataContainer dataContainer = ConfDataContainer.getInstance();
                        LoginParam loginParam = dataContainer.getLoginInfoFromCache();
                        String bestAddress = getBestAddressByIp(loginParam.lastServerAddr, address.getAddresses());
                        map.put(address.getType(), bestAddress);
                    } else {
                        map.put(address.getType(), address.getAddresses().get(0).getUrl());
                    }
                }
                ServerConfig.updateAddress(LoadingActivity.this, map);
                // Records the config-center URL that answered, which may be a later entry after
                // retries.
                GlobalData.setPrivateAddress(urls[index]);
                app.analytics.agent.AnalyticsAgent.setBaseUrl(ServerConfig.getAddress("ANALYSIS_POST_EVENT"));
            } catch (Exception e) {
                Logger.error(TAG, e);
                sendAccountLoginFailMsg(2001);
                return;
            }

            Logger.info(TAG, "updateCallback.type" + updateCallback.type);
            ConfigModel configModel = ConfigModel.getInstance();
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    if (bundle == null) {
                        return;
                    }
                    String strUserName = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String strPassWord = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassWord)) {
                        return;
                    }

                    configModel.obtainLocalConfig();
                    //如果开启了旧版私有化设置
                    if (GlobalData.isOldPrivateServer() || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null) {
                        isPrivateAccountLoginFinished = false;
                        AccountLoginManager.getInstance().login(strUserName, strPassWord, new PrivateLoginCallback());
                    } else {
                        fmAccountLogin(strUserName, strPassWord);
                        if (!ServerManager.getInstance().isCurFMServer()) {
                            isPrivateAccountLoginFinished = false;
                            AccountLoginManager.getInstance().login(strUserName, strPassWord, new PrivateLoginCallback());
                        }
                    }
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                    if (bundle == null) {
                        return;
                    }
                    long roomId = bundle.getLong("roomId");
                    if (roomId <= 0) {
                        return;
                    }
                    boolean currentServer = ServerManager.getInstance().isCurFMServer();
                    configModel.obtainLocalConfig();
                    // The FM server looks the room up first; other servers go to the update check
                    // without a company ID.
                    if (currentServer) {
                        new HttpRequest(LoadingActivity.this).getRoomInfo(getRoomInfoCallback, roomId + "");
                    } else {
                        UpdateRequestDto requestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(null);
                        AnalysisRequest analysisRequest = new AnalysisRequest();
                        analysisRequest.getUpdateRequest(updateCallback, requestDto);
                    }
                    break;
                case UpdateHttpCallback.TENCENT_LOGIN:
                    configModel.obtainLocalConfig();
                    requestQqWeChatLogin();
                    break;
                case UpdateHttpCallback.ROOM_LIST_JOIN:
                    //房间列表点击房间号加入会议，先检测升级
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_UPDATE);
                    break;
            }
            // The bundle is dropped after a full pass; the early returns above leave it set.
            bundle = null;
        }

        /**
         * Credentials are cached before the request so the room login can use them; the key flag
         * comes from the link or is 0 without one.
         */
        private void fmAccountLogin(String strUserName, String strPassWord) {
            //保存登录信息到缓存
            setLoginInfoToCache(strUserName, strPassWord);
            int keyUmd5Pwd = linkParser != null ? linkParser.getKeyUmd5Pwd() : 0;
            new HttpRequest(LoadingActivity.this.context).loginRequest(strUserName, strPassWord, "password", keyUmd5Pwd, httpCallback);
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Needs a bound login response with open ID, token and type, otherwise it finishes. Types
         * other than the two known ones send an empty type string.
         */
        private void requestQqWeChatLogin() {
            LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
            if (loginResponse == null) {
                finishWithAnimation();
                return;
            }
            String openId = loginResponse.getOpenId();
            String token = loginResponse.getToken();
            LoginResponse.LoginType loginType = loginResponse.getType();
            if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token) || loginType == null) {
                finishWithAnimation();
                return;
            }
            String thirdPartyType = "";
            if (loginType == LoginResponse.LoginType.QQ) {
                thirdPartyType = "third_party_qq";
            } else if (loginType == LoginResponse.LoginType.WeChat) {
                thirdPartyType = "third_party_wx";
            }
            new HttpRequest(LoadingActivity.this.context).loginRequest(openId, token, thirdPartyType, 0, qqWeChatCallback);
        }

        private String getBestAddressByIp(String ipAddress, List<ServerAddressResultDto.Result.Address> addresses) {
            if (addresses == null || addresses.size() == 0) {
                return "";
            }
            if (!TextUtils.isEmpty(ipAddress)) {
                String ipAddressFirst = ipAddress.substring(0, ipAddress.indexOf("."));
                //优先选择与上次服务器地址首段相同的地址
                for (ServerAddressResultDto.Result.Address address : addresses) {
                    if (address.getUrl().contains(ipAddressFirst)) {
                        return address.getUrl();
                    }
                }
            }
            return addresses.get(0).getUrl();
        }

        /**
         * Old private cloud path, which skips the address service: account logins go to
         * AccountLoginManager, and room joins start the room directly without PaaS.
         */
        public void enterOldPrivateCloudMeeting() {
            switch (updateCallback.type) {
                case UpdateHttpCallback.ACCOUNT_LOGIN:
                    String strUserName = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME");
                    String strPassWord = bundle.getString("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD");
                    if (TextUtils.isEmpty(strUserName) || TextUtils.isEmpty(strPassWord)) {
                        return;
                    }
                    isPrivateAccountLoginFinished = false;
                    AccountLoginManager.getInstance().login(strUserName, strPassWord, new PrivateLoginCallback());
                    break;
                case UpdateHttpCallback.ROOM_NUMBER_LOGIN:
                case UpdateHttpCallback.ROOM_LIST_JOIN:
                    requestEnterMeeting();
                    break;
            }
        }

        public void setUrls(String[] url) {
            // The index is reset so retries start from the first URL of the new list.
            this.urls = url;
            this.index = 0;
        }
    }

    /**
     * Holds the activity weakly and ignores every message once the activity is no longer active,
     * so late network results cannot act on a closed screen.
     */
    class UIHandler extends Handler {
        private WeakReference<LoadingActivity> weakReference;

        public UIHandler(LoadingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity context = weakReference.get();
            Log.d(TAG, "handleMessage : " + msg.what + " code:" + msg.arg1);
            if (!UiHelper.isActivityActive(context)) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_LOGIN_SUCCESS:
                    onLoginSuccess(context);
                    break;
                case HANDLER_MSG_LOGIN_FAIL:
                    finishForLoginFailResult(msg.arg1);
                    break;
                case HANDLER_MSG_CHECK_UPDATE:
                    onCheckUpdate();
                    break;
                case HANDLER_MSG_SHOW_UPDATE_DIALOG:
                    onShowUpdateDialog(msg);
                    break;
                case HANDLER_MSG_GET_ROOM_NOT_EXIT:
                    finishForEnterRoomFailResult(8450);
                    break;
                case HANDLER_MSG_ENTER_ROOM:
                    //未登录paas且开启FSP时先校验用户，否则直接进入房间
                    if (GlobalData.getLoginPass() || !ConfigChannelModel.getInstance().getFspConfigState()) {
                        requestEnterMeeting();
                    } else {
                        verityUser();
                    }
                    break;
                case HANDLER_MSG_CONFIG_CENTER_ADDRESS:
                    onConfigCenterCallback(msg);
                    break;
                case HANDLER_MSG_GET_PAAS:
                    if (!TextUtils.isEmpty(ServerConfig.getAddress("FSP_ACCESS"))) {
                        requestGetPaas();
                    } else {
                        int stringId = R.string.hst_loading_login_paas_fail;
                        ToastUtils.shortToast(stringId);
                        finishWithAnimation();
                    }
                    break;
                case HANDLER_MSG_LOGIN_PAAS:
                    requestLoginPaas(false);
                    break;
                case HANDLER_MSG_VERITY_ROOM:
                    if (!TextUtils.isEmpty(ServerConfig.getAddress("FSP_ACCESS"))) {
                        requestGetAnonymousPaas();
                    } else {
                        int stringId = R.string.hst_loading_login_paas_fail;
                        ToastUtils.shortToast(stringId);
                        finishWithAnimation();
                    }
                    break;
                case HANDLER_MSG_GET_PAAS_FAIL:
                    if (!isNumberLogin) {
                        int stringId = R.string.hst_loading_login_paas_fail;
                        ToastUtils.shortToast(stringId);
                        finishWithAnimation();
                    } else {
                        requestEnterMeeting();
                    }
                    break;
                case HANDLER_MSG_LOGIN_PAAS_FAIL:
                    int stringId = R.string.hst_loading_login_paas_fail;
                    ToastUtils.shortToast(stringId);
                    finishWithAnimation();
                    break;
                case HANDLER_MSG_ILLEGAL_CONFIGURATION_FAIL:
                    stringId = R.string.load_illegal_configuration_tip;
                    ToastUtils.shortToast(stringId);
                    finishWithAnimation();
                    break;
                default:
                    break;
            }
        }

        private void onConfigCenterCallback(Message msg) {
            // Failure on the FM server ends the login with 2001. Failure on another server marks
            // it an old private server, stores that setting, and runs the legacy update check;
            // every outcome there leads to the old private path. Success marks the server as new
            // and starts the address lookup.
            Logger.info(TAG, "ConfigCenterCallback");
            if (msg == null) {
                return;
            }
            Bundle data = msg.getData();
            boolean isSuccess = data.getBoolean("isSuccess");
            Logger.info(TAG, "ConfigCenterCallback isSuccess:" + isSuccess);
            if (!isSuccess) {
                if (ServerManager.getInstance().isCurFMServer()) {
                    sendAccountLoginFailMsg(2001);
                }else{
                    GlobalData.setIsOldPrivateServer(true);
                    ShareUtil.setShare(BaseApplication.getContext(), "server_private_setting", true);
                    CheckUpdateManager.getInstance().checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
                        @Override
                        public void checkCanceled() {
                            getServerAddressCallback.enterOldPrivateCloudMeeting();
                            Logger.info(TAG, "checkCanceled()");
                        }
                        @Override
                        public void checkFail(CheckUpdateManager.CheckUpdateState error) {
                            getServerAddressCallback.enterOldPrivateCloudMeeting();
                            Logger.info(TAG, "onCheckFail() errorCode=" + error);
                        }
                        @Override
                        public void checkSuccess(UpdateResponse updateResponse) {
                            showUpdateDialog(updateResponse);
                        }
                    });
                }
                return;
            }
            GlobalData.setIsOldPrivateServer(false);
            ShareUtil.setShare(BaseApplication.getContext(), "server_private_setting", false);
            String server = data.getString("server");
            // For a "public" answer while a non-FM server is current, the last server address is
            // added as a public cloud server.
            if ("public".equals(server) && !ServerManager.getInstance().isCurFMServer()) {
                ConfDataContainer dataContainer = ConfDataContainer.getInstance();
                LoginParam loginParam = dataContainer.getLoginInfoFromCache();
                ServerConfig.addPublicCloudServer(LoadingActivity.this, loginParam.lastServerAddr);
            }
            String address = data.getString("address");
            // The address string holds URLs separated by ';', e.g. "u1;u2" gives two URLs; they
            // are reordered by IP prefix and the first is tried, with the rest kept for retries.
            String[] split = address.split(";");
            ConfDataContainer dataContainer = ConfDataContainer.getInstance();
            LoginParam loginParam = dataContainer.getLoginInfoFromCache();
            String[] sortSplit = sortCongfigAddressByIp(loginParam.lastServerAddr, split);
            getServerAddressCallback.setUrls(sortSplit);
            new AnalysisRequest().getServerAddress(getServerAddressCallback, new ServerAddressRequestDto(), sortSplit[0]);
        }

        private void requestGetPaas() {
            new HttpRequest().getPaasAuthInfo(getPaasCallBack);
        }

        private void showUpdateDialog(UpdateResponse updateResponse) {
            // The legacy check can answer later, so the dialog is shown only if the activity is
            // still open.
            if (!LoadingActivity.this.isFinishing() && !LoadingActivity.this.isDestroyed()) {
                PrivateUpdateDialog dialog = new PrivateUpdateDialog(LoadingActivity.this.context,
                        R.style.inputRoomPasswordDialog, new PrivateUpdateDialogDismissCallback());
                dialog.setUpdateResponse(updateResponse);
                dialog.show();
            }
        }

        private void onShowUpdateDialog(Message msg) {
            UpdateResultDto updateResponse = (UpdateResultDto) msg.obj;
            PublicUpdateDialog dialog = new PublicUpdateDialog(LoadingActivity.this, R.style.inputRoomPasswordDialog);
            dialog.setDismissCallback(new PublicUpdateDialogDismissCallback());
            dialog.setUpdateResponse(updateResponse);
            dialog.show();
        }

        private void onCheckUpdate() {
            AnalysisRequest analysisRequest = new AnalysisRequest();
            // The company ID is included here, unlike the update request sent for room-number
            // joins on non-FM servers.
            UpdateRequestDto requestDto = UpdateCenterModel.getInstance().getUpdateRequestDto(GlobalData.getCompanyId());
            Logger.info(TAG, "onCheckUpdate (1035): " + requestDto.getCurversion());
            analysisRequest.getUpdateRequest(updateCallback, requestDto);
        }

        private void onLoginSuccess(LoadingActivity context) {
            // Room list caches are cleared and account login is marked before routing. Account
            // logins with login mode 1 open the stored room; link account logins with a room ID
            // enter it directly; app logins and the remaining account cases open the room list;
            // any other type stops here.
            Log.d(TAG, "onLoginSuccess..");
            RoomListManager.clearAll();
            MyRoomListManager.clearAll();
            GlobalData.setIsAccountLogin(true);
            if (context.loginType == LoadingActivity.LOGIN_TYPE_ACCOUNT) {
                //used for account
                if (HstLoginManager.getInstance().getLoginMode() == 1) {
                    startEnterRoom(HstLoginManager.getInstance().getRoomId());
                    return;
                }
            } else if (context.loginType == LoadingActivity.LOGIN_TYPE_LINK_ACCOUNT) {
                //used for account
                if (context.linkParser == null) {
                    return;
                }

                //routing by the room id
                if (context.linkParser.getRoomId() != -1) {
                    context.requestEnterMeeting();
                    return;
                }
            } else if (context.loginType != LoadingActivity.LOGIN_TYPE_APP_ACCOUNT) {
                //unsupport type
                return;
            }

            context.startRoomListActivity();
        }

        private void requestGetAnonymousPaas() {
            Logger.info(TAG, "requestGetAnonymousPaas");
            // The local user ID from the container is used both for the PaaS params (cast to int)
            // and for the anonymous auth request.
            long localUserId = ConfDataContainer.getInstance().getLocalUserId();
            PaasOnlineParam paasInfo = GlobalData.getPassInfo();
            paasInfo.setUserId((int) localUserId);
            GlobalData.setPaasInfo(paasInfo);
            new HttpRequest().getAnonymousPaasAuthInfo(localUserId, getPaasCallBack);
        }

        private String[] sortCongfigAddressByIp(String ipAddress, String[] splint) {
            if (TextUtils.isEmpty(ipAddress) || splint == null || splint.length == 0) {
                return splint;
            }
            String ipAddressFirst = ipAddress.substring(0, ipAddress.indexOf("."));
            List<String> splintList = new ArrayList<>();

            for (String url : splint) {
                if (url.contains(ipAddressFirst)) {
                    splintList.add(0, url);
                } else {
                    splintList.add(splintList.size(), url);
                }
            }
            return splintList.toArray(new String[]{});
        }

        private void finishForLoginFailResult(int code) {
            // When no toast is shown, the code is returned to the caller as the activity result
            // before closing.
            if (!showLinkedOrThirdLoginFailToast(code)) {
                setResult(code);
            }
            finishWithAnimation();
        }
    }

    /**
     * Both outcomes mark the private login finished, so cancelLogin stops waiting on it. Success
     * reports LOGIN_SUCCESS only when the private login is the only one running; otherwise the FM
     * token login chain reports success.
     */
    private class PrivateLoginCallback implements AccountLoginManager.OnLoginCallback {

        @Override
        public void onLoginFailed(int code) {
            Logger.info(TAG, "private hst_loading is fail, code = " + code);
            isPrivateAccountLoginFinished = true;
            sendAccountLoginFailMsg(code);
        }

        @Override
        public void onLoginSuccess() {
            Logger.info(TAG, "private hst_loading is success");
            isPrivateAccountLoginFinished = true;
            GlobalData.setPrivateAccountLogin(true);
            if(GlobalData.isOldPrivateServer() || ServerConfig.getAddressList("OAUTH_GET_TOKEN") == null){
                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);
            }
        }
    }
}
