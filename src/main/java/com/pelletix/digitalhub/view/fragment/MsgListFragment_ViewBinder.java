/*
 * Hands ButterKnife binding of a MsgListFragment to a new MsgListFragmentBinding, which is
 * returned as the Unbinder that later releases it.
 */
package com.pelletix.digitalhub.view.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MsgListFragment_ViewBinder implements ViewBinder<MsgListFragment> {
  @Override public Unbinder bind(Finder finder, MsgListFragment target, Object source) {
    return new MsgListFragmentBinding<>(target, finder, source);
  }
}
