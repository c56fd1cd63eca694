/*
 * Changes the user's phone number in two steps, guarded by a captcha drawn on the device. The
 * sendCode view requests an SMS code through GetIdentifyCode once the number is non-empty, passes
 * FieldValidator and the typed captcha matches. Submitting then checks that the phone is
 * non-empty, the captcha and the SMS code, and sends docupdatephonenumber with the profile UUID.
 * Replies come back through handleMessage, which on success stores the new number in ProfileModel
 * and calls onUpdateSuccess. captchaCode is shared by both checks and is replaced whenever the
 * captcha image is tapped.
 */
package com.pelletix.digitalhub.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CaptchaManager;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.HashMap;

public class EditPhoneActivity extends EditBaseActivity implements View.OnClickListener{
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.sendCode)
    TextView sendCode;
    @BindView(R.id.edit_phone_btn)
    Button doneBtn;
    @BindView(R.id.textView)
    TextView textView;

    @BindView(R.id.edit_picture_code)
    EditText picture_code;
    @BindView(R.id.edit_code_image)
    ImageView code_image;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Text of the captcha shown in code_image. Both the send-code and submit paths compare it to
     * picture_code ignoring case, so loadCaptcha must set it before any click.
     */
    String captchaCode;
    Bitmap captchaBitmap;

    /**
     * Checks run in order and stop at the first failure with a toast: empty phone, then captcha
     * mismatch, then empty SMS code. With captchaCode "aB3x", the input "AB3X" passes, since both
     * lower-case to "ab3x". Only emptiness of the phone is checked here; the format check lives in
     * the send-code path.
     */
    private void submitPhoneChange() {
        String phone = editPhone.getText().toString();
        String code = editCode.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, String.format(getString(R.string.error_field_required), getString(R.string.person_detail_phone)), Toast.LENGTH_SHORT).show();
            editPhone.requestFocus();
            return;
        }
        if(!captchaCode.toLowerCase().equals(picture_code.getText().toString().toLowerCase())) {
            Toast.makeText(this, R.string.error_invalid_picturecode, Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(code)) {
            Toast.makeText(this, String.format(getString(R.string.error_field_required), getString(R.string.edit_smscode)), Toast.LENGTH_SHORT).show();
            editCode.requestFocus();
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phone);
        map.put("identifyCode", code);

        showProgress();
        // The profile UUID is sent alongside the map. The number is saved locally only after a
        // successful reply.
        RequestManager.httpContentCall(this, new MultiItemRequestBean(ProfileModel.getProfileData().getUuid(), map), new BaseResponseBean(), "docupdatephonenumber");

    }

    /**
     * Replaces the displayed captcha and the expected code together. Tapping code_image calls this
     * again, so a previously typed captcha stops matching.
     */
    private void loadCaptcha() {
        captchaBitmap = CaptchaManager.getInstance().createBitmap();
        captchaCode = CaptchaManager.getInstance().getCode();
        code_image.setImageBitmap(captchaBitmap);
    }

    /**
     * Returns true for every message, and ignores replies for any other method name.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        }
        BaseResponse response = HttpActivity.extractResponse(msg);
        // The phone-update and GetIdentifyCode replies are handled here.
        if ("docupdatephonenumber".equals(response.getMethodName())) {
            dismissProgress();

            if (response.getReturnCode() == 200) {
                BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
                if (bean.getCode().equals("200")) {
                    ProfileModel.getProfileData().setPhoneNumber(editPhone.getText().toString());
                    onUpdateSuccess();
                    return true;
                } else {
                    logHttpError(bean.getError_description());
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        } else if ("GetIdentifyCode".equals(response.getMethodName())) {
            // Re-enabled before the result is checked, so a failed request can be retried.
            sendCode.setEnabled(true);
            if (response.getReturnCode() == 200) {
                BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
                if (!bean.getCode().equals("200")) {
                    logHttpError(bean.getError_description());
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit_code_image:
                loadCaptcha();
                break;
            case R.id.sendCode:
                // Checks in order: empty number, then the FieldValidator format, then the captcha.
                // Only when all of them pass is the SMS request sent.
                String phone = editPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    editPhone.requestFocus();
                    Toast.makeText(this, String.format(getString(R.string.error_field_required), getString(R.string.person_detail_phone)), Toast.LENGTH_SHORT).show();
                } else if (!FieldValidator.isPhoneNumber(phone)) {
                    editPhone.requestFocus();
                    Toast.makeText(this, R.string.error_invalid_phone, Toast.LENGTH_SHORT).show();
                } else {
                    if(captchaCode.toLowerCase().equals(picture_code.getText().toString().toLowerCase())) {
                        // Disabled to block repeat requests; enabled again when the reply
                        // arrives.
                        sendCode.setEnabled(false);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("phoneNumber", phone);

                        RequestManager.httpContentCallPost(this, new MultiItemRequestBean(map), new BaseResponseBean(), "GetIdentifyCode");
                    } else {
                        Toast.makeText(this, R.string.error_invalid_picturecode, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.edit_phone_btn:
                submitPhoneChange();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_phone);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_edit_phone);

        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();

        // Runs before any click listener is attached, so captchaCode is set before either captcha
        // check can run.
        loadCaptcha();
        doneBtn.setOnClickListener(this);
        code_image.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // The caller's "extra" value is put into edit_phone_describe and the result is rendered as
        // HTML.
        String text = String.format(getString(R.string.edit_phone_describe), getIntent().getStringExtra("extra"));
        textView.setText(Html.fromHtml(text));
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item runs the same checks as the done button.
            submitPhoneChange();
        }

        return super.onOptionsItemSelected(item);
    }

}
