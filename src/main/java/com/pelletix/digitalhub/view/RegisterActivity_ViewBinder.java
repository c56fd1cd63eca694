/*
 * ButterKnife's ViewBinder for RegisterActivity: bind wraps target, finder and source in a
 * RegisterActivityBinder, returned as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RegisterActivity_ViewBinder implements ViewBinder<RegisterActivity> {
  @Override
  public Unbinder bind(Finder finder, RegisterActivity target, Object source) {
    return new RegisterActivityBinder<>(target, finder, source);
  }
}
