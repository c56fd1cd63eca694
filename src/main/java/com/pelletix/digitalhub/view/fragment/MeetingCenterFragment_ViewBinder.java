/*
 * Returns a new MeetingCenterFragmentUnbinder for the target, finder and source, so ButterKnife
 * can bind and later release this fragment's views.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MeetingCenterFragment_ViewBinder implements ViewBinder<MeetingCenterFragment> {
  @Override public Unbinder bind(Finder finder, MeetingCenterFragment target, Object source) {
    return new MeetingCenterFragmentUnbinder<>(target, finder, source);
  }
}
