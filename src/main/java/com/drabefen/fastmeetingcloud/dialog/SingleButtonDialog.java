/*
 * Standard dialog with only the right-hand button, labelled with the confirm string, which simply
 * dismisses the dialog.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

public class SingleButtonDialog extends StandardDialog {

    public SingleButtonDialog(Context context, DialogLayout layout) {
        super(context, layout, true);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // These overrides run inside the StandardDialog constructor, before the left button is
        // hidden.
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        setOkButtonText(R.string.hst_sure);
    }
}
