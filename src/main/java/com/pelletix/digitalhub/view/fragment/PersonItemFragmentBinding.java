/*
 * Binds a person item fragment's scrolling web view, progress bar, RecyclerView and the layout
 * around the web view on construction, and clears those fields on unbind.
 */
package com.pelletix.digitalhub.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.CustomNestedScrollWebView;

public class PersonItemFragmentBinding<T extends personItemFragment> implements Unbinder {
  protected T target;

  public PersonItemFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The lookup fails unless the view with this id is a CustomNestedScrollWebView.
    target.personItemWebView = finder.findRequiredViewAsType(source, R.id.personitem_webview, "field 'personItemWebView'", CustomNestedScrollWebView.class);
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_hcp_progressbar, "field 'mProgressbar'", ProgressBar.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.webViewRl = finder.findRequiredViewAsType(source, R.id.webview_rl, "field 'webViewRl'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.personItemWebView = null;
    target.mProgressbar = null;
    target.recyclerView = null;
    target.webViewRl = null;

    // Dropping the target lets the fragment be collected and makes any further unbind throw.
    this.target = null;
  }
}
