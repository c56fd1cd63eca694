/*
 * Connects an EmployeeLoginActivity to its layout through ButterKnife. The constructor looks up
 * the toolbar, web view, progress bar and back icon by resource id and stores them in the
 * activity's fields. It also routes back-icon clicks to the activity's no-argument onClick. unbind
 * reverses this by clearing those fields and detaching the listener, and it can run only once per
 * binder.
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

public class EmployeeLoginActivityBinder<T extends EmployeeLoginActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the binder's own reference to the back icon, so unbind can still reach it to detach the
   * listener after the activity's ivBack field has been nulled.
   */
  private View ivBackView;

  public EmployeeLoginActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.employeeWebview = finder.findRequiredViewAsType(source, R.id.fragment_employee_webview, "field 'employeeWebview'", WebView.class);
    target.mProgressbar = finder.findRequiredViewAsType(source, R.id.fragment_employee_progressbar, "field 'mProgressbar'", ProgressBar.class);
    // A single lookup feeds both the field and the click binding, and castView then checks that
    // the view found is an ImageView.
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
    // The first unbind sets target to null, so a second call lands here and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.employeeWebview = null;
    target.mProgressbar = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
