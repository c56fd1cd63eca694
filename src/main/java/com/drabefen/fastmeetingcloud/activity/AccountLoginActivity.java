/*
 * Presents the account login screen and hands the actual login to LoadingActivity. onCreate binds
 * views, attaches the click, text and focus listeners, and fills the fields with the last saved
 * account and password. It then starts a login at once when the stored login parameters say the
 * last meeting exit was not normal. Every LoadingActivity launch uses request code 0, and
 * onActivityResult turns failure result codes into toasts. QQ login goes through the Tencent SDK,
 * whose onComplete puts the openid and token in GlobalData before opening LoadingActivity. The
 * current server decides where credentials are stored, which controls show and how long input may
 * be.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.domain.QQLoginResponse;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.NetworkXML;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import app.analytics.agent.AnalyticsAgent;

/**
 * @Description: 账号登录界面
 */
public class AccountLoginActivity extends LinkEnterFinishActivity implements IUiListener {
    private static final String TAG = "AccountLogin2Activity";
    /**
     * Preference file and keys used only when the current server is the FM server; other servers
     * store credentials through AccountLoginManager.
     */
    private static final String SHARED_PREFERENCES_NAME = "ACCOUNT_PASSWORD";
    private static final String SHARED_PREFERENCES_EDITOR_ACCOUNT = "ACCOUNT";
    private static final String SHARED_PREFERENCES_EDITOR_PASSWORD = "PASSWORD";
    /**
     * Request code for both the account and the QQ launches of LoadingActivity; onActivityResult
     * maps its non-cancel result codes to toast messages.
     */
    private final static int ACTIVITY_RESULT_REQUEST_CODE = 0;
    Button btnBack;
    EditText edtTxtUsername;
    EditText edtTxtPassword;
    Button btnLogin;
    Button btnForgetPwdAccount;
    ImageButton ibQQLogin;
    ImageButton ibWXLogin;
    LinearLayout otherWayLoginContainer;
    Button btnApplyAccount;
    ImageView ivSetting;
    ImageView ivLogo;

    /**
     * Created in initData, so the register click works only after initData has run in onCreate.
     */
    private RegisterTipDialog registerTipDialog;
    /**
     * Every clickable view on this screen shares this one listener, which branches on the clicked
     * view's id.
     */
    private NoRepeatClickListener noRepeatClickListener = new NoRepeatClickListener() {

        @Override
        protected void onNoRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.btn_register:
                    AnalyticsAgent.onEvent(AccountLoginActivity.this, "login_register");
                    registerTipDialog.show();
                    break;
                case R.id.btn_login:
                    AnalyticsAgent.onEvent(AccountLoginActivity.this, "login_login");
                    // Marks the exit as normal before a manual login, so dealCrashLogin returns
                    // early on a later onCreate while this flag stays true.
                    WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
                    startLogin();
                    break;
                case R.id.btn_back:
                    // The on-screen back button opens IssueActivity and finishes this screen,
                    // while the hardware back key in onKeyDown only finishes it.
                    startIssueActivity();
                    overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                    break;
                case R.id.btn_forget_password_account:// 跳转到忘记密码页面
                    AnalyticsAgent.onEvent(AccountLoginActivity.this, "login_forget");
                    forgetPwdAccount();
                    break;
                case R.id.ib_qq_login:
                    // 点击QQ登录
                    AnalyticsAgent.onEvent(AccountLoginActivity.this, "hst_login_qq");
                    doQQLogin();
                    break;
                case R.id.ib_wx_login:
                    // 点击微信登录
                    AnalyticsAgent.onEvent(AccountLoginActivity.this, "hst_login_wechat");
                    doWXLogin();
                    break;
                case R.id.iv_title_setting:
                    startSettingActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断是否是正常退出：
     * 1、如果不是正常退出，直接自动登录；
     * 2、如果是正常退出，则不需要自动登录
     */
    private void dealCrashLogin() {
        boolean exitNormal = ConfConfig.getInstance().readLoginParam().exitNormalOnMeetingRoom;
        // When the last exit was not normal, startLogin runs with whatever getAccountPassword just
        // put in the fields, and it still returns early if either field is empty.
        if (exitNormal) {
            return;
        }
        // 如果是异常退出直接登录
        startLogin();
    }

    private void doQQLogin() {
        Tencent tencent = getTencent();
        // A device without SSO support only gets a toast and no login is started.
        if (!tencent.isSupportSSOLogin(this)) {
            ToastUtils.shortToast(R.string.hst_un_enable_qq);
            return;
        }
        // Login starts only when there is no valid session, and with a valid session the click
        // does nothing; the button stays disabled until onComplete, onCancel or onError enables it
        // again.
        if (!tencent.isSessionValid()) {
            ibQQLogin.setEnabled(false);
            tencent.login(AccountLoginActivity.this, "all", this);
        }
    }

    private void doWXLogin() {
    }

    /**
     * 查找控件
     */
    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        edtTxtUsername = findViewById(R.id.edtTxt_account);
        edtTxtPassword = findViewById(R.id.edtTxt_password);
        btnLogin = findViewById(R.id.btn_login);
        btnForgetPwdAccount = findViewById(R.id.btn_forget_password_account);
        ibQQLogin = findViewById(R.id.ib_qq_login);
        ibWXLogin = findViewById(R.id.ib_wx_login);
        btnApplyAccount = findViewById(R.id.btn_register);
        otherWayLoginContainer = findViewById(R.id.other_login_container);
        ivSetting = findViewById(R.id.iv_title_setting);
        ivLogo = findViewById(R.id.iv_login_logo);
    }

