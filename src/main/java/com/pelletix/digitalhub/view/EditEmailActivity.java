/*
 * Screen for editing the user's email, filled from the "extra" intent string. tv_complete and the
 * menu apply the same checks: an empty field toasts "field required", and an address that fails
 * FieldValidator.isValidEmail toasts "invalid email". A valid address goes to bindVirtualEmail
 * when virtualEmailEnabled is set. From the complete button only, skipServerUpdate hands it to
 * deliverResult without a request. Otherwise it is sent as "docupdateemail". On a fully successful
 * reply, onMessageReceived stores the address in ProfileModel, calls ApplicationData.saveData and
 * finishes through finishWithResult.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.HashMap;

public class EditEmailActivity extends EditBaseActivity {

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public boolean onMessageReceived(Message msg) {
        if(super.onMessageReceived(msg)){
            return true;
        }
        BaseResponse baseResponse = extractResponse(msg);
        // The method name is compared case-sensitively, so it must match the lowercase string
        // passed when the request is sent.
        if("docupdateemail".equals(baseResponse.getMethodName())){
            dismissProgress();
            if(baseResponse.getReturnCode() == 200) {
                BaseResponseBean responseBean = (BaseResponseBean) baseResponse.getObjResponse();
                if(responseBean.getCode().equals("200")){
                    ProfileModel.getProfileData().setEmail(editText.getText().toString());
                    // saveData runs after setEmail, so the data it saves already holds the new
                    // address.
                    ApplicationData.getInstance().saveData();
                    finishWithResult();
                    return true;
                }
                // Failures are only logged. The progress dialog is already dismissed, so the user
                // can try again.
                logHttpError(responseBean.getError_description());
            }else{
                logHttpError(baseResponse.getErrorDetail().getErrorMessage());
            }

        }
        return true;
    }

    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_complete:
                String errorMessage = null;
                if (this.editText.getText().length() <= 0) {
                    // The required-field format string is filled with the email label. For
                    // example, a format of "%s is required" yields that label followed by the rest
                    // of the sentence.
                    errorMessage = String.format(getString(R.string.error_field_required), getString(R.string.person_detail_email));

                } else if (FieldValidator.isValidEmail(this.editText.getText().toString())) {
                    // The virtual-email flag is checked before skipServerUpdate, so it wins when
                    // both are set.
                    if (this.virtualEmailEnabled) {
                        this.bindVirtualEmail(this.editText.getText().toString(), null);
                        return;
                    }
                    // Returns the address without a request or a progress dialog.
                    if (skipServerUpdate) {
                        deliverResult(editText.getText().toString(), null);
                        return;
                    }
                    showProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userGuid", ProfileModel.getProfileData().getUuid());
                    map.put("email", editText.getText().toString());
                    // This path uses httpContentCall rather than the httpContentCallPost variant
                    // used by the other edit screens.
                    RequestManager.httpContentCall(this,new MultiItemRequestBean(map),new BaseResponseBean(),"docupdateemail");
                } else {
                    errorMessage = getString(R.string.error_invalid_email);
                }
                // errorMessage stays null on the request and early-return paths, so a toast
                // appears only for the two validation failures.
                if (errorMessage != null)
                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_email);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_edit_email);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)     //状态栏颜色
                .statusBarDarkFont(true)                    //状态栏字体和图标是深色
                .init();
        editText.addTextChangedListener(new TextWatcher() {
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

        editText.setText(getIntent().getStringExtra("extra"));
    }

    /**
     * Validation runs before the item id is checked. So with an empty or invalid field, any menu
     * item, including Up, shows the error toast before super handles it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String errorMessage = null;
        if (editText.getText().length() <= 0) {
            errorMessage = String.format(getString(R.string.error_field_required), getString(R.string.person_detail_email));
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        else if (FieldValidator.isValidEmail(editText.getText().toString())){
            if (item.getItemId() == R.id.action_settings) {
                // Unlike onClick, this path does not consult skipServerUpdate. A valid address
                // either binds a virtual email or is sent to the server.
                if (this.virtualEmailEnabled) {
                    this.bindVirtualEmail(this.editText.getText().toString(), null);
                }else {
                    showProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userGuid", ProfileModel.getProfileData().getUuid());
                    map.put("email", editText.getText().toString());
                    RequestManager.httpContentCall(this,new MultiItemRequestBean(map),new BaseResponseBean(),"docupdateemail");
                }
            }
        }else {
            errorMessage = getString(R.string.error_invalid_email);
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

}
