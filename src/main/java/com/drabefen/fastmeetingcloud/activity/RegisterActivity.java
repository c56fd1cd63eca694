/*
 * Runs phone-number sign-up: the user requests a verification code, enters it with company and
 * nick name, and submits the registration. Clicks start network requests through HttpRequest,
 * whose callbacks only post Message codes to a weakly-referencing UIHandler, so all toasts and
 * button changes happen in handleMessage. The get-code button and the countdown share
 * timeCountdown: it stays at TIMES while idle, ticks down once a second after a code request, and
 * resetGetPasswdButton restores it. A successful registration opens RegisterCompleteActivity with
 * the trial details, phone number and entered code, then closes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.RegisterResult;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import app.analytics.agent.AnalyticsAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RegisterActivity";

    // 发送验证码请求之后的倒计时秒数
    private static final int TIMES = 60;
    // 发送倒计时的handler消息
    private static final int HANDLER_MSG_DELAY = 1;
    // 已发送验证码
    private static final int HANDLER_MSG_VERIFY_CODE = 2;
    // 注册成功
    private static final int HANDLER_MSG_REGISTER_SUCCESS = 3;
    // 注册失败
    private static final int HANLDER_MSG_REGISTER_FAIL = 4;
    // 获取验证码失败
    private static final int HANDLER_MSG_VERIFY_CODE_FAIL = 5;
    // 验证码错误消息
    private static final int HANDLER_MSG_VERIFY_CODE_ERROR = 6;
    // 号码已存在
    private static final int HANDLER_MSG_NUMBER_EXIST = 7;
    // 获取验证码网络错误
    private static final int HANDLER_MSG_GET_VERIFY_NET_ERROR = 8;
    // 注册网络错误
    private static final int HANDLER_MSG_REGISTER_NET_ERROR = 9;

    Button btnBack;
    EditText edtTxtPhoneNumber;
    TextView btnGetPassword;
    EditText edtTxtPassword;
    LinearLayout tilPassword;
    Button btnPact;
    Button btnRegister;
    EditText edtTxtCompanyName;
    EditText edtTxtNickName;

    /**
     * Captured when a request is sent, so startRegisterCompleteActivity later uses the number that
     * was submitted, not the field's current text.
     */
    private String phoneNumber;
    private String companyName;
    private String nickName;
    // 剩余倒计时
    private int timeCountdown = TIMES;

    private UIHandler handler = new UIHandler(this);

    /**
     * Moves the cursor to the end on any focus change, gained or lost; the cast means it must only
     * be attached to EditText views.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> UiHelper.setEditTextSelectionToEnd((EditText) v);

    /**
     * Reads a JSON body with "resCode" and "resMessage"; resCode 1 shows the code-sent toast,
     * anything else posts resMessage as a failure reason.
     */
    private HttpCallback getVerifyCodeCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {

            // A null response or empty body posts nothing, so the countdown already started keeps
            // running to its normal end.
            if (null == response) {
                return;
            }


            try {
                String responseStr = response.body().string();

                if (TextUtils.isEmpty(responseStr)) {
                    return;
                }

                JSONObject jsonObject = new JSONObject(responseStr);

                int resCode = jsonObject.getInt("resCode");
                String resMessage = jsonObject.getString("resMessage");
                if (resCode == 1) {
                    handler.sendEmptyMessage(HANDLER_MSG_VERIFY_CODE);
                } else {
                    sendGetVerifyCodeFailMsg(resMessage);
                }

            } catch (Exception e) {
                // Parse errors, such as a missing key, are only logged and the button is not
                // reset.
                Logger.error(TAG, e);
            }
        }

        private void sendGetVerifyCodeFailMsg(String resMessage) {
            Message msg = handler.obtainMessage();
            msg.what = HANDLER_MSG_VERIFY_CODE_FAIL;
            msg.obj = resMessage;
            handler.sendMessage(msg);
        }

        @Override
        public void fail(Call call, int errorCode) {
            // Transport failure shows a network-error toast and stops the countdown through
            // dealGetVerifyCodeNetError.
            handler.sendEmptyMessage(HANDLER_MSG_GET_VERIFY_NET_ERROR);
        }
    };

    /**
     * Runs after every edit of the phone and code fields; company and nick name are not watched,
     * and registerRequest checks them itself.
     */
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // While a countdown runs timeCountdown is below TIMES, so typing in either field
            // cannot re-enable the get-code button mid-countdown.
            if (edtTxtPhoneNumber.length() >= 6 &&
                    (timeCountdown == TIMES)) {
                btnGetPassword.setEnabled(true);
            } else {
                btnGetPassword.setEnabled(false);
            }

            // Register needs at least 6 phone characters and exactly 6 code characters, e.g.
            // "123456"; a 5- or 7-character code keeps it disabled.
            if (edtTxtPhoneNumber.length() >= 6 &&
                    (edtTxtPassword.length() == 6)) {

                btnRegister.setEnabled(true);
            } else {
                btnRegister.setEnabled(false);
            }
        }
    };

    /**
     * Static with a WeakReference so queued and delayed messages do not keep a finished activity
     * alive; once it is collected, messages are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<RegisterActivity> weakReference;

        UIHandler(RegisterActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case HANDLER_MSG_DELAY:
                    handleDelayMsg(activity);
                    break;
                case HANDLER_MSG_VERIFY_CODE:
                    ToastUtils.shortToast(R.string.hst_verifyCodeHasSend);
                    break;
                case HANDLER_MSG_REGISTER_SUCCESS:
                    activity.startRegisterCompleteActivity((RegisterResult) msg.obj);
                    break;
                case HANLDER_MSG_REGISTER_FAIL:
                    activity.resetRegisterButton();
                    ToastUtils.shortToast(activity.getString(R.string.hst_registerFail));
                    break;
                case HANDLER_MSG_VERIFY_CODE_FAIL:
                    handleVerifyCodeFailMsg(msg, activity);
                    break;
                case HANDLER_MSG_GET_VERIFY_NET_ERROR:
                    activity.dealGetVerifyCodeNetError();
                    break;
                case HANDLER_MSG_REGISTER_NET_ERROR:
                    activity.dealRegisterNetError();
                    break;
                case HANDLER_MSG_VERIFY_CODE_ERROR:
                    handleVerifyCodeErrorMsg(msg, activity);
                    break;
                case HANDLER_MSG_NUMBER_EXIST:
                    handleNumberExistMsg(msg, activity);
                    break;
                default:
                    break;

            }

        }

        /**
         * Shows the server text, or a generic unknown-error string when it is null or empty, then
         * re-enables the register button.
         */
        private void handleNumberExistMsg(Message msg, RegisterActivity activity) {
            String message = (String) msg.obj;
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(R.string.hst_uknowError);
            }
            ToastUtils.shortToast(message);
            activity.resetRegisterButton();
        }

        private void handleVerifyCodeErrorMsg(Message msg, RegisterActivity activity) {
            String message = (String) msg.obj;
            if (TextUtils.isEmpty(message)) {
                message = activity.getString(R.string.hst_uknowError);
            }
            ToastUtils.shortToast(message);
            activity.resetRegisterButton();
        }

        /**
         * Only a non-null reason resets the get-code button; with null, nothing is shown and the
         * countdown continues.
         */
        private void handleVerifyCodeFailMsg(Message msg, RegisterActivity activity) {
            Object verifyCodeFailReason = msg.obj;
            if (verifyCodeFailReason != null) {
                ToastUtils.shortToast((String) verifyCodeFailReason);
                activity.resetGetPasswdButton();
            }
        }

        /**
         * One tick per second: starting at 60 the label reads 59s, 58s … 0s, and the message after
         * the 0s tick resets the button, about 61 seconds after the request.
         */
        private void handleDelayMsg(RegisterActivity activity) {
            if (activity.timeCountdown > 0) {
                activity.timeCountdown--;
                activity.btnGetPassword.setText(activity.timeCountdown + "s");
                sendEmptyMessageDelayed(HANDLER_MSG_DELAY, 1000);
            } else {
                activity.resetGetPasswdButton();
            }
        }
    }

    /**
     * Parses the body with Gson and maps resCode: 1 is success, -999 with resMessage "success" is
     * a wrong code, any other -999 is an existing number, and any other value is a generic
     * failure.
     */
    private HttpCallback registerCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            if (null == response) {
                return;
            }

            try {

                String responseStr = response.body().string();

                // An empty body makes registerResult null, so the getResCode call throws and lands
                // in the catch, which posts the register-fail message.
                RegisterResult registerResult = new Gson().fromJson(responseStr, RegisterResult.class);

                if (registerResult.getResCode() == 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_REGISTER_SUCCESS;
                    msg.obj = registerResult;
                    handler.sendMessage(msg);
                } else if (registerResult.getResCode() == -999 && registerResult.getResMessage().equals("success")) {

                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_VERIFY_CODE_ERROR;
                    // Both -999 branches take the text from the same getVerifyCodeMsg field; a
                    // null errorInfo throws and also ends as register fail.
                    msg.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(msg);

                } else if (registerResult.getResCode() == -999) {
                    // 号码已存在
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_NUMBER_EXIST;
                    msg.obj = registerResult.getErrorInfo().getVerifyCodeMsg();
                    handler.sendMessage(msg);

                } else {
                    handler.sendEmptyMessage(HANLDER_MSG_REGISTER_FAIL);
                }

            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANLDER_MSG_REGISTER_FAIL);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            handler.sendEmptyMessage(HANDLER_MSG_REGISTER_NET_ERROR);
        }
    };

    /**
     * 处理获取验证码时的网络错误
     */
    private void dealGetVerifyCodeNetError() {
        ToastUtils.shortToast(getString(R.string.hst_netError));
        resetGetPasswdButton();
    }


    /**
     * 处理注册时的网络错误
     */
    private void dealRegisterNetError() {
        ToastUtils.shortToast(getString(R.string.hst_netError));
        resetRegisterButton();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_register);
        findView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    /**
     * Opens the agreement address configured under "registerAgreement" in whatever app handles
     * ACTION_VIEW; without such an app a toast is shown instead.
     */
    private void readArgeenment() {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ServerConfig.getAddress(this, "registerAgreement")));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_translate2, R.anim.activity_translate1);
        } catch (ActivityNotFoundException ex) {
            Logger.error(TAG, ex);
            ToastUtils.shortToast(R.string.hst_has_no_browser);
        }
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        edtTxtPhoneNumber = (EditText) findViewById(R.id.edtTxt_phone_number);
        btnGetPassword = (TextView) findViewById(R.id.btn_get_password);
        edtTxtPassword = (EditText) findViewById(R.id.edtTxt_password);
        edtTxtCompanyName = findViewById(R.id.et_company);
        edtTxtNickName = findViewById(R.id.nick_name_edittext);
        tilPassword = (LinearLayout) findViewById(R.id.til_password);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnPact = (Button) findViewById(R.id.btn_register_pact);
    }

    /**
     * Must run after findView, since it attaches listeners to the views that call looks up.
     */
    private void initData() {
        AnalyticsAgent.onEvent(this, "phone_register_load");
        btnBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGetPassword.setOnClickListener(this);
        btnPact.setOnClickListener(this);
        edtTxtPhoneNumber.addTextChangedListener(editTextWatcher);
        edtTxtPassword.addTextChangedListener(editTextWatcher);
        // 点击 editText 之后光标移到文本末尾
        edtTxtPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtPhoneNumber.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_back) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
        } else if (id == R.id.btn_register) {
            registerRequest();
            AnalyticsAgent.onEvent(this, "sign_up");
        } else if (id == R.id.btn_get_password) {
            startGetVerifyCodeRequest();
            AnalyticsAgent.onEvent(this, "phone_register_getpwd");
        } else if (id == R.id.btn_register_pact) {
            readArgeenment();
            AnalyticsAgent.onEvent(this, "phone_register_agreement");
        }
    }

    /**
     * The first tick is sent with no delay, so the label changes to 59s at once, before the
     * request is even issued.
     */
    private void startGetVerifyCodeRequest() {
        InputUtils.hideSoftInput(this, btnGetPassword);
        btnGetPassword.setEnabled(false);
        handler.sendEmptyMessage(HANDLER_MSG_DELAY);
        requestVerifyCode();
    }

    /**
     * Empty code, phone, company or nick name returns silently with no message; otherwise the
     * button is disabled and relabeled until a handler message restores it.
     */
    private void registerRequest() {

        InputUtils.hideSoftInput(this, btnRegister);

        phoneNumber = edtTxtPhoneNumber.getText().toString();

        companyName = edtTxtCompanyName.getText().toString();

        nickName = edtTxtNickName.getText().toString();

        String verifyCode = edtTxtPassword.getText().toString();

        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        if (TextUtils.isEmpty(companyName)) {
            return;
        }

        if (TextUtils.isEmpty(nickName)) {
            return;
        }


        btnRegister.setEnabled(false);
        btnRegister.setText(getString(R.string.hst_registing));

        new HttpRequest(this).registerRequest(registerCallback, phoneNumber, verifyCode, companyName, nickName);
    }

    private void requestVerifyCode() {


        phoneNumber = edtTxtPhoneNumber.getText().toString();

        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        new HttpRequest(this).getVerifyCodeRequest(getVerifyCodeCallback, phoneNumber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticks; other queued messages are ignored by the handler once the
        // weak reference is cleared.
        handler.removeMessages(HANDLER_MSG_DELAY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeat, closes the screen with its own animations
        // and consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate3, R.anim.activity_translate4);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the register button before leaving, then finishes so back does not return to the
     * filled form.
     */
    private void startRegisterCompleteActivity(RegisterResult registerResult) {

        if (null == registerResult) {
            return;
        }

        resetRegisterButton();

        Intent intent = new Intent(this, RegisterCompleteActivity.class);

        String tryoutProduct = registerResult.getProductName();

        // Without a product name the extra is omitted and the next screen keeps its layout text.
        if (!TextUtils.isEmpty(tryoutProduct)) {
            intent.putExtra("tryout_product", tryoutProduct);
        }

        registerResult.getTryDays();
        String validityPeriodMsg = registerResult.getValidityPeriodMsg();
        intent.putExtra("tryout_time", validityPeriodMsg);
        // The trial point count is sent as a string, e.g. 10 becomes "10".
        intent.putExtra("try_out_max_user", "" + registerResult.getTryPoint());

        String phoneNumber = edtTxtPassword.getText().toString();

        // The "password" extra carries the verification code text from the code field, read into
        // the local named phoneNumber.
        intent.putExtra("phoneNumber", this.phoneNumber);
        intent.putExtra("password", phoneNumber);


        startActivity(intent);
        finish();

    }

    /**
     * Removing pending ticks first keeps a queued tick from lowering timeCountdown after it is
     * reset to TIMES; the button is enabled whatever the phone field holds.
     */
    private void resetGetPasswdButton() {
        handler.removeMessages(HANDLER_MSG_DELAY);
        timeCountdown = TIMES;
        btnGetPassword.setText(getString(R.string.hst_get_password));
        btnGetPassword.setEnabled(true);
    }

    private void resetRegisterButton() {
        btnRegister.setEnabled(true);
        btnRegister.setText(getString(R.string.hst_register));
    }

}
