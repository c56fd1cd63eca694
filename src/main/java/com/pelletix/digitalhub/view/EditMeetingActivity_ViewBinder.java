/*
 * ButterKnife ViewBinder for EditMeetingActivity that hands the target, finder and source to a new
 * EditMeetingBinder and returns it as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditMeetingActivity_ViewBinder implements ViewBinder<EditMeetingActivity> {
  @Override
  public Unbinder bind(Finder finder, EditMeetingActivity target, Object source) {
    return new EditMeetingBinder<>(target, finder, source);
  }
}
