/*
 * Room password prompt whose views are built in onCreate, which Android runs when the dialog is
 * first shown, so the view fields are null before then. Input length is capped according to the
 * server type, and the OK button is enabled only while the field holds text. Each button dismisses
 * the dialog before reporting to the ButtonCallback. Outside touches are ignored, and the back key
 * also reports a cancel.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;

public class InputPasswordDialog extends BaseDialog implements TextWatcher {

    private static final String TAG = "InputPasswordDialog";
    EditText edtTxtPassword;
    Button banCancel;
    Button btnOK;
    private ButtonCallback buttonCallback;

    public InputPasswordDialog(final  Activity context) {
        this(context, 0);
    }

    public InputPasswordDialog(final Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_dialog_input_room_password);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        edtTxtPassword = (EditText) findViewById(R.id.edtTxt_room_password);
        banCancel = (Button) findViewById(R.id.btn_cancle);
        btnOK = (Button) findViewById(R.id.btn_ok);
        // On the current FM server the field accepts at most 16 characters; any other server
        // allows 64.
        if (ServerManager.getInstance().isCurFMServer()) {
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        } else {
            edtTxtPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        }
    }

    @Override
    protected void initListener() {
        banCancel.setOnClickListener(buttonClickListener);
        btnOK.setOnClickListener(buttonClickListener);
        // Sets the starting state before the watcher is attached, because afterTextChanged fires
        // only on later edits; an empty field leaves OK disabled.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
        edtTxtPassword.addTextChangedListener(this);
    }

    @Override
    protected void initValues() {
        setCanceledOnTouchOutside(false);
    }

    public void setError(String error) {
        // Errors appear as a short toast, not inside the dialog.
        ToastUtils.shortToast(error);
    }

    public void addButtonCallback(ButtonCallback buttonCallback) {
        // Only one callback is kept, so a second call replaces the first.
        this.buttonCallback = buttonCallback;
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancle:
                    dismiss();
                    if (buttonCallback != null) {
                        buttonCallback.cancelOnClick();
                    }
                    break;
                case R.id.btn_ok:
                    dismiss();
                    if (buttonCallback != null) {
                        // With no callback set, OK just closes the dialog and the typed password
                        // is dropped.
                        String password = edtTxtPassword.getText().toString();
                        buttonCallback.okOnClick(password);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface ButtonCallback {
        void cancelOnClick();

        void okOnClick(String password);
    }

    @Override
    public void onBackPressed() {
        // The cancel callback runs after the base back handling, so callers get the same
        // notification as when Cancel is pressed.
        super.onBackPressed();
        if (buttonCallback != null) {
            buttonCallback.cancelOnClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.info(TAG, "beforeTextChanged()");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.info(TAG, "onTextChanged()");
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.info(TAG, "afterTextChanged()");
        // Re-checked on every edit, so clearing the field disables OK again.
        btnOK.setEnabled(edtTxtPassword.length() >= 1);
    }
}
