/*
 * Shows a registration prompt in which one phrase of the text is colored, and opens the
 * registration activity when the continue button is tapped. Views are found and filled in
 * onCreate, which runs on the first show. show refuses to display when the activity is inactive,
 * and it logs any exception instead of throwing it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RegisterActivity;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.UiHelper;

public class RegisterTipDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = "RegisterTipDialog";

    private Button btnRegister;
    private TextView tvContent;

    private Activity activity;

    public RegisterTipDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the continue button has this listener. The dialog closes first, then
        // RegisterActivity starts with a custom transition.
        if (id == R.id.btn_register_continue) {
            dismiss();
            startRegisterActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView so its lookups find the views.
        setContentView(R.layout.hst_dialog_register_tip);
        initView();
        initData();
    }

    @Override
    public void show() {
        try {
            // activity is declared as Activity, so this check rules out only null. An inactive
            // activity returns without showing.
            if (activity instanceof Activity) {
                if (!UiHelper.isActivityActive(activity)) {
                    // 当Dialog对应的Context是Activity,且此Activity已退出,finishing,此时不能再show出Dialog
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                    return;
                }
            }
            super.show();
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
        }
    }

    private void initData() {
        btnRegister.setOnClickListener(this);
        setContentText();
    }

    private void initView() {
        btnRegister = (Button) findViewById(R.id.btn_register_continue);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * 设置提示内容
     */
    private void setContentText() {
        try {
            String strContent = activity.getString(R.string.hst_registerDialogContent);
            // An empty string from the activity's resources falls back to the application
            // context's copy of the same string.
            if (TextUtils.isEmpty(strContent)) {
                strContent =  BaseApplication.getContext().getString(R.string.hst_registerDialogContent);
            }
            String useMeetingStr = activity.getString(R.string.hst_useMeetingNumber);

            // Colors the first occurrence of the phrase. For example, with the phrase at index 10
            // and length 6, the span covers 10 to 16. When the phrase is absent, start is -1,
            // setSpan throws, and the catch logs it, so the text view keeps its layout text.
            int start = strContent.indexOf(useMeetingStr);
            int end = start + useMeetingStr.length();

            SpannableString spannableString = new SpannableString(strContent);
            ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.textColorBlueLight));
            spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvContent.setText(spannableString);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
    }


    private void startRegisterActivity() {
        final Intent intent = new Intent(activity, RegisterActivity.class);
        activity.startActivity(intent);
        // The two animations replace the default activity transition.
        activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }
}
