/*
 * Offers actions for a device in one dialog with two panels: a menu with rename and disconnect,
 * and a rename editor. show always resets to the menu and lets an outside touch close the dialog.
 * Choosing rename swaps to the editor, blocks outside touches and raises the soft keyboard. Every
 * choice except rename closes the dialog, and the disconnect and rename actions themselves go to
 * RenraDorModel.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.log.Logger;
import com.drabefen.manager.renraDor.RenraDorModel;
import com.drabefen.manager.util.UiHelper;

public class RobotInfoMoreDialog extends BaseDialog implements View.OnClickListener {

    LinearLayout layoutRobotMore;
    RelativeLayout layoutRobotRename;
    TextView ivRobotEditName;
    // 断开连接
    TextView tvRobotDisconnect;
    // 重命名输入框
    EditText editRobotRename;
    // 重命名 ok
    TextView tvRobotRenameOk;
    // 重命名 cancel
    TextView tvRobotRenameCancel;
    /**
     * Host activity found from the context. Its window flags, input method service and resources
     * are used below.
     */
    private Activity activity;

    /**
     * Package-private, so this dialog is only created from within its own package.
     */
    RobotInfoMoreDialog(Context context) {
        super(context);
        activity = UiHelper.scanForActivity(context);
        setContentView(R.layout.hst_dialog_robot_more);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initListener() {
        editRobotRename.addTextChangedListener(editTextWatcher);
        editRobotRename.addTextChangedListener(new DropTextWatcher(editRobotRename));
        // Input is capped at 16 characters, and longer typed or pasted text is cut to fit.
        editRobotRename.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        ivRobotEditName.setOnClickListener(this);
        tvRobotDisconnect.setOnClickListener(this);
        tvRobotRenameOk.setOnClickListener(this);
        tvRobotRenameCancel.setOnClickListener(this);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        layoutRobotMore = findViewById(R.id.layout_robot_more_menu);
        layoutRobotRename = findViewById(R.id.layout_robot_rename);
        ivRobotEditName = findViewById(R.id.tv_robot_edit_name);
        tvRobotDisconnect = findViewById(R.id.tv_robot_disconnect);
        editRobotRename = findViewById(R.id.robot_rename_edit);
        tvRobotRenameOk = findViewById(R.id.robot_rename_ok);
        tvRobotRenameCancel = findViewById(R.id.robot_rename_cancel);
    }

    private void dealRename() {
        layoutRobotMore.setVisibility(View.GONE);
        layoutRobotRename.setVisibility(View.VISIBLE);
        // While the name is being edited, outside touches no longer close the dialog; show turns
        // this back on.
        setCanceledOnTouchOutside(false);
        try {
            // The flag is cleared on the host activity's window before the keyboard is requested.
            // If the window cannot be reached, the failure is only logged and the rename
            // continues.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception exc) {
            Logger.warn("exception", "get window failure");
        }

        // The editor starts empty each time. Focus is requested before showSoftInput because the
        // keyboard is only shown for a focused view.
        editRobotRename.setText("");
        editRobotRename.setFocusableInTouchMode(true);
        editRobotRename.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editRobotRename, 0);
    }

    @Override
    public void onClick(View view) {
        // Rename returns early, so the dialog stays open on the editor. Any id other than rename
        // or disconnect is treated as OK or cancel.
        int id = view.getId();
        if (id == R.id.tv_robot_edit_name) {
            dealRename();
            return;
        } else if (id == R.id.tv_robot_disconnect) {
            RenraDorModel.getInstance().disConnectDevice();
        } else {
            if (id == R.id.robot_rename_ok) {
                // The name is sent exactly as typed, with no trimming.
                RenraDorModel.getInstance().editDeviceName(editRobotRename.getText().toString());
            }
            // 点击 ok, cancel, 隐藏软件盘并关闭弹窗
            InputMethodManager imm = (InputMethodManager) activity.
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // 断开连接, ok, cancel都关闭整个对话框
        this.dismiss();
    }

    private TextWatcher editTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // OK is clickable and drawn in the active colour only while the field holds at least
            // one character. An empty field leaves it greyed and unclickable.
            if(editRobotRename.getText().length()<=0){
                tvRobotRenameOk.setClickable(false);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(R.color.textcolor_adb0b5));
            }else{
                tvRobotRenameOk.setClickable(true);
                tvRobotRenameOk.setTextColor(activity.getResources().getColor(R.color.textcolor_f05b5b));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void show() {
        super.show();
        // This reset runs on every show, so a dialog last closed from the editor reopens on the
        // menu.
        setCanceledOnTouchOutside(true);
        layoutRobotMore.setVisibility(View.VISIBLE);
        layoutRobotRename.setVisibility(View.GONE);
    }
}
