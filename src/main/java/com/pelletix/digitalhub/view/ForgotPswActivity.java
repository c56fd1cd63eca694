/*
 * Resets a password in three on-screen steps tracked by currentStep. Step 0 shows step1, where the
 * user enters a phone number or email, the picture captcha and the received code. Step 1 shows
 * step2 for the new password, and step 2 shows step3, a closing screen. Step 0 is checked only
 * locally. The send-code link and the final submit each go to the server through RequestManager,
 * with replies arriving in onMessageReceived keyed by method name. The captcha text loaded by
 * refreshCaptcha must match before a code is sent or step 0 passes. The radio group decides
 * whether the single input field is read as a phone number or an email.
 */
package com.pelletix.digitalhub.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CaptchaManager;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.HashMap;

public class ForgotPswActivity extends HttpActivity implements View.OnClickListener {

    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Holds 0, 1 or 2. It starts at 0 as the int default, and only goToNextStep and
     * goToPreviousStep change it.
     */
    private int currentStep;

    @BindView(R.id.step1)
    RelativeLayout step1;
    @BindView(R.id.step2)
    RelativeLayout step2;
    @BindView(R.id.step3)
    LinearLayout step3;
    @BindView(R.id.step1_btn)
    Button step1_btn;
    @BindView(R.id.step2_btn)
    Button step2_btn;
    @BindView(R.id.step3_btn)
    Button step3_btn;
    @BindView(R.id.forgotpsw_picture_code)
    EditText picture_code;
    @BindView(R.id.forgotpsw_phone)
    EditText phone;
    @BindView(R.id.forgotpsw_code)
    EditText code;
    @BindView(R.id.forgotpsw_code_image)
    ImageView code_image;

    /**
     * captchaText is what both captcha checks compare against; it is replaced together with the
     * image.
     */
    Bitmap captchaBitmap;
    String captchaText;
    /**
     * The send-code link's original colours, saved in onCreate before any request greys the link,
     * and restored when GetIdentifyCode answers.
     */
    private ColorStateList sendCodeColors;

    @BindView(R.id.resetType)
    RadioGroup resetType;

    @BindView(R.id.forgotpsw_psw)
    EditText psw;
    @BindView(R.id.forgotpsw_psw_confirm)
    EditText psw_confirm;

    /**
     * At step 0, checks account, captcha and code in that order and shows the first failure;
     * passing moves to step 1 with no request. At step 1, checks that the password is present,
     * passes FieldValidator, has a confirmation and matches it, then sends DocUpdatePsd; the move
     * to step 2 waits for the reply. At step 2 nothing happens.
     */
    private void validateAndSubmit()
    {
        if (currentStep == 0)
        {
            String account = phone.getText().toString();
            String smsCode = code.getText().toString();

            Toast toast = null;
            if (TextUtils.isEmpty(account))
            {
                phone.requestFocus();
                toast = Toast.makeText(this,
                        String.format(getString(R.string.error_field_required),
                                getString(R.string.person_detail_phone)), Toast.LENGTH_SHORT);
            }
            else if (!captchaText.toLowerCase().equals(picture_code.getText().toString().toLowerCase()))
            {
                // Reached when the lowercased captcha text and input differ; aB3x and AB3X both
                // become ab3x and pass.
                toast = Toast.makeText(this, R.string.error_invalid_picturecode, Toast.LENGTH_SHORT);
            }
            else if (TextUtils.isEmpty(smsCode))
            {
                code.requestFocus();
                toast = Toast.makeText(this,
                        String.format(getString(R.string.error_field_required),
                                        getString(R.string.edit_smscode)), Toast.LENGTH_SHORT);
            }
            else
            {
                // Success returns here. Every other branch above assigned toast, which is shown
                // after the chain.
                goToNextStep();
                return;
            }
            toast.show();
        }
        else if  (currentStep == 1)
        {
            String pass = psw.getText().toString();
            String confirm = psw_confirm.getText().toString();

            Toast toast = null;
            if (TextUtils.isEmpty(pass))
            {
                psw.requestFocus();
                toast = Toast.makeText(this,
                        String.format(getString(R.string.error_field_required),
                                getString(R.string.person_detail_password)), Toast.LENGTH_SHORT);
            }
            else if (!FieldValidator.isValidPassword(pass))
            {
                psw.requestFocus();
                toast = Toast.makeText(this, R.string.error_invalid_password, Toast.LENGTH_SHORT);
            }
            else if (TextUtils.isEmpty(confirm))
            {
                psw_confirm.requestFocus();
                toast = Toast.makeText(this,
                        String.format(getString(R.string.error_field_required),
                                getString(R.string.person_detail_password)), Toast.LENGTH_SHORT);
            }
            else if (!pass.equals(confirm))
            {
                toast = Toast.makeText(this, R.string.error_password_not_match, Toast.LENGTH_SHORT);
            }
            else
            {
                // The code and account from step 0 are sent with the new password. isEmail is
                // added only when the email radio is checked, so a phone reset sends three keys.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("password", pass);
                params.put("identifyCode", code.getText().toString());
                params.put("phoneNumber", phone.getText().toString());
                if (resetType.getCheckedRadioButtonId() != R.id.phone)
                {
                    params.put("isEmail", "1");
                }


                // The progress indicator is dismissed when the DocUpdatePsd reply arrives.
                showProgress();
                RequestManager.httpContentCall(this, new MultiItemRequestBean(params), new BaseResponseBean(), "DocUpdatePsd");
                return;
            }
            toast.show();
        }
    }

