/*
 * ButterKnife view binder for personItemFragment: bind returns a PersonItemFragmentBinding built
 * from the target, finder and source.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class personItemFragment_ViewBinder
    implements ViewBinder<com.pelletix.digitalhub.view.fragment.personItemFragment> {
  @Override
  public Unbinder bind(Finder finder,
      com.pelletix.digitalhub.view.fragment.personItemFragment target, Object source) {
    return new PersonItemFragmentBinding<>(target, finder, source);
  }
}
