/*
 * ButterKnife ViewBinder for EditNameActivity that hands the target, finder and source to a new
 * EditNameBinder and returns it as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditNameActivity_ViewBinder implements ViewBinder<EditNameActivity> {
  @Override
  public Unbinder bind(Finder finder, EditNameActivity target, Object source) {
    return new EditNameBinder<>(target, finder, source);
  }
}
