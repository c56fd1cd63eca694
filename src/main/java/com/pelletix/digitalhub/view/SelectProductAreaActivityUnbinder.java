/*
 * Binds SelectProductAreaActivity's title, list, back and complete views. Clicks on the back and
 * complete views go to the activity's single onClick, which must tell them apart by the view it is
 * passed. The two clickable views are kept in fields only so that unbind can detach their
 * listeners. unbind nulls the activity's fields, removes both listeners and may run only once.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class SelectProductAreaActivityUnbinder<T extends SelectProductAreaActivity> implements Unbinder {
  protected T target;

  private View ivBackView;
  private View tvCompleteView;

  public SelectProductAreaActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rcv = finder.findRequiredViewAsType(source, R.id.rcv, "field 'rcv'", RecyclerView.class);
    // One lookup serves both the field cast and the click listener, so the description names both
    // for the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onClick'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.rcv = null;
    target.ivBack = null;
    target.tvComplete = null;

    // The listeners are removed before the references are dropped, because these fields are the
    // only handle on the views here.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;

    this.target = null;
  }
}
