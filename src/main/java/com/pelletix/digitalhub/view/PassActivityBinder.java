/*
 * Binds a PassActivity's toolbar, web view, progress bar and back icon to its fields, and sends
 * back-icon taps to the activity's no-argument onClick. unbind nulls the four fields, detaches the
 * listener through the binder's stored view and then drops the activity. A second call throws.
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

public class PassActivityBinder<T extends PassActivity> implements Unbinder {
  protected T target;

  /**
   * Lets unbind detach the back-icon listener even though the activity's ivBack field has already
   * been cleared by then.
   */
  private View ivBackView;

  public PassActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mWebview = finder.findRequiredViewAsType(source, R.id.fragment_pass_webview, "field 'mWebview'", WebView.class);
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_pass_progressbar, "field 'mProgressbar'", ProgressBar.class);
    // Finding the view once and then casting it means the field and the listener refer to the same
    // view. castView fails if the view is not an ImageView.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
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
    // A second unbind sees the null target and throws, because the first call already cleared
    // everything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mWebview = null;
    target.mProgressbar = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
