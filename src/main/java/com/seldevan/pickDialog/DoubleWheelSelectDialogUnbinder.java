/*
 * Fills the title, two wheel and two button fields of a DoubleWheelSelectDialog from a view source
 * through ButterKnife's Finder when constructed, and sets them back to null on unbind.
 */
package com.seldevan.pickDialog;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.seldevan.pickDialog.widget.views.WheelView;

public class DoubleWheelSelectDialogUnbinder<T extends DoubleWheelSelectDialog> implements Unbinder {
    protected T target;
    public DoubleWheelSelectDialogUnbinder(T target, Finder finder, Object source) {
        this.target = target;
        // findRequiredViewAsType fails with an error naming the quoted field if the view is
        // missing or has a different type.
        target.title = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.tv_share_title, "field 'title'", TextView.class);
        target.firstWheelView = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.dialog_first_wheel_view, "field 'firstWheelView'", WheelView.class);
        target.secondWheelView = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.dialog_second_wheel_view, "field 'secondWheelView'", WheelView.class);
        target.btnSure = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.btn_myinfo_sure, "field 'btnSure'", TextView.class);
        target.btnCancel = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.btn_myinfo_cancel, "field 'btnCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target makes a second unbind throw instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.title = null;
        target.firstWheelView = null;
        target.secondWheelView = null;
        target.btnSure = null;
        target.btnCancel = null;

        this.target = null;
    }
}
