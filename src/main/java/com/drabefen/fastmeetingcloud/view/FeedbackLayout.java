/*
 * Feedback form view. Typing in the feedback box updates a character counter and enables the send
 * button. Sending strips emoji from the inputs, then builds a feedback XML, zips the logs and
 * uploads them on a pool thread. Results return as message codes to UIHanlder on the thread that
 * built the view, and it swaps the progress dialog for a success or failure dialog. The failure
 * dialog can retry, while the success dialog's OK button, the back button and the back key hand
 * closing to the FeedbackListener; setIsInMeeting decides whether the local user goes into the
 * XML.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.UserManager;

/**
 * 用于发送反馈
 */
public class FeedbackLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "FeedbackLayout";

    private Context context;

    /**
     * 反馈界面
     */
    private EditText edtTxtFeedback;

    /**
     * 手机输入框
     */
    private EditText edtTxtPhoneNumber;

    /**
     * 显示反馈表单内容的字数
     */
    private TextView tvNumber;

    private ImageView btnBack;

    private Button btnSend, btnTryoutFeedback, btnCancel, btnFeedbackOK;

    private Dialog feedbackSuccessDialog, feedbackFailDialog;

    private ProgressDialog progressDialog;

    private NoNetDialog noNetDialog;

    /**
     * Created with no looper argument on the constructing thread, so its messages are handled
     * there even when sent from the upload worker.
     */
    private UIHanlder hanlder;

    private Feedback feedBack;

    /**
     * 是否在会议中
     */
    private boolean isInMeeting = false;

    /**
     * 上一次点击发送的时间，用于防重复点击
     */
    private long lastClickSendTimeMillis = 0;

    private FeedbackListener feedbackListener;
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter shows the current length against 400, e.g. 12 characters show as 12/400,
            // while the send button follows StringUtils.isEmptyChat rather than the raw length.
            int count = edtTxtFeedback.length();
            tvNumber.setText(count + "/400");
            if (StringUtils.isEmptyChat(s.toString())) {
                btnSend.setEnabled(false);
            } else {
                btnSend.setEnabled(true);
            }
        }
    };

    public FeedbackLayout(Context context) {
        this(context, null);
    }

    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must come before initData, which registers listeners on the views it finds.
        initView();
        initData();
    }

    /**
     * Style arguments are ignored, and every constructor ends in the two-argument one.
     */
    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }

    public FeedbackLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs);
    }

    /**
     * 过滤Emoji表情内容
     * @param str 过滤前的字符串
     * @return 过滤后的字符串
     */
    private String deEmoji(String str) {
        // Empty or null input gives null rather than an empty string, so callers must handle null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Drops control characters other than tab, LF and CR, emoji outside the BMP, lone
            // surrogates and 0xFFFE/0xFFFF. Other pairs, such as rare Chinese characters, stay.
            if (isNoEmoji(c)) {
                buf.append(c);
            } else if (i + 1 < str.length() && Character.isSurrogatePair(c, str.charAt(i + 1))
                    && !StringUtils.containsEmoji(str.substring(i, i + 2))) {
                buf.append(str, i, i + 2);
                // Skips the low surrogate already appended together with its high half.
                i++;
            }
        }
        return buf.toString();
    }

    private void initData() {

        btnBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        edtTxtFeedback.addTextChangedListener(editTextWatcher);
        feedBack = new Feedback(context);

        //初始化"正在发送"对话框
        progressDialog = new ProgressDialog(context);
        // Horizontal style so the value from code 104 can show as a bar; it is not cancelable, so
        // only a result message closes it.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.hst_sending));

        hanlder = new UIHanlder();

        //发送日志成功对话框
        feedbackSuccessDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackSuccessDialog.setContentView(R.layout.hst_dialog_feedback_success);
        btnFeedbackOK = (Button) feedbackSuccessDialog.findViewById(R.id.btn_ok);
        btnFeedbackOK.setOnClickListener(this);

        //发送日志失败对话框
        feedbackFailDialog = new Dialog(context, R.style.inputRoomPasswordDialog);
        feedbackFailDialog.setContentView(R.layout.hst_dialog_feedback_fail);
        btnTryoutFeedback = (Button) feedbackFailDialog.findViewById(R.id.btn_tryout);
        btnCancel = (Button) feedbackFailDialog.findViewById(R.id.btn_cancel);
        btnTryoutFeedback.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        //没有网络对话框
        noNetDialog = new NoNetDialog(context, R.style.inputRoomPasswordDialog);
    }

    private void initView() {

        // Attached to this layout, so the returned view is this layout itself and the lookups
        // search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.hst_view_feedback_layout,
                this, true);

        btnBack = view.findViewById(R.id.btn_back);
        btnSend = view.findViewById(R.id.btn_send);
        edtTxtFeedback = view.findViewById(R.id.edtTxt_feedback);
        edtTxtPhoneNumber = view.findViewById(R.id.edtTxt_phone);
        tvNumber = view.findViewById(R.id.tv_number);
    }

    private boolean isActivityActive() {

        // Resolves the activity behind the view's context, so dialog calls are skipped once
        // UiHelper reports it inactive.
        Activity activity = UiHelper.scanForActivity(context);
        return UiHelper.isActivityActive(activity);
    }

    /**
     * 判断字符不是Emoji表情
     * @param codePoint 需要判断的字符
     * @return 为true表示不是Emoji表情，为false表示是Emoji表情
     */
    private boolean isNoEmoji(char codePoint) {
        // Keeps NUL, tab, LF, CR and BMP characters outside the surrogate block D800 to DFFF and
        // the code units FFFE and FFFF, so any surrogate half goes on to the pair check in
        // deEmoji.
        return codePoint == 0x0 ||
                codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 开始发送反馈
     */
    private void startSendFeedback() {

        // Clicks within 500 ms of the last accepted send are ignored, e.g. after a send accepted
        // at 1000 ms, a click at 1400 ms is dropped and one at 1600 ms goes through; a dropped
        // click does not move the window.
        if (System.currentTimeMillis() - lastClickSendTimeMillis <= 500) {
            return;
        } else {
            lastClickSendTimeMillis = System.currentTimeMillis();
        }

        InputUtils.hideSoftInput(context, btnSend);
        // Checked before the progress dialog appears, so a missing network only shows the no-net
        // dialog and starts no work.
        if (!NetUtils.isNetworkAvailable()) {
            noNetDialog.show();
            return;
        }

        progressDialog.show();
        // The text is read here on the UI thread before the hand-off, because the worker must not
        // touch the views.
        final String suggestion = deEmoji(edtTxtFeedback.getText().toString());
        String inputPhoneNumber = edtTxtPhoneNumber.getText().toString();

        // An empty phone field becomes an empty string rather than deEmoji's null.
        final String phoneNumber = inputPhoneNumber.isEmpty() ? "" : deEmoji(inputPhoneNumber);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Checked on the worker, so the progress dialog that is already showing is closed
                // through code 102; text made only of dropped characters, such as all emoji, also
                // ends here.
                if (TextUtils.isEmpty(suggestion)) {
                    hanlder.sendEmptyMessage(102);
                    return;
                }

                // XML, zip and upload run in this order. isInMeeting is read when the task runs to
                // decide whether the local user goes into the XML. uploadFTP receives the handler,
                // and in this file only code 102 is posted directly.
                try {
                    //新建XML
                    feedBack.createFeedbackXML(suggestion, phoneNumber, "User Feedback",
                            isInMeeting ? UserManager.getInstance().getLocalUser() : null);
                    //压缩日志
                    feedBack.zipLogFile();
                    //上传日志
                    feedBack.uploadFTP(hanlder);
                } catch (Throwable e) {
                    // Any failure is logged and reported to the handler as a failed upload.
                    Logger.error(TAG, e);
                    hanlder.sendEmptyMessage(102);
                }
            }
        });
    }

    /**
     * 清除编辑框中的内容
     */
    public void clearEditContent() {

        if (edtTxtFeedback == null || edtTxtPhoneNumber == null) {
            return;
        }

        // Clears through the Editable so the watcher runs, resetting the counter and send button,
        // then focus returns to the feedback box.
        edtTxtFeedback.getText().clear();
        edtTxtPhoneNumber.getText().clear();
        edtTxtFeedback.requestFocus();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_back:
                if (feedbackListener == null) {
                    return;
                }
                feedbackListener.onBack();
                break;

            case R.id.btn_send:
                AnalyticsAgent.onEvent(context, "feedback_send");
                startSendFeedback();
                break;

            case R.id.btn_ok: //完成按钮
                // Dialogs are dismissed only while the activity is active, but onBack is still
                // called when a listener is set.
                if (isActivityActive()) {
                    feedbackSuccessDialog.dismiss();
                }
                if (feedbackListener == null) {
                    return;
                }
                feedbackListener.onBack();
                break;

            case R.id.btn_cancel:
                if (isActivityActive()) {
                    feedbackFailDialog.dismiss();
                }
                break;

            case R.id.btn_tryout:
                if (isActivityActive()) {
                    feedbackFailDialog.dismiss();
                }
                // A retry goes through the same debounce, network check and progress dialog as a
                // first send.
                startSendFeedback();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The first back press is always consumed, even with no listener set; repeated key events
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (feedbackListener != null) {
                feedbackListener.onBack();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setFeedbackListener(FeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    public void setIsInMeeting(boolean isInMeeting) {
        this.isInMeeting = isInMeeting;
    }

    /**
     * 上传日志Handler
     */
    private class UIHanlder extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Messages that arrive after the activity stops being active are dropped, so no dialog
            // is touched then.
            if (!isActivityActive()) {
                return;
            }
            switch (msg.what) {
                // 101 only changes the progress text, while 103 and 102 close the progress dialog
                // and show the success or failure dialog.
                case 101:
                    progressDialog.setMessage(context.getString(R.string.hst_startUpload));
                    break;
                case 103:
                    progressDialog.dismiss();
                    feedbackSuccessDialog.show();
                    break;
                case 102:
                    progressDialog.dismiss();
                    feedbackFailDialog.show();
                    break;
                case 104:
                    // 104 carries the progress value in arg1 and is ignored once the progress
                    // dialog is gone.
                    if (progressDialog.isShowing()) {
                        progressDialog.setProgress(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 用于关闭反馈界面的监听
     */
    public interface FeedbackListener {

        /**
         * 当需要关闭反馈界面时回调
         */
        void onBack();
    }
}