    /**
     * 启动浏览器，访问忘记密码界面
     */
    private void forgetPwdAccount() {
        try {
            // The URL comes from NetworkXML; a device with no app for ACTION_VIEW throws
            // ActivityNotFoundException, which is logged and shown as a toast.
            Uri uri = Uri.parse(NetworkXML.getFindAccountUrl(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }

    /**
     * 设置上次输入的账号密码
     */
    private void getAccountPassword() {
        // FM server credentials live in this activity's SharedPreferences and others in
        // AccountLoginManager; saveAccountPassword uses the same split, so a read finds what the
        // last save for that server type stored.
        if (ServerManager.getInstance().isCurFMServer()) {
            getFmAccountPassword();
        } else {
            getPrivateAccountPassword();
        }
    }

    private void getFmAccountPassword() {
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        String account = preferences.getString(SHARED_PREFERENCES_EDITOR_ACCOUNT, null);
        String password = preferences.getString(SHARED_PREFERENCES_EDITOR_PASSWORD, null);
        // Fields are filled only when both values are saved; if either is missing, both fields
        // keep their current text.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        edtTxtUsername.setText(account);
        edtTxtPassword.setText(password);
    }

    private void getPrivateAccountPassword() {
        // Index 0 is the user name and index 1 the password, and both are set into the fields as
        // returned.
        String[] accountAndPassword = AccountLoginManager.getInstance().getLastUserNameAndPassword();
        edtTxtUsername.setText(accountAndPassword[0]);
        edtTxtPassword.setText(accountAndPassword[1]);
    }

    private Tencent tencent;

    /**
     * Creates the Tencent instance on the first QQ login and reuses the same one afterwards.
     */
    private Tencent getTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    /**
     * 初始化界面及一些监听事件
     */
    private void initData() {
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);

        btnApplyAccount.setOnClickListener(noRepeatClickListener);
        btnLogin.setOnClickListener(noRepeatClickListener);
        btnBack.setOnClickListener(noRepeatClickListener);
        btnForgetPwdAccount.setOnClickListener(noRepeatClickListener);
        ibQQLogin.setOnClickListener(noRepeatClickListener);
        ibWXLogin.setOnClickListener(noRepeatClickListener);

        // Both fields share inputWatcher so the login button follows both lengths; only the user
        // name field also gets a DropTextWatcher.
        edtTxtUsername.addTextChangedListener(inputWatcher);
        edtTxtUsername.addTextChangedListener(new DropTextWatcher(edtTxtUsername));
        edtTxtPassword.addTextChangedListener(inputWatcher);
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtUsername.setOnFocusChangeListener(focusChangeListener);
        ivSetting.setOnClickListener(noRepeatClickListener);
        AnalyticsAgent.onEvent(this, "login_load");
    }

    /**
     * 账号和密码输入框的输入框监听
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        // 焦点变化时，将光标移到编辑框的最后
        EditText currentEditText = (EditText) v;
        // Moves the cursor to the end of the field whenever either field gains or loses focus.
        UiHelper.setEditTextSelectionToEnd(currentEditText);

    };
    /**
     * 账号和密码输入框的监听
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // The login button is enabled only when both fields hold at least one character; for
            // example, user name "a" with an empty password leaves it disabled.
            boolean isUsernameRegular = edtTxtUsername.length() < 1 ? false : true;
            boolean isPasswordRegular = edtTxtPassword.length() < 1 ? false : true;
            if (isUsernameRegular && isPasswordRegular) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 保存用户名和密码
     *
     * @param account
     * @param password
     */
    private void saveAccountPassword(String account, String password) {
        if (ServerManager.getInstance().isCurFMServer()) {
            saveFmAccountAndPassword(account, password);
        } else {
            AccountLoginManager.getInstance().saveUserNameAndPassword(account, password);
        }
    }

    private void saveFmAccountAndPassword(String account, String password) {
        // An empty account or password is not saved, leaving any earlier pair in the preferences.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SHARED_PREFERENCES_EDITOR_ACCOUNT, account);
        editor.putString(SHARED_PREFERENCES_EDITOR_PASSWORD, password);
        // apply commits the edit in the background without blocking the UI thread.
        editor.apply();
    }

    /**
     * 打开 IssueActivity 并关闭当前界面
     */
    private void startIssueActivity() {
        Intent intent = new Intent();
        intent.setClass(this, IssueActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * 进行账号登录,跳转到Loading界面
     */
    private void startLogin() {
        String account = edtTxtUsername.getText().toString();
        String password = edtTxtPassword.getText().toString();
        // Either field empty means no login; this also stops dealCrashLogin from launching
        // anything when nothing was restored.
        if (account.isEmpty() || password.isEmpty()) {
            return;
        }

        // Without a network only a toast is shown, so nothing is launched and the credentials are
        // not saved.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
            return;
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        // The action string tells the launched LoadingActivity which login to run, and the two
        // extras carry the entered credentials.
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", account);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        // The credentials are saved right after the launch, before the login result is known, so a
        // login that later fails still replaces the stored pair.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        // 开始登录，把用户名密码保存
        saveAccountPassword(account, password);
    }

    private void startSettingActivity() {
        Intent settingIntent = new Intent(this, SettingActivity.class);
        startActivity(settingIntent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 400 and 8449 show the check-input toast whatever the request code. Other
        // results for request 0 go through ProtocolError.switchResult, and RESULT_CANCELED shows
        // nothing.
        if (resultCode == 400
                || resultCode == 8449) {
            String msgString = getString(R.string.hst_checkInput);
            ToastUtils.shortToast(msgString);
        } else if (requestCode == ACTIVITY_RESULT_REQUEST_CODE) {
            if (resultCode != RESULT_CANCELED) {
                String msgString = ProtocolError.switchResult(this, resultCode);
                ToastUtils.shortToast(msgString);
            }
        }
        // QQ 登录结果
        if (requestCode == 11101) {
            // Results for request code 11101 also go to the Tencent SDK, which then calls
            // onComplete, onCancel or onError on this activity.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onCancel() {
        Logger.info(TAG, "onCancel");
        // Enables the QQ button again, since doQQLogin disabled it while the SDK login ran.
        ibQQLogin.setEnabled(true);
    }

    @Override
    public void onComplete(Object o) {
        Logger.info(TAG, "onComplete");
        // The SDK result is parsed as JSON from its toString into QQLoginResponse, and only openid
        // and access_token are used.
        QQLoginResponse response = new Gson().fromJson(o.toString(), QQLoginResponse.class);
        String openId = response.getOpenid();
        String token = response.getAccess_token();

        // 将openId和token存下来
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setOpenId(openId);
        loginResponse.setToken(token);
        loginResponse.setType(LoginResponse.LoginType.QQ);

        // The login data travels through GlobalData and not through intent extras; the
        // INTENT_QQ_WX_LOGIN launch below carries no extras.
        GlobalData.setBindingLoginResponse(loginResponse);

        // 开启Loading页面去进行第三方（QQ，微信）的登录
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_QQ_WX_LOGIN");
        startActivityForResult(intent, ACTIVITY_RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        ibQQLogin.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones use the portrait layout and other devices the landscape one; both must hold every
        // id that findView looks up.
        ScreenUtils.setContentViewWithOrientation(this,
                ScreenUtils.isPhone() ? R.layout.hst_activity_account_login : R.layout.hst_activity_account_login_land);

        // Order matters here. Views are bound before listeners are added, and listeners are added
        // before getAccountPassword sets text, so the login button state follows the restored
        // values. dealCrashLogin runs last because startLogin reads those fields.
        findView();
        initData();
        getAccountPassword();
        dealCrashLogin();

        new PhoneInfoUtils(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(UiError uiError) {
        Logger.info(TAG, "onError"
                + " msg:" + uiError.errorMessage
                + " code:" + uiError.errorCode);
        ibQQLogin.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press, not a repeat, marks a normal exit, finishes without opening
        // IssueActivity, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            finish();
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        AnalyticsAgent.onResume(this);
        // Enables the WeChat button again if it was left disabled.
        if (!ibWXLogin.isEnabled()) {
            ibWXLogin.setEnabled(true);
        }

        // 可能执行过Paas登录，关闭掉
        InstantMeetingModel.getInstance().logoutPaas();
        // 重置登录通过标志
        GlobalData.setLoginPass(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Non-FM servers hide the other-login row and the forget-password and register buttons,
        // and allow up to 256 characters per field. The FM server shows them and limits each field
        // to 32 characters.
        if (!ServerManager.getInstance().isCurFMServer()) {
            otherWayLoginContainer.setVisibility(View.INVISIBLE);
            btnForgetPwdAccount.setVisibility(View.INVISIBLE);
            btnApplyAccount.setVisibility(View.INVISIBLE);
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        } else {
            otherWayLoginContainer.setVisibility(View.VISIBLE);
            btnForgetPwdAccount.setVisibility(View.VISIBLE);
            btnApplyAccount.setVisibility(View.VISIBLE);
            edtTxtUsername.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        }

        // This runs after either branch, so the other-login row and the forget-password and
        // register buttons end up INVISIBLE on every server. The logo is always the neutral
        // drawable, and only the length limits differ by server.
        otherWayLoginContainer.setVisibility(View.INVISIBLE);
        btnForgetPwdAccount.setVisibility(View.INVISIBLE);
        ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.hst_neutral_login_logo));
        btnApplyAccount.setVisibility(View.INVISIBLE);
    }

}
