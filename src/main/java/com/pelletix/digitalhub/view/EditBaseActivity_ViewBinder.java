/*
 * Binds EditBaseActivity's annotated views by passing the target, finder and source to
 * EditBaseActivity_Unbinder, which is returned to release them later.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditBaseActivity_ViewBinder implements ViewBinder<EditBaseActivity> {
  @Override
  public Unbinder bind(Finder finder, EditBaseActivity target, Object source) {
    return new EditBaseActivity_Unbinder<>(target, finder, source);
  }
}
