/*
 * Butter Knife binder for SearchTutorActivity: bind hands target, finder and source to a new
 * SearchTutorActivityUnbinder and returns it.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchTutorActivity_ViewBinder implements ViewBinder<SearchTutorActivity> {
  @Override
  public Unbinder bind(final Finder finder, final SearchTutorActivity target, Object source) {
    return new SearchTutorActivityUnbinder<>(target, finder, source);
  }
}
