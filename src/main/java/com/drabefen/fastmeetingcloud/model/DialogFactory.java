/*
 * Builds single-button dialogs that show an int message. The middle variant passes WRAP_HEIGHT as
 * the layout.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;

import com.drabefen.fastmeetingcloud.dialog.SingleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;

public class DialogFactory {

    public static SingleButtonDialog createMiddleSingleButtonDialog(Context context, int msg) {
        return createSingleButtonDialog(context, msg,
                StandardDialog.DialogLayout.WRAP_HEIGHT);
    }

    /**
     * Creates the dialog with the given layout, sets its message, and returns it without showing
     * it.
     */
    public static SingleButtonDialog createSingleButtonDialog(Context context, int msg,
                                                              StandardDialog.DialogLayout dialogLayout) {
        SingleButtonDialog dialog = new SingleButtonDialog(
                context, dialogLayout);
        dialog.setMsgText(msg);
        return dialog;
    }
}
