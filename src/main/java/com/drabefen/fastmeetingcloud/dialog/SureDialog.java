/*
 * Builds a confirm dialog from a layout with OK and cancel buttons. OK closes the dialog and then
 * tells the listener, while cancel only closes it. The listener is optional.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * Asks the user to confirm an action; the cancel button is hidden until a caller shows it.
 */
public class SureDialog extends Dialog {

    private final View cancelButton;
    private ClickListener clickListener;

    public SureDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.hst_dialog_sure);
        cancelButton = findViewById(R.id.sure_dialog_cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        findViewById(R.id.sure_dialog_ok).setOnClickListener(v -> {
            // dismiss runs first, so the listener sees an already closed dialog and may show it
            // again.
            dismiss();
            if (clickListener != null) {
                clickListener.onSureClick(this);
            }
        });
    }

    /**
     * Takes View visibility constants.
     */
    public void setCancelBtnVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onSureClick(SureDialog dialog);
    }
}
