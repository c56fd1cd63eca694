/*
 * Looks up the fragment's web view and progress bar in its layout and stores them in the
 * fragment's fields, then clears both fields and its own fragment reference when unbind is called.
 */
package com.pelletix.digitalhub.view.fragment;

import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class ActivityFragmentUnbinder<T extends ActivityFragment> implements Unbinder {
  protected T target;

  public ActivityFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type. The quoted
    // text names the field in that error.
    target.mWebview = finder.findRequiredViewAsType(source, R.id.fragment_activity_webview, "field 'mWebview'", WebView.class);
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_activity_progressbar, "field 'mProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebview = null;
    target.mProgressbar = null;

    this.target = null;
  }
}
