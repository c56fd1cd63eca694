/*
 * Wires a LoginActivity to its layout with ButterKnife. The toolbar, web view, progress bar and
 * back icon are looked up by id and assigned to the activity, and taps on the back icon call the
 * activity's no-argument onClick. unbind nulls the four fields, removes the listener through the
 * binder's own view reference and then drops the activity.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class LoginActivityBinder<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately from target.ivBack because unbind clears that field before it removes the
   * listener.
   */
  private View ivBackView;

  public LoginActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.hcpWebview = finder.findRequiredViewAsType(source, R.id.hcp_login_webview, "field 'hcpWebview'", WebView.class);
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_hcp_progressbar, "field 'mProgressbar'", ProgressBar.class);
    // The description names both the field and the method, so if the id is missing the error
    // reports everything that depended on this view.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // target is final in the constructor so that this anonymous listener can capture it. The
    // listener keeps the activity reachable until unbind sets the click listener to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.hcpWebview = null;
    target.mProgressbar = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
