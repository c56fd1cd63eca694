/*
 * Binds the fragment's single progress bar from its layout and clears it, together with the
 * fragment reference, when unbind is called.
 */
package com.pelletix.digitalhub.view.fragment;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class MeetingCenterFragmentUnbinder<T extends MeetingCenterFragment> implements Unbinder {
  protected T target;

  public MeetingCenterFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Throws from the constructor if the id is absent or the view is not a ProgressBar.
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_meetingcenter_progressbar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressbar = null;

    this.target = null;
  }
}
