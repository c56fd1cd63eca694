/*
 * Binds a PrivacyActivity's toolbar, title text, progress bar and web view to its fields, and
 * routes taps on the back icon to the activity's no-argument onClick. unbind clears the four
 * fields, detaches that listener and drops the activity, and throws if it is called again.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class PrivacyActivityBinder<T extends PrivacyActivity> implements Unbinder {
  protected T target;

  /**
   * The only reference to the back icon: the activity has no field for it, so only this binder can
   * remove its listener.
   */
  private View ivBackView;

  public PrivacyActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mTitleTv = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    // The progress bar is looked up under R.id.fragment_pass_progressbar, the same id
    // PassActivityBinder uses.
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_pass_progressbar, "field 'mProgressbar'", ProgressBar.class);
    target.mWebView = finder.findRequiredViewAsType(source, R.id.privacy_statement_message_wv, "field 'mWebView'", WebView.class);
    // The description mentions only the method, because this view serves the click binding and is
    // not stored on the activity.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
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
    // Makes unbind one-shot: once target is null, any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.mTitleTv = null;
    target.mProgressbar = null;
    target.mWebView = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
