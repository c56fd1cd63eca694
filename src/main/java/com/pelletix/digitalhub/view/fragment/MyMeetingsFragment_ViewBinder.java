/*
 * Hands ButterKnife binding of a MyMeetingsFragment to a new MyMeetingsFragmentBinding, returned
 * as the Unbinder that later releases the bound views.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyMeetingsFragment_ViewBinder implements ViewBinder<MyMeetingsFragment> {
  @Override public Unbinder bind(Finder finder, MyMeetingsFragment target, Object source) {
    return new MyMeetingsFragmentBinding<>(target, finder, source);
  }
}
