/*
 * Wires a message list fragment's RecyclerView and action ImageView into its fields when
 * constructed, and clears them on unbind.
 */
package com.pelletix.digitalhub.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class MsgListFragmentBinding<T extends MsgListFragment> implements Unbinder {
  protected T target;

  public MsgListFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the view is missing from source or has another type, naming the quoted
    // field in the error.
    target.mList = finder.findRequiredViewAsType(source, R.id.msg_list_content, "field 'mList'", RecyclerView.class);
    target.mAction = finder.findRequiredViewAsType(source, R.id.msg_list_action, "field 'mAction'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;
    target.mAction = null;

    this.target = null;
  }
}
