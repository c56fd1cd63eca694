/*
 * Finds one RelativeLayout by id in the inflated source and stores it on the fragment. Unbind
 * later nulls that field and drops the fragment reference.
 */
package com.pelletix.digitalhub.view.fragment;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class AttendMeetingFragmentUnbinder<T extends AttendMeetingFragment> implements Unbinder {
  protected T target;

  public AttendMeetingFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.progressBarLayout = finder.findRequiredViewAsType(source, R.id.progressBarLayout, "field 'progressBarLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBarLayout = null;

    // With target cleared, any later unbind throws instead of touching the fragment again.
    this.target = null;
  }
}
