/*
 * ButterKnife ViewBinder for EditHospitalActivity that returns a new EditHospitalActivity_Unbinder
 * built from the target, finder and source it is given.
 */
package com.pelletix.digitalhub.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditHospitalActivity_ViewBinder implements ViewBinder<EditHospitalActivity> {
  @Override
  public Unbinder bind(Finder finder, EditHospitalActivity target, Object source) {
    return new EditHospitalActivity_Unbinder<>(target, finder, source);
  }
}
