/*
 * ButterKnife ViewBinder for EditPhoneActivity that hands the target, finder and source to a new
 * EditPhoneBinder and returns it as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditPhoneActivity_ViewBinder implements ViewBinder<EditPhoneActivity> {
  @Override
  public Unbinder bind(Finder finder, EditPhoneActivity target, Object source) {
    return new EditPhoneBinder<>(target, finder, source);
  }
}
