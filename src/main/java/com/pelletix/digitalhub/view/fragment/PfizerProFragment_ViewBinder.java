/*
 * Hands ButterKnife binding of a PfizerProFragment to a new PfizerProFragmentBinding, returned as
 * the Unbinder that later releases it.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PfizerProFragment_ViewBinder implements ViewBinder<PfizerProFragment> {
  @Override public Unbinder bind(Finder finder, PfizerProFragment target, Object source) {
    return new PfizerProFragmentBinding<>(target, finder, source);
  }
}
