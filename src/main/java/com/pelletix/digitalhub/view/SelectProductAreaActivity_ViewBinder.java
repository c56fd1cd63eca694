/*
 * Butter Knife binder for SelectProductAreaActivity: bind passes target, finder and source to a
 * new SelectProductAreaActivityUnbinder and returns it.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectProductAreaActivity_ViewBinder implements ViewBinder<SelectProductAreaActivity> {
  @Override
  public Unbinder bind(final Finder finder, final SelectProductAreaActivity target, Object source) {
    return new SelectProductAreaActivityUnbinder<>(target, finder, source);
  }
}
