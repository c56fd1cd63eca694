/*
 * Shows an app update prompt built from an UpdateResponse and either starts downloading the new
 * APK or closes. The result of closing depends on optionalUpdate: for a forced update, closing
 * with needFinishActivity finishes the host activity, while for an optional one the
 * DialogDismissCallback runs so the caller can go on. setUpdateResponse must be called before
 * show, which fills the title, description and cancel text from it. The download callback reports
 * back through DownloadAPKCallbackDismissCallback and closes the dialog the same way.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.model.DownloadManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

public class PrivateUpdateDialog extends BaseDialog implements View.OnClickListener {
    public interface DialogDismissCallback {
        void dismiss();
    }

    TextView tvTitle;
    TextView tvDesc;
    Button btnUpdateLater;
    Button btnUpdateNow;

    /**
     * When null, show leaves the layout texts as they are, downloadAPK returns at once and closing
     * never finishes the activity.
     */
    private UpdateResponse updateResponse;

    private Activity activity;

    private DialogDismissCallback dialogDismissCallback;

    public PrivateUpdateDialog(Activity activity, int themeResId) {
        this(activity, themeResId, null);
    }

    public PrivateUpdateDialog(Activity activity, int themeResId, DialogDismissCallback callback) {
        super(activity, themeResId);
        this.activity = activity;
        // Touching outside cannot close the prompt, so only the buttons or an explicit dismiss
        // decide the outcome.
        setCanceledOnTouchOutside(false);
        this.dialogDismissCallback = callback;
    }

    /**
     * Used by the public dismiss and the cancel button; noOtherActions is false, so the dismiss
     * callback can still run.
     */
    private void dismissWithFinishActivity(boolean needFinishActivity) {
        super.dismiss();
        dismissWithFinishActivity(needFinishActivity, false);
    }

    /**
     * Example: a forced update with needFinishActivity true finishes the activity; an optional one
     * with noOtherActions false calls dialogDismissCallback; the update-now path passes false and
     * true, so neither happens.
     */
    private void dismissWithFinishActivity(boolean needFinishActivity, boolean noOtherActions) {
        super.dismiss();
        if (updateResponse != null && !updateResponse.optionalUpdate && needFinishActivity) {
            // 如果升级时，必须要更新的话，则直接退出
            activity.finish();
        } else if (dialogDismissCallback != null && !noOtherActions) {
            // 可选更新，点击确定按钮后，就不需要其他 action了
            dialogDismissCallback.dismiss();
        }
    }

    /**
     * 下载 APK 安装包，并安装
     */
    private void downloadAPK() {
        if (updateResponse == null) {
            return;
        }

        String url = updateResponse.downloadUrl;
        // Returns silently when the download URL is null or empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_no_sd_card));
            return;
        }

        // The file name is fixed, so an older copy is deleted before downloading; a failed delete
        // is only logged.
        File file = new File(activity.getExternalFilesDir(null), "fsmeeting" + ".apk");
        if (file.exists()) {
            boolean result = file.delete();
            Logger.info("PrivateUpdateDialog", result ? "File deleted success" : "File deleted fail");
        }

        // The second argument is true for a forced update, and the dismiss callback below closes
        // this dialog when the download flow ends.
        DownloadAPKCallback downloadAPKCallback = new DownloadAPKCallback(activity, !updateResponse.optionalUpdate);
        downloadAPKCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(url, file, downloadAPKCallback);
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            // A missing title falls back to the new version string.
            title = updateResponse.newVersion;
        }
        tvTitle.setText(title);
    }

    private void setDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            // A missing description falls back to a standard message chosen by whether the update
            // is optional or forced.
            desc = updateResponse.optionalUpdate
                    ? activity.getString(R.string.hst_find_new_version_optional_update)
                    : activity.getString(R.string.hst_find_new_version_must_update);
        }
        tvDesc.setText(desc);
    }

    /**
     * 根据服务器的配置数据，设置取消按钮的文本
     */
    private void setCancelButtonText() {
        // Optional updates label the button as later and forced ones as quit, matching what
        // dismissWithFinishActivity does for each.
        if (updateResponse.optionalUpdate) {
            btnUpdateLater.setText(activity.getString(R.string.hst_updateLater));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.hst_update_quit));
        }
    }

    @Override
    public void dismiss() {
        // Any outside dismiss is handled like the cancel button, so a forced update then ends the
        // activity.
        dismissWithFinishActivity(true);
    }

    @Override
    protected void initListener() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        btnUpdateLater = findViewById(R.id.btn_update_later);
        btnUpdateNow = findViewById(R.id.btn_update_now);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update_now:
                // 点击确定按钮, 根据服务端返回的数据，判断是否需要关闭当前应用
                dismissWithFinishActivity(/* needFinishActivity= */false, /* noOtherActions= */true);
                // The download starts after the dialog has closed without running the callback;
                // DownloadAPKCallback later decides through its dismiss callback whether the
                // activity ends.
                downloadAPK();
                break;
            case R.id.btn_update_later:
                // 点击取消按钮，如果是可选更新的话，则需要继续进入其他页面。
                // 如果是必须更新的话，则直接退出，不需要进入用户选择页面
                dismissWithFinishActivity(/* needFinishActivity= */true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_dialog_update);
        initViews();
        initValues();
        initListener();
    }

    public void setUpdateResponse(UpdateResponse updateResponse) {
        this.updateResponse = updateResponse;
    }

    @Override
    public void show() {
        // Texts are filled after super.show, once onCreate has run and the views are found.
        super.show();
        if (updateResponse != null) {
            setTitle(updateResponse.title);
            setDesc(updateResponse.desc);
            setCancelButtonText();
        }
    }

    /**
     * canContinue false becomes needFinishActivity true, so a forced update finishes the activity,
     * while an optional one runs the dismiss callback.
     */
    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {
        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            // 如果点击确定按钮后，下载是否能继续进行，由后台返回 optional 字段来区分
            // 如果要进行强制更新，则结束当前页面
            dismissWithFinishActivity(!canContinue);
        }
    }
}
