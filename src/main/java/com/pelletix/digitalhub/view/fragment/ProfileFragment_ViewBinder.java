/*
 * Builds a ProfileFragmentBinding from the target, finder and source, and returns it as the
 * Unbinder the caller later uses to unbind.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProfileFragment_ViewBinder implements ViewBinder<ProfileFragment> {
  @Override
  public Unbinder bind(Finder finder, ProfileFragment target, Object source) {
    return new ProfileFragmentBinding<>(target, finder, source);
  }
}
