/*
 * ButterKnife's ViewBinder for LogoutActivity: bind wraps target, finder and source in a
 * LogoutActivityBinder, returned as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogoutActivity_ViewBinder implements ViewBinder<LogoutActivity> {
  @Override
  public Unbinder bind(Finder finder, LogoutActivity target, Object source) {
    return new LogoutActivityBinder<>(target, finder, source);
  }
}
