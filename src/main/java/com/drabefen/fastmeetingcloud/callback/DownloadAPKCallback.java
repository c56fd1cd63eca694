/*
 * Shows a modal progress dialog for an APK download as soon as it is built, then lets the download
 * code drive it through progress() and result(). Progress updates set the bar and a megabyte
 * label. A successful result closes the dialog and launches the system package installer, while a
 * failure leaves the dialog open with red error text. The cancel button stops the download through
 * DownloadManager and closes the dialog. An optional DismissCallback then tells the owner whether
 * it may carry on: false after cancelling a forced update or just before installing, true after
 * cancelling an optional update.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.DownloadManager;
import com.drabefen.log.Logger;

import java.io.File;

public class DownloadAPKCallback{
    private boolean forceUpdate = false;
    private Dialog downloadDialog;
    private Activity activity;
    private ProgressBar pbDownload;
    private TextView tvProgress;
    private TextView tvDownTip;
    private Button btnCancelDown;
    /**
     * This callback is optional and is set after construction through setDismissCallback. While it
     * is null, cancel and install skip the notification.
     */
    DismissCallback dismissCallback = null;

    /**
     * 安装包下载中的弹窗回调类
     * @param activity
     * @param forceUpdate 是否强制更新,true表示强更；false表示软更
     */
    public DownloadAPKCallback(Activity activity, boolean forceUpdate){
        this.activity = activity;
        this.forceUpdate = forceUpdate;
        downloadDialog = new Dialog(activity,R.style.inputRoomPasswordDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.hst_dialog_download, null);
        downloadDialog.setContentView(view);

        // 进度条
        pbDownload = view.findViewById(R.id.pb_download);
        // 取消下载按钮
        btnCancelDown = view.findViewById(R.id.btn_cancel_download);
        // 下载进度文本信息
        tvProgress = view.findViewById(R.id.tv_progress);
        // 下载弹窗提示信息
        tvDownTip = view.findViewById(R.id.tv_down_tip);

        btnCancelDown.setOnClickListener(view12 -> {
            DownloadManager.cancelDown();
            downloadDialog.dismiss();
            // With forceUpdate the owner receives false, otherwise true. In both cases the
            // download is cancelled and the dialog closed before the callback runs, and a null
            // callback ends the handler there.
            if (this.forceUpdate){
                if(dismissCallback == null) {
                    return;
                }
                dismissCallback.canContinueAfterDismiss(false);
            } else{
                if(dismissCallback == null) {
                    return;
                }
                dismissCallback.canContinueAfterDismiss(true);
            }
        });
        // 设置其他区域不可点击关闭弹窗
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
    }

    /**
     * 安装apk
     * @param file 要安装的apk文件
     */
    private void startInstallAPK(File file){
        if(file == null) {
            return;
        }
        // The owner is told not to continue before the installer is started, even if starting it
        // then fails.
        if(dismissCallback != null) {
            dismissCallback.canContinueAfterDismiss(false);
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // From N on, the file is shared as a content URI. The authority "<package>.fileprovider"
        // must match the provider declared for the app, and read access is granted to the
        // installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String appPackageName = activity.getApplicationInfo().packageName;
                Uri apkUri = FileProvider.getUriForFile(activity, appPackageName + ".fileprovider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(apkUri, type);
                activity.startActivity(installIntent);
            } catch (Exception e) {
                Logger.error("DownloadAPKCallback", "catch exception"+e.toString());
            }
        } else {
            try {
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.parse("file://" + file.getPath()), type);
                activity.startActivity(installIntent);
            } catch (ActivityNotFoundException e) {
                Logger.error("DownloadAPKCallback", "catch exception"+e.toString());
            }
        }
    }

    /**
     * 下载进度回调
     * @param download 已下载量
     * @param total 总量
     */
    public void progress(long download, long total) {
        // 设置进度条 => 总量
        pbDownload.setMax((int) total);
        // 设置进度条 => 当前值
        pbDownload.setProgress((int) download);
        // 进度条文字显示
        tvProgress.setText("(" + String.format("%.1f", download / 1024F / 1024F) + "M/"
                + String.format("%.1f", total / 1024F / 1024F) + "M)");
        // Each update is logged with the raw byte counts. The label shows them in megabytes with
        // one decimal place, so 5242880 of 10485760 bytes displays as (5.0M/10.0M).
        Logger.info("","progress() download="+download+" total="+total);
    }

    /**
     * 下载结束回调
     * @param isSuccess 是否下载成功
     * @param file 下载得到的文件
     */
    public void result(boolean isSuccess, File file){
        // file.getPath() is read for the log before the success check, so file must be non-null
        // even when the download failed.
        Logger.info("","result() isSuccess="+isSuccess+" path="+file.getPath());
        if (isSuccess){
            if (downloadDialog != null && downloadDialog.isShowing()){
                downloadDialog.dismiss();
            }
            startInstallAPK(file);
        }else { //下载失败
            // On failure the tip text is hidden and the progress label is reused for the error in
            // red. The dialog stays open, so the cancel button remains the way out.
            tvDownTip.setVisibility(View.GONE);
            tvProgress.setTextColor(Color.RED);
            tvProgress.setText(activity.getString(R.string.hst_downloadFail));
        }
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    // 关闭对话框后的回调
    public interface DismissCallback{
        void canContinueAfterDismiss(boolean dismiss);
    }
}
