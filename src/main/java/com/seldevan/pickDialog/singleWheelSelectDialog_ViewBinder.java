/*
 * Plugs singleWheelSelectDialog into ButterKnife's ViewBinder interface; bind hands the finder,
 * target and view source to SingleWheelSelectDialogUnbinder, whose constructor fills the view
 * fields.
 */
package com.seldevan.pickDialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class singleWheelSelectDialog_ViewBinder implements ViewBinder<singleWheelSelectDialog> {
    @Override
    public Unbinder bind(Finder finder, singleWheelSelectDialog target, Object source) {
        return new SingleWheelSelectDialogUnbinder<>(target, finder, source);
    }
}
