/*
 * Screen for editing the user's display name, filled from the "extra" intent string. Both
 * tv_complete and the action_settings menu item post
 * "PEUpdateDisplayName/Post_UpdateDisplayNameResult" with the profile's user guid and the text,
 * and only when the field is non-empty. onMessageReceived first lets EditBaseActivity handle the
 * message. On HTTP 200 with body code "200" it stores the name in ProfileModel and returns it to
 * the caller in "RESULT_EXTRA" with RESULT_OK. Failures are only logged and the screen stays open.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.HashMap;

public class EditDisplayNameActivity extends EditBaseActivity {

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public boolean onMessageReceived(Message msg) {
        // Messages the base class handles never reach the display-name logic.
        if(super.onMessageReceived(msg)){
            return true;
        }
        BaseResponse baseResponse = extractResponse(msg);
        if("PEUpdateDisplayName/Post_UpdateDisplayNameResult".equals(baseResponse.getMethodName())){
            // The progress dialog is dismissed on every reply to this request, so the user can
            // retry after a failure.
            dismissProgress();
            if(baseResponse.getReturnCode() == 200) {
                BaseResponseBean responseBean = (BaseResponseBean) baseResponse.getObjResponse();
                if(responseBean.getCode().equals("200")){
                    // The text is read when the reply arrives, so edits made during the request
                    // are what get stored and returned.
                    ProfileModel.getProfileData().setDisplayName(editText.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_EXTRA", editText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
                // Server-side failures are logged, not shown, and the activity stays open.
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
                // An empty field sends nothing and shows no message.
                if (editText.getText().length() > 0)
                {
                    showProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userGuid", ProfileModel.getProfileData().getUuid());
                    map.put("name", editText.getText().toString());
                    // This is the same request the action_settings menu item sends, so both paths
                    // end in onMessageReceived.
                    RequestManager.httpContentCallPost(this, new MultiItemRequestBean(map),new BaseResponseBean(),"PEUpdateDisplayName/Post_UpdateDisplayNameResult");
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edit_name);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_edit_display_name);
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)     //状态栏颜色
                .statusBarDarkFont(true)                    //状态栏字体和图标是深色
                .init();
        // Views are bound and the toolbar title is set before super.onCreate runs.
        super.onCreate(savedInstanceState);

        // Every callback is empty, so typing triggers nothing.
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

        // A missing "extra" leaves the field empty, because setText treats null as empty text.
        editText.setText(getIntent().getStringExtra("extra"));
        String uuid = getIntent().getStringExtra("EXTRA_UUID");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Mirrors the tv_complete branch of onClick.
        if (id == R.id.action_settings) {

            if (editText.getText().length() > 0) {
                showProgress();
                HashMap<String, Object> map = new HashMap<>();
                map.put("userGuid", ProfileModel.getProfileData().getUuid());
                map.put("name", editText.getText().toString());
                RequestManager.httpContentCallPost(this, new MultiItemRequestBean(map), new BaseResponseBean(), "PEUpdateDisplayName/Post_UpdateDisplayNameResult");
            }
        }

        // super still runs after the request is sent, so other menu items get the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

}
