/*
 * Binds ChangeNameActivity's annotated views by passing the target, finder and source to
 * ChangeNameActivity_Unbinder, which is returned to release them later.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeNameActivity_ViewBinder implements ViewBinder<ChangeNameActivity> {
  @Override
  public Unbinder bind(Finder finder, ChangeNameActivity target, Object source) {
    return new ChangeNameActivity_Unbinder<>(target, finder, source);
  }
}
