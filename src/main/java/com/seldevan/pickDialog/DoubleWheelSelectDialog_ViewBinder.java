/*
 * Hooks the dialog into ButterKnife's binding step, returning an unbinder built from the target,
 * finder and source.
 */
package com.seldevan.pickDialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DoubleWheelSelectDialog_ViewBinder implements ViewBinder<DoubleWheelSelectDialog> {
  @Override
  public Unbinder bind(Finder finder, DoubleWheelSelectDialog target, Object source) {
      return new DoubleWheelSelectDialogUnbinder<>(target, finder, source);
  }
}
