/*
 * Binds a LogoutActivity's single web view to its mWebView field. unbind clears that field and the
 * activity reference, and throws if it is called a second time.
 */
package com.pelletix.digitalhub.view;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class LogoutActivityBinder<T extends LogoutActivity> implements Unbinder {
  protected T target;

  public LogoutActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mWebView = finder.findRequiredViewAsType(source, R.id.logout_wv, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
