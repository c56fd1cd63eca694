/*
 * Creates the TutorFeedbackActivity binder for a target and source. Callers keep the returned
 * Unbinder to clear those bindings later.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TutorFeedbackActivity_ViewBinder implements ViewBinder<TutorFeedbackActivity> {
  @Override public Unbinder bind(Finder finder, TutorFeedbackActivity target, Object source) {
    return new TutorFeedbackActivity_Unbinder<>(target, finder, source);
  }
}
