/*
 * ButterKnife's ViewBinder for LoginEntranceActivity: bind passes target, finder and source to a
 * LoginEntranceActivityBinder and returns it as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoginEntranceActivity_ViewBinder implements ViewBinder<LoginEntranceActivity> {
  @Override
  public Unbinder bind(Finder finder, LoginEntranceActivity target, Object source) {
    return new LoginEntranceActivityBinder<>(target, finder, source);
  }
}
