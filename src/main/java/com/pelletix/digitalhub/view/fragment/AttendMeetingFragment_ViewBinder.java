/*
 * Binds views for AttendMeetingFragment by returning a new unbinder built from the target, the
 * finder and the source.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AttendMeetingFragment_ViewBinder implements ViewBinder<AttendMeetingFragment> {
  @Override
  public Unbinder bind(Finder finder, AttendMeetingFragment target, Object source) {
    return new AttendMeetingFragmentUnbinder<>(target, finder, source);
  }
}
