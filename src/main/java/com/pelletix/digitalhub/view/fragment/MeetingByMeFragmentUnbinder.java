/*
 * Binds a text view and a list view, found under meeting_none and meetings_list_view, onto the
 * fragment, so both are set once the constructor returns.
 */
package com.pelletix.digitalhub.view.fragment;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class MeetingByMeFragmentUnbinder<T extends MeetingByMeFragment> implements Unbinder {
  protected T target;

  public MeetingByMeFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mMeetingNone = finder.findRequiredViewAsType(source, R.id.meeting_none, "field 'mMeetingNone'", TextView.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.meetings_list_view, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Target is null only after an earlier unbind, so a second call fails here rather than
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMeetingNone = null;
    target.listView = null;

    this.target = null;
  }
}
