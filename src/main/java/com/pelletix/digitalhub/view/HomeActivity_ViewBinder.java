/*
 * Butter Knife view binder for HomeActivity that hands binding to a HomeActivityBinder built from
 * the target, finder and source.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
  @Override
  public Unbinder bind(Finder finder, HomeActivity target, Object source) {
    return new HomeActivityBinder<>(target, finder, source);
  }
}
