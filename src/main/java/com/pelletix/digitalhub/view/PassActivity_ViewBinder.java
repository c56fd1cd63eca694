/*
 * Binds PassActivity's views for ButterKnife: bind gives the target, finder and source to a new
 * PassActivityBinder and returns it as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PassActivity_ViewBinder implements ViewBinder<PassActivity> {
  @Override
  public Unbinder bind(Finder finder, PassActivity target, Object source) {
    return new PassActivityBinder<>(target, finder, source);
  }
}
