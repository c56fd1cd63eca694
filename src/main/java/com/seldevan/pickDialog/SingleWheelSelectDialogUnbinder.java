/*
 * Fills the title, wheel and button fields of a singleWheelSelectDialog from a view source when
 * constructed, and sets them back to null on unbind.
 */
package com.seldevan.pickDialog;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.seldevan.pickDialog.widget.views.WheelView;

public class SingleWheelSelectDialogUnbinder<T extends singleWheelSelectDialog> implements Unbinder {
    protected T target;
    public SingleWheelSelectDialogUnbinder(T target, Finder finder, Object source) {
        this.target = target;
        target.title = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.tv_share_title, "field 'title'", TextView.class);
        target.wheelView = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.dialog_single_wheel_view, "field 'wheelView'", WheelView.class);
        target.btnSure = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.btn_myinfo_sure, "field 'btnSure'", TextView.class);
        target.btnCancel = finder.findRequiredViewAsType(source, com.pelletix.digitalhub.R.id.btn_myinfo_cancel, "field 'btnCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once target is cleared, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.title = null;
        target.wheelView = null;
        target.btnSure = null;
        target.btnCancel = null;

        this.target = null;
    }
}
