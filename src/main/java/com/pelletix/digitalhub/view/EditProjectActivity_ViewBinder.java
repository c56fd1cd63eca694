/*
 * Hands ButterKnife an EditProjectBinder built from the target activity, finder and source,
 * returned as the Unbinder for those bindings.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditProjectActivity_ViewBinder implements ViewBinder<EditProjectActivity> {
  @Override
  public Unbinder bind(Finder finder, EditProjectActivity target, Object source) {
    return new EditProjectBinder<>(target, finder, source);
  }
}
