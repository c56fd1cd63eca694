/*
 * Hands ButterKnife a ForgotPswActivityBinder built from the target activity, finder and source,
 * returned as the Unbinder for those bindings.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgotPswActivity_ViewBinder implements ViewBinder<ForgotPswActivity> {
  @Override
  public Unbinder bind(Finder finder, ForgotPswActivity target, Object source) {
    return new ForgotPswActivityBinder<>(target, finder, source);
  }
}
