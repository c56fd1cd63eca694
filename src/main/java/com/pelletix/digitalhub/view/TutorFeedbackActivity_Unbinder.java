/*
 * Binds a TutorFeedbackActivity's toolbar, feedback list and send text view from the given source,
 * with no listeners, and clears them on unbind. It holds the target itself rather than through a
 * base class. Its unbind therefore does its own already-cleared check and nulls the target last.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class TutorFeedbackActivity_Unbinder<T extends TutorFeedbackActivity> implements Unbinder {
  protected T target;

  public TutorFeedbackActivity_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tutorFeedbackList = finder.findRequiredViewAsType(source, R.id.tutor_feedback_list, "field 'tutorFeedbackList'", ListView.class);
    target.mSend = finder.findRequiredViewAsType(source, R.id.tutor_feedback_send, "field 'mSend'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.tutorFeedbackList = null;
    target.mSend = null;

    this.target = null;
  }
}
