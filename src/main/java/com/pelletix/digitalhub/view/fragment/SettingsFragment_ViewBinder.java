/*
 * Builds a SettingsFragmentBinding from the target, finder and source, and returns it as the
 * Unbinder the caller later uses to unbind.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsFragment_ViewBinder implements ViewBinder<SettingsFragment> {
  @Override
  public Unbinder bind(Finder finder, SettingsFragment target, Object source) {
    return new SettingsFragmentBinding<>(target, finder, source);
  }
}
