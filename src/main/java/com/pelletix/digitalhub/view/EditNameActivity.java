/*
 * Edits the user's display name. The field is prefilled from the "extra" intent value, and
 * completing either posts the name to docupdatename/Post_UpdateNameResult or, when
 * skipServerUpdate is set, hands it straight to deliverResult. The server reply comes back through
 * handleMessage, which on a "200" code stores the name in ProfileModel and calls onUpdateSuccess;
 * other results are logged. The back and complete views are wired by @OnClick, and the options
 * item repeats the complete action, but only for non-empty text.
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

public class EditNameActivity extends EditBaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_complete)
    TextView tvComplete;

    @BindView(R.id.editText)
    EditText editText;

    /**
     * The base class sees the message first. Only the name-update reply is handled here, and it
     * returns true for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            return true;
        }
        BaseResponse response = HttpActivity.extractResponse(msg);
        if ("docupdatename/Post_UpdateNameResult".equals(response.getMethodName())) {
            // The progress shown on submit is dismissed on success and failure alike.
            dismissProgress();

            if (response.getReturnCode() == 200) {
                BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
                if (bean.getCode().equals("200")) {
                    // The profile is changed only after the server accepts, and it takes the
                    // field's current text.
                    ProfileModel.getProfileData().setName(editText.getText().toString());
                    onUpdateSuccess();
                    return true;
                } else {
                    logHttpError(bean.getError_description());
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        }

        return true;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * ButterKnife wires this method through the annotation, so onCreate has no setOnClickListener
     * calls.
     */
    @OnClick({R.id.iv_back, R.id.tv_complete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                // With no profile to update, nothing is sent: the text, even if empty, goes
                // straight back through deliverResult with no ID.
                if (!skipServerUpdate) {
                    showProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userGuid", ProfileModel.getProfileData().getUuid());
                    map.put("name", editText.getText().toString());
                    RequestManager.httpContentCallPost(this, new MultiItemRequestBean(map), new BaseResponseBean(), "docupdatename/Post_UpdateNameResult");
                } else {
                    deliverResult(editText.getText().toString(), null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_name);
        ButterKnife.bind(this);
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        toolbar.setTitle(R.string.title_activity_edit_name);
        super.onCreate(savedInstanceState);

        tvTitle.setText(R.string.title_activity_edit_name);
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
        // Prefills the name passed in by the caller; getStringExtra gives null when the extra is
        // absent.
        editText.setText(getIntent().getStringExtra("extra"));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Blank names are ignored here, unlike on the complete button.
            if (editText.getText().length() > 0) {
                if (!skipServerUpdate) {
                    showProgress();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("userGuid", ProfileModel.getProfileData().getUuid());
                    map.put("name", editText.getText().toString());
                    RequestManager.httpContentCallPost(this, new MultiItemRequestBean(map), new BaseResponseBean(), "docupdatename/Post_UpdateNameResult");
                } else {
                    deliverResult(editText.getText().toString(), null);
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
