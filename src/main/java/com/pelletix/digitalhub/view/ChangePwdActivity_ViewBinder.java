/*
 * Binds ChangePwdActivity's annotated views by passing the target, finder and source to
 * ChangePwdActivity_Unbinder, which is returned to release them later.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangePwdActivity_ViewBinder implements ViewBinder<ChangePwdActivity> {
  @Override
  public Unbinder bind(Finder finder, ChangePwdActivity target, Object source) {
    return new ChangePwdActivity_Unbinder<>(target, finder, source);
  }
}
