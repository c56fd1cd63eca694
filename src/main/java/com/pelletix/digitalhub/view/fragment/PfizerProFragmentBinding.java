/*
 * Binds a web view and its progress bar into the fragment on construction and nulls both on
 * unbind, after which the binding holds no fragment.
 */
package com.pelletix.digitalhub.view.fragment;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class PfizerProFragmentBinding<T extends PfizerProFragment> implements Unbinder {
  protected T target;

  public PfizerProFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.pfizerProWebView = finder.findRequiredViewAsType(source, R.id.fragment_pfizerpro_webview, "field 'pfizerProWebView'", WebView.class);
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_pfizerpro_progressbar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pfizerProWebView = null;
    target.mProgressbar = null;

    this.target = null;
  }
}
