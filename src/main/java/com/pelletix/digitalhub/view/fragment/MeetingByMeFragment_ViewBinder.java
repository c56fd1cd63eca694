/*
 * Returns a new MeetingByMeFragmentUnbinder for the target, finder and source, so ButterKnife can
 * bind and later release the fragment's views.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MeetingByMeFragment_ViewBinder implements ViewBinder<MeetingByMeFragment> {
  @Override public Unbinder bind(Finder finder, MeetingByMeFragment target, Object source) {
    return new MeetingByMeFragmentUnbinder<>(target, finder, source);
  }
}
