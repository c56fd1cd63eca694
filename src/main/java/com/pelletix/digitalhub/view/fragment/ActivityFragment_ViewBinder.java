/*
 * Creates the unbinder that binds an ActivityFragment's views from the source, and the caller
 * keeps it to clear them later.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActivityFragment_ViewBinder implements ViewBinder<ActivityFragment> {
  @Override
  public Unbinder bind(Finder finder, ActivityFragment target, Object source) {
    return new ActivityFragmentUnbinder<>(target, finder, source);
  }
}
