/*
 * Shows an app update prompt built from an update result, which is either converted from an
 * UpdateResponse or stored as given. Views are found in onCreate and filled in show, so
 * setUpdateResponse must come before show for the title, description and button text to be set.
 * The later button closes the dialog and tells the DismissCallback whether the caller may
 * continue. The update-now button closes without a signal and starts the APK download, whose own
 * dismiss signal is forwarded to the same callback.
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
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.SDUtils;

import java.io.File;

public class PublicUpdateDialog extends BaseDialog implements View.OnClickListener {

    TextView tvTitle;
    TextView tvDesc;
    Button btnUpdateLater;
    Button btnUpdateNow;

    private UpdateResultDto updateResultDto;
    /**
     * Optional receiver of the continue signal; while it is null, every signal is dropped.
     */
    DismissCallback dismissCallback = null;

    private Activity activity;

    public PublicUpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * With true, the callback learns whether the flow may go on: true when there is no update data
     * or the update is optional, false for a mandatory update. With false, the dialog only closes.
     */
    private void dismissWithFinishActivity(boolean withFinishActivity) {
        super.dismiss();

        // withFinishActivity为true时，根据升级类型通知回调是否可以继续流程
        if (withFinishActivity) {
            // A null dto counts as optional, so a dialog shown without data never reports a
            // blocked flow.
            if (updateResultDto == null || updateResultDto.isOptionalUpdate()) {
                // 可选升级
                // 当点击“稍后升级”时，弹框消失，继续流程，即出现登录输入框
                if (null != dismissCallback) {
                    dismissCallback.canContinueAfterDismiss(true);
                }
            } else {
                // 必须升级
                if (null != dismissCallback) {
                    dismissCallback.canContinueAfterDismiss(false);
                }
            }
        }
    }

    private void downloadAPK() {
        if (null == updateResultDto) {
            return;
        }
        String updateUrl = updateResultDto.getUpdateUrl();

        if (TextUtils.isEmpty(updateUrl)) {
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(activity.getString(R.string.hst_no_sd_card));
            return;
        }
        // The APK goes to the app-specific external files directory, and any older copy is deleted
        // first. A failed delete is only logged, and the download still starts.
        File fileDir = new File(activity.getExternalFilesDir(null), "fsmeeting.apk");

        if (fileDir.exists()) {
            boolean result = fileDir.delete();
            Logger.info("PublicUpdateDialog", result ? "File deleted success" : "File deleted fail");
        }

        // The second argument is true for a mandatory update. The inner forwarding class passes
        // the download callback's dismiss signal on to this dialog's DismissCallback.
        DownloadAPKCallback downloadAPKCallback = new DownloadAPKCallback(activity, !updateResultDto.isOptionalUpdate());
        downloadAPKCallback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        DownloadManager.downloadAPK(updateUrl, fileDir, downloadAPKCallback);
    }

    private void setCancelButtonText() {
        // This method is called only from show after its null check, so updateResultDto is
        // non-null here; the same holds for setDesc and setTitle.
        if (updateResultDto.isOptionalUpdate()) {
            // 更新可取消，“稍后更新”
            btnUpdateLater.setText(activity.getString(R.string.hst_updateLater));
        } else {
            // 更新不可取消
            btnUpdateLater.setText(activity.getString(R.string.hst_update_quit));
        }
    }

    private void setDesc(String desc) {
        if (updateResultDto.isOptionalUpdate()) {
            // 可选升级的时候，直接显示desc
            // 当desc为空时，使用多语言提供的默认值
            if (TextUtils.isEmpty(desc)) {
                desc = activity.getString(R.string.hst_find_new_version_optional_update);
            }
        } else {
            // For a mandatory update, the fixed notice always comes first, and the server text,
            // when present, follows after a blank line: notice + "\n\n" + desc.
            desc = activity.getString(R.string.hst_find_new_version_must_update)
                    + (TextUtils.isEmpty(desc) ? "" : "\n\n" + desc);
        }
        tvDesc.setText(desc);
    }

    private void setTitle(String title) {
        // 当title为空时，直接使用默认的title
        if (TextUtils.isEmpty(title)) {
            // Falls back to the new version string when the title is null or empty.
            title = updateResultDto.getNewVersion();
        }
        tvTitle.setText(title);
    }

    @Override
    public void dismiss() {
        // Every outside dismiss call, including one made through cancel, reports the continue
        // signal.
        dismissWithFinishActivity(true);
    }

    @Override
    protected void initListener() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // A scrolling movement method lets a long description scroll inside the text view.
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        btnUpdateLater = (Button) findViewById(R.id.btn_update_later);
        btnUpdateNow = (Button) findViewById(R.id.btn_update_now);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.btn_update_later) {
            dismissWithFinishActivity(true);

        } else if (viewID == R.id.btn_update_now) {
            // Closing with false sends no signal here; the signal arrives later through the
            // download callback.
            dismissWithFinishActivity(false);
            // 立即升级
            downloadAPK();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initViews so findViewById can locate the layout's views;
        // onCreate itself runs on the first show.
        setContentView(R.layout.hst_dialog_update);

        initViews();
        initValues();
        initListener();
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * 将UpdateResponse转换为UpdateResultDto后存储
     *
     * @param updateResponse
     */
    public void setUpdateResponse(UpdateResponse updateResponse) {
        // Builds a new dto from the response's fields; updateResponse must be non-null.
        UpdateResultDto updateDto = new UpdateResultDto();
        updateDto.setDesc(updateResponse.desc);
        updateDto.setUpdateUrl(updateResponse.downloadUrl);
        updateDto.setNewVersion(updateResponse.newVersion);
        updateDto.setOptionalUpdate(updateResponse.optionalUpdate);
        updateDto.setTitle(updateResponse.title);

        this.updateResultDto = updateDto;
    }

    /**
     * 直接存储UpdateResultDto
     *
     * @param updateResultDto
     */
    public void setUpdateResponse(UpdateResultDto updateResultDto) {
        this.updateResultDto = updateResultDto;
    }

    @Override
    public void show() {
        // super.show comes first because it triggers onCreate on the first show, and the views
        // filled below are looked up only there.
        super.show();
        if (null != updateResultDto) {
            // 设置title
            setTitle(updateResultDto.getTitle());
            // 设置desc
            setDesc(updateResultDto.getDesc());
            // 设置cancel
            setCancelButtonText();
        }
    }

    public interface DismissCallback {
        /**
         * @param canContinue 是否可以继续流程，即是否可以继续登录流程啥的
         */
        public void canContinueAfterDismiss(boolean canContinue);
    }

    /**
     * 将下载回调的消失事件转发给本Dialog的回调
     */
    class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            // The field is read at call time, so a callback set after the download started still
            // receives the signal.
            if (null != PublicUpdateDialog.this.dismissCallback) {
                PublicUpdateDialog.this.dismissCallback.canContinueAfterDismiss(canContinue);
            }
        }
    }
}
