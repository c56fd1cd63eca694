/*
 * Binds EditDisplayNameActivity's annotated views by passing the target, finder and source to
 * EditDisplayNameActivity_Unbinder, which is returned to release them later.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditDisplayNameActivity_ViewBinder implements ViewBinder<EditDisplayNameActivity> {
  @Override
  public Unbinder bind(Finder finder, EditDisplayNameActivity target, Object source) {
    return new EditDisplayNameActivity_Unbinder<>(target, finder, source);
  }
}
