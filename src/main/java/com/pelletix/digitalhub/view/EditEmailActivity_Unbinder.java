/*
 * Binds an EditEmailActivity's toolbar, edit text, back icon and complete label. Clicks on the
 * back icon and the complete label go to the activity's onClick with the clicked view, so it can
 * branch on which one fired. The base constructor binds the toolbar first. unbind clears the base
 * binding, then these fields, and then detaches both listeners through the views kept for that
 * purpose.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class EditEmailActivity_Unbinder<T extends EditEmailActivity> extends EditBaseActivity_Unbinder<T> {
  private View ivBackView;

  private View tvCompleteView;

  public EditEmailActivity_Unbinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    View view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Reuses the same local for the complete label's lookup.
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onClick'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    tvCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override public void unbind() {
    // Captured before super.unbind() nulls this.target. A second call throws in the base before
    // the listener views, already null, are touched.
    T target = this.target;
    // throws if the bindings were already cleared
    super.unbind();

    target.toolbar = null;
    target.editText = null;
    target.ivBack = null;
    target.tvComplete = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}
