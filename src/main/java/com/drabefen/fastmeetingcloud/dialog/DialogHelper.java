/*
 * Builds non-cancelable DoubleButtonDialog prompts for a login conflict. One asks whether to log
 * in anyway, with either a custom listener or a ready pair of actions, and the other only reports
 * a failure with a single OK button. Each returns without showing anything when the activity is
 * null or finishing.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.drabefen.fastmeetingcloud.R;

/**
 * Dialogs for an account that was logged in on another device.
 */
public class DialogHelper {

    public static void showForceLoginDialog(Activity activity, DoubleButtonDialog.IOnClickListener listener) {
        // The prompt is skipped for a null or finishing activity, and the caller gets no callback
        // in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DoubleButtonDialog dialog = DoubleButtonDialog.initInstance(activity)
                .setTitle(activity.getString(R.string.hst_login_tip))
                .setContentData(activity.getString(R.string.hst_force_login_tip))
                .setLeftButtonText(activity.getString(R.string.hst_dialog_cancel))
                .setRightButtonText(activity.getString(R.string.hst_force_login))
                .setListener(listener);
        // Not cancelable, so the prompt closes only through its buttons.
        dialog.setCancelable(false);
        dialog.initShow();
    }

    /**
     * Cancel closes the activity that was logging in; the right button logs in anyway.
     */
    public static void showForceLoginDialog(Activity activity, DialogCloseCallback callback) {
        // Both buttons dismiss before acting, and callback must not be null once the right button
        // is pressed.
        showForceLoginDialog(activity, new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                activity.finish();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();
                callback.ok();
            }
        });
    }

    public static void showForceFailByMeeting(Activity activity, DialogCloseCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DoubleButtonDialog dialog = DoubleButtonDialog.initInstance(activity)
                .setTitle(activity.getString(R.string.hst_login_tip))
                .setContentData(activity.getString(R.string.hst_force_fail_by_meeting))
                .setRightButtonText(activity.getString(R.string.hst_dialog_ok))
                .hideLeftButton()
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    // The left button is hidden, so this handler is left empty.
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // OK dismisses first and then calls back.
                        dialog.dismiss();
                        callback.ok();
                    }
                });
        dialog.setCancelable(false);
        dialog.initShow();
    }

    public interface DialogCloseCallback {
        void ok();
    }
}
