/*
 * Dialog holding one clearable text field and left and right buttons, whose text a caller reads
 * through getContent. The constructor inflates the layout, then runs initViews, initValues and
 * initListener in that order, because the listener wiring needs the buttons to be found first.
 * onClick forwards button clicks to the registered IOnClickListener. The dialog never dismisses
 * itself, so that callback decides when it closes.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.view.EditTextClear;

/**
 * 带可清除输入框的对话框
 */
public class EditTextDialog extends BaseDialog implements View.OnClickListener {

    EditTextClear contentTextView;
    Button leftButton;
    Button rightButton;

    private IOnClickListener listener;

    public EditTextDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.hst_dialog_edit_text);
        initViews();
        initValues();
        initListener();
    }

    public String getContent() {
        return contentTextView.getText().toString();
    }


    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // The back key cannot close the dialog, so a button callback has to dismiss it.
        setCancelable(false);
    }

    @Override
    protected void initViews() {
        contentTextView = (EditTextClear) findViewById(R.id.content_edittext);

        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_button:
                // If no listener is set, clicks are ignored and the dialog stays open.
                if (listener != null) {
                    listener.leftButtonClick(this);
                }
                break;
            case R.id.right_button:
                if (listener != null) {
                    listener.rightButtonClick(this);
                }
                break;
        }
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    public interface IOnClickListener {
        void leftButtonClick(EditTextDialog inputDialog);

        void rightButtonClick(EditTextDialog inputDialog);
    }

    @Override
    public void show() {
        super.show();
        // Focus moves to the field after the dialog is shown, so typing starts there.
        contentTextView.requestFocus();
    }
}
