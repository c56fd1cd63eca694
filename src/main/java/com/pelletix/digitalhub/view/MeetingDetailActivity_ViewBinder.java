/*
 * ButterKnife's ViewBinder for MeetingDetailActivity: bind passes target, finder and source to a
 * MeetingDetailActivityBinder and returns it as the Unbinder.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MeetingDetailActivity_ViewBinder implements ViewBinder<MeetingDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, MeetingDetailActivity target, Object source) {
    return new MeetingDetailActivityBinder<>(target, finder, source);
  }
}
