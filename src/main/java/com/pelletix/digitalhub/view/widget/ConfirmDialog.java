/*
 * Builds and shows an AlertDialog that only its buttons can close, because cancelling is turned
 * off. Each button calls the matching listener method when a listener is given, and with a null
 * listener the button just closes the dialog. The static isShown flag is true from just before
 * show until the dialog is dismissed.
 */
package com.pelletix.digitalhub.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelletix.digitalhub.R;

/**
 * Message dialog with either one button (okText, reporting ok()) or two (cancelText and
 * confirmText, reporting cancel() and confirm()); empty texts take the default labels.
 */
public class ConfirmDialog {
    /**
     * The flag is static, so when one dialog is dismissed it turns false even if another dialog is
     * still open.
     */
    public static boolean isShown;

    public interface ConfirmDialogListener {
        void cancel();

        void confirm();

        void ok();
    }

    public void show(Activity activity, boolean showTitle, boolean singleButton, String title, String message,
                     String cancelText, String confirmText, String okText, final ConfirmDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
        if (showTitle) {
            builder.setTitle(title);
        }
        // In single-button mode cancelText and confirmText are ignored, and only okText is used.
        if (singleButton) {
            builder.setPositiveButton(label(activity, okText, R.string.global_labels_ok), (d, w) -> {
                if (listener != null) listener.ok();
            });
        } else {
            builder.setNegativeButton(label(activity, cancelText, R.string.cancel), (d, w) -> {
                if (listener != null) listener.cancel();
            });
            builder.setPositiveButton(label(activity, confirmText, R.string.global_labels_ok), (d, w) -> {
                if (listener != null) listener.confirm();
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener((DialogInterface d) -> isShown = false);
        isShown = true;
        dialog.show();
    }

    public void showDialog(Activity activity, boolean showTitle, boolean singleButton, String title, String message,
                           String cancelText, String confirmText, String okText, ConfirmDialogListener listener) {
        show(activity, showTitle, singleButton, title, message, cancelText, confirmText, okText, listener);
    }

    /**
     * Null or empty text falls back to the given string resource, so an empty okText shows
     * global_labels_ok.
     */
    private static String label(Activity activity, String text, int defaultLabel) {
        return TextUtils.isEmpty(text) ? activity.getString(defaultLabel) : text;
    }
}