    /**
     * Reads the current bitmap and text from the CaptchaManager instance. Called at start and
     * whenever the image is tapped.
     */
    private void refreshCaptcha()
    {
        captchaBitmap = CaptchaManager.getInstance().getBitmap();
        captchaText = CaptchaManager.getInstance().getCaptchaText();
        code_image.setImageBitmap(captchaBitmap);
    }

    /**
     * Moves from step 0 to 1 and from 1 to 2, showing the matching layout; at 2 nothing changes.
     */
    private void goToNextStep()
    {
        if (currentStep == 0)
        {
            showStep(step2);
            currentStep = 1;
        }
        else if (currentStep == 1)
        {
            showStep(step3);
            currentStep = 2;
        }
    }

    /**
     * Reverse of goToNextStep: moves 2 to 1 and 1 to 0; at 0 nothing changes.
     */
    private void goToPreviousStep()
    {
        if (currentStep == 2)
        {
            showStep(step2);
            currentStep = 1;
        }
        else if (currentStep == 1)
        {
            showStep(step1);
            currentStep = 0;
        }
    }

    /**
     * Hides all three layouts before showing the one given, so exactly one is visible.
     */
    private void showStep(View layout)
    {
        step1.setVisibility(View.GONE);
        step2.setVisibility(View.GONE);
        step3.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * A GetIdentifyCode reply, whatever its outcome, re-enables the send-code link and restores
     * its colours so the user can ask again. A DocUpdatePsd reply dismisses the progress
     * indicator. Body code "200" clears the code field and advances to step 2, while a body error
     * or transport failure shows the message through both showError and a toast. Every message is
     * reported as consumed.
     */
    @Override
    public boolean onMessageReceived(Message msg) {
        if (super.onMessageReceived(msg))
            return true;
        BaseResponse response = HttpActivity.extractResponse(msg);

        if ("GetIdentifyCode".equals(response.getMethodName()))
        {
            sendCode.setEnabled(true);
            sendCode.setTextColor(sendCodeColors);
            return true;
        }

        if ("DocUpdatePsd".equals(response.getMethodName()))
        {
            dismissProgress();
            Toast msgBox;
            if (response.getReturnCode() == 200)
            {
                BaseResponseBean resultBean = (BaseResponseBean)response.getObjResponse();
                if(resultBean.getCode().equals("200"))			// 成功
                {
                    code.setText("");
                    goToNextStep();
                    return true;
                }
                else
                {
                    showError(resultBean.getError_description());
                    msgBox = Toast.makeText(this, resultBean.getError_description(), Toast.LENGTH_SHORT);
                    msgBox.show();
                }
            }
            else
            {	// 服务器、网络异常
                showError(response.getErrorDetail().getMessage());
                msgBox = Toast.makeText(this, response.getErrorDetail().getMessage(), Toast.LENGTH_SHORT);
                msgBox.show();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v)
    {
        Toast msgBox;
        String account;
        switch (v.getId()){


            case R.id.step1_btn:
            case R.id.step2_btn:
                validateAndSubmit();
                break;
            case R.id.forgotpsw_code_image:
                refreshCaptcha();
                break;
            // The break inside each success branch leaves the switch before msgBox.show(), which
            // only runs after a validation failure has assigned msgBox. Phone mode checks the
            // account with isValidPhone. Email mode checks it with isValidEmail and adds isEmail
            // "1". Both send the account under phoneNumber.
            case R.id.sendCode:
                account= phone.getText().toString();
                if (resetType.getCheckedRadioButtonId() == R.id.phone) {

                    if (TextUtils.isEmpty(account)) {
                        phone.requestFocus();
                        msgBox = Toast.makeText(this,
                                String.format(getString(R.string.error_field_required),
                                        getString(R.string.person_detail_phone)), Toast.LENGTH_SHORT);
                    } else if (!FieldValidator.isValidPhone(account)) {
                        phone.requestFocus();
                        msgBox = Toast.makeText(this, R.string.error_invalid_phone, Toast.LENGTH_SHORT);
                    } else if (!captchaText.toLowerCase().equals(picture_code.getText().toString().toLowerCase())) {
                        msgBox = Toast.makeText(this, R.string.error_invalid_picturecode, Toast.LENGTH_SHORT);
                    } else {
                        // Greyed and disabled so it cannot be tapped again while the request is
                        // pending.
                        sendCode.setEnabled(false);
                        sendCode.setTextColor(getResources().getColor(R.color.color_8b8b8b));

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("phoneNumber", account);
                        MultiItemRequestBean rsBean = new MultiItemRequestBean(params);
                        RequestManager.httpContentCallPost(this, rsBean, new BaseResponseBean(), "GetIdentifyCode");
                        break;

                    }
                    msgBox.show();
                } else {
                    if (TextUtils.isEmpty(account)) {
                        phone.requestFocus();
                        msgBox = Toast.makeText(this,
                                String.format(getString(R.string.error_field_required),
                                        getString(R.string.person_detail_email)), Toast.LENGTH_SHORT);
                    } else if (!FieldValidator.isValidEmail(account)) {
                        phone.requestFocus();
                        msgBox = Toast.makeText(this, R.string.error_invalid_email, Toast.LENGTH_SHORT);
                    } else if (!captchaText.toLowerCase().equals(picture_code.getText().toString().toLowerCase())) {
                        msgBox = Toast.makeText(this, R.string.error_invalid_picturecode, Toast.LENGTH_SHORT);
                    } else {
                        sendCode.setEnabled(false);
                        sendCode.setTextColor(getResources().getColor(R.color.color_8b8b8b));

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("phoneNumber", account);
                        params.put("isEmail", "1");
                        MultiItemRequestBean rsBean = new MultiItemRequestBean(params);
                        RequestManager.httpContentCallPost(this, rsBean, new BaseResponseBean(), "GetIdentifyCode");
                        break;
                    }
                    msgBox.show();
                }break;
            // Back and the step-three button both just close the screen.
            case R.id.iv_back:
            case R.id.step3_btn:
                finish();
                return;
        }}


    /**
     * refreshCaptcha runs here so captchaText is set before any check reads it, and the link
     * colours are saved while the link still has its initial look.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forgot_psw);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_forgot_password);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.icon_back_blue);

        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init(); //修改状态栏字体颜色
        refreshCaptcha();
        sendCodeColors = sendCode.getTextColors();

        step1_btn.setOnClickListener(this);
        step2_btn.setOnClickListener(this);
        step3_btn.setOnClickListener(this);
        code_image.setOnClickListener(this);

        sendCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Switching mode clears the field and swaps its hint and keyboard type, so a phone number
        // is not carried over as an email or the reverse. The same field and the phoneNumber key
        // serve both modes.
        resetType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId)
                {
                    case R.id.email:
                        System.out.println("************* reset password by email :" + ForgotPswActivity.this.resetType.getCheckedRadioButtonId() + ", " + R.id.email);

                        ForgotPswActivity.this.phone.setText("");
                        ForgotPswActivity.this.phone.setHint(R.string.edit_email_hint);
                        ForgotPswActivity.this.phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case R.id.phone:
                        System.out.println("************* reset password by phone :" + ForgotPswActivity.this.resetType.getCheckedRadioButtonId() + ", " + R.id.phone);

                        ForgotPswActivity.this.phone.setText("");
                        ForgotPswActivity.this.phone.setHint(R.string.edit_phone_hint);
                        ForgotPswActivity.this.phone.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                }
            }
        });
    }

    /**
     * Home leaves the screen from step 0 or 2. At step 1 it returns to step 0, where the entered
     * account and code are still in their fields.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:

                if( currentStep == 0 || currentStep == 2)
                    onBackPressed();
                else if(currentStep == 1)
                    goToPreviousStep();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
