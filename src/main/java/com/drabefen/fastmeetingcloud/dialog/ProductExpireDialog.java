/*
 * Shows a non-cancelable notice that the product has expired, using a layout inflated in the
 * constructor, so setContent can change the message before the dialog appears. The call button
 * opens a phone action with a configured number and then closes the dialog. The know button only
 * closes it. show skips display when its Activity context is no longer active. It logs any
 * exception from showing and installs the inflated view into the window only after a successful
 * show.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

public class ProductExpireDialog extends AlertDialog implements View.OnClickListener {

    private static final String TAG = "ProductExpireDialog";

    private Button btnCall;
    private Button btnKnow;
    private Context context;
    private View dialogView;
    private TextView tvContent;

    public ProductExpireDialog(Context context) {
        super(context);
        this.context = context;
        // initView must run before initData, because initData attaches listeners to the buttons
        // that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        btnCall.setOnClickListener(this);
        btnKnow.setOnClickListener(this);
        setCancelable(false);// 设置Dialog点击外面不消失
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        dialogView = inflater.inflate(R.layout.hst_dialog_product_expires, null);

        tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        btnCall = (Button) dialogView.findViewById(R.id.btn_call);
        btnKnow = (Button) dialogView.findViewById(R.id.btn_know);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The call button starts the phone action and then falls through to dismiss. The know
        // button goes straight to dismiss. Any other view id returns and leaves the dialog open.
        if (id == R.id.btn_call) {
            // 点击立即购买,打电话
            String phoneNumber = context.getString(R.string.hst_buyPhoneNumber);
            AndroidUiHelper.turnToPhone(context, phoneNumber);
        } else if (id != R.id.btn_know) {
            // 其他控件不处理;点击我知道了,直接关闭此Dialog
            return;
        }
        dismiss();
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            // content无内容时,不改变
            return;
        }
        tvContent.setText(content);
    }

    @Override
    public void show() {
        try {
            if (context instanceof Activity) {
                // When the activity is inactive, the call ends without showing. An exception from
                // super.show is logged and also ends the call before the window is touched.
                if (!UiHelper.isActivityActive((Activity) context)) {
                    // 当Dialog对应的Context是Activity,且此Activity已退出,finishing,此时不能再show出Dialog
                    Logger.info(TAG, "the activity is finishing return, do not call show");
                    return;
                }
            }
            super.show();
        } catch (Exception e) {
            Logger.error(TAG, "show dialog exception", e);
            return;
        }
        if (this.dialogView == null) {
            return;
        }
        // The inflated view goes into the window only after super.show has succeeded, so a skipped
        // or failed show leaves the window as it was.
        getWindow().setContentView(this.dialogView);
    }
}
