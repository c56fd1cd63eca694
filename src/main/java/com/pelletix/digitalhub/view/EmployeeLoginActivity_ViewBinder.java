/*
 * Hands ButterKnife an EmployeeLoginActivityBinder built from the target activity, finder and
 * source, returned as the Unbinder for those bindings.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EmployeeLoginActivity_ViewBinder implements ViewBinder<EmployeeLoginActivity> {
  @Override
  public Unbinder bind(Finder finder, EmployeeLoginActivity target, Object source) {
    return new EmployeeLoginActivityBinder<>(target, finder, source);
  }
}
