/*
 * Binds EditEmailActivity's annotated views by passing the target, finder and source to
 * EditEmailActivity_Unbinder, which is returned to release them later.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditEmailActivity_ViewBinder implements ViewBinder<EditEmailActivity> {
  @Override
  public Unbinder bind(Finder finder, EditEmailActivity target, Object source) {
    return new EditEmailActivity_Unbinder<>(target, finder, source);
  }
}
