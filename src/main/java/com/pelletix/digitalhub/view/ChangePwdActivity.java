/*
 * Password change screen. onClick checks the three fields locally, then posts "DocUpdatePsd" with
 * the old password, the new password and the profile's user guid. onMessageReceived matches the
 * reply by that method name and hides the progress dialog that onClick showed. On HTTP 200 with
 * body code "200" it toasts success and goes back; otherwise it toasts the server's or transport's
 * error. Views and click listeners are wired in onCreate before super.onCreate runs.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.HashMap;

public class ChangePwdActivity extends HttpActivity implements View.OnClickListener{

    @BindView(R.id.changepassword_current)
    TextView currentPwd;
    @BindView(R.id.changepassword_new)
    TextView newPwd;
    @BindView(R.id.changepassword_repeat)
    TextView repeatPwd;
    @BindView(R.id.changepassword_btn)
    Button changeBtn;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public boolean onMessageReceived(Message msg) {

        // Every message is extracted. Replies for other method names fall through and are still
        // reported as handled.
        BaseResponse baseResponse = extractResponse(msg);
        if("DocUpdatePsd".equals(baseResponse.getMethodName())){
            dismissProgress();
            // There are two levels of success, the HTTP return code and then the body's code
            // string. For example, HTTP 200 with body code "401" toasts error_description and
            // keeps the screen open.
            if(baseResponse.getReturnCode() == 200) {
                BaseResponseBean responseBean = (BaseResponseBean) baseResponse.getObjResponse();
                if(responseBean.getCode().equals("200")){
                    Toast.makeText(this,"密码修改成功", Toast.LENGTH_SHORT).show();
                    // On success the screen closes and returns to the previous one.
                    onBackPressed();
                    return true;
                }

                Toast.makeText(this, responseBean.getError_description(), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(this, baseResponse.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.changepassword_btn:
                String currentPassword = currentPwd.getText().toString();
                String newPassword = newPwd.getText().toString();
                String repeatPassword = repeatPwd.getText().toString();
                // Any empty field stops here, before the password rules are checked.
                if(TextUtils.isEmpty(currentPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)){
                    Toast.makeText(this, R.string.changepassword_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The -1 is never shown, because every path that reaches the toast below assigns a
                // real resource id.
                int resId = -1;
                // Validity is checked before matching. So an invalid new password reports
                // error_invalid_password even when the repeat also differs.
                if(FieldValidator.isValidPassword(newPassword)){
                    if(newPassword.equals(repeatPassword)){
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("oldPsd",currentPassword);
                        map.put("newPsd",newPassword);
                        map.put("userGuid", ProfileModel.getProfileData().getUuid());
                        showProgress();
                        RequestManager.httpContentCallPost(this, new MultiItemRequestBean(map),new BaseResponseBean(),"DocUpdatePsd");
                        // The return skips the error toast after the request is sent.
                        return;
                    }else{
                        resId =  R.string.error_password_not_match;
                    }
                }else{
                    resId = R.string.error_invalid_password;
                }
                Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)     //状态栏颜色
                .statusBarDarkFont(true)                    //状态栏字体和图标是深色
                .init();
        toolbar.setTitle(R.string.changepassword_title);
        // Making the toolbar the action bar lets its Up arrow reach onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);
        ivBack.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        // super.onCreate runs last, after views are bound and listeners attached.
        super.onCreate(savedInstanceState);
    }
}
