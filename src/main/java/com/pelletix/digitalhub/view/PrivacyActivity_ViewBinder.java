/*
 * ButterKnife's ViewBinder for PrivacyActivity: bind wraps target, finder and source in a
 * PrivacyActivityBinder, returned as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PrivacyActivity_ViewBinder implements ViewBinder<PrivacyActivity> {
  @Override
  public Unbinder bind(Finder finder, PrivacyActivity target, Object source) {
    return new PrivacyActivityBinder<>(target, finder, source);
  }
}
