/*
 * Binds views for MeetingByInvitedFragment by returning a new unbinder built from the target, the
 * finder and the source.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MeetingByInvitedFragment_ViewBinder implements ViewBinder<MeetingByInvitedFragment> {
  @Override
  public Unbinder bind(Finder finder, MeetingByInvitedFragment target, Object source) {
    return new MeetingByInvitedFragmentUnbinder<>(target, finder, source);
  }
}
