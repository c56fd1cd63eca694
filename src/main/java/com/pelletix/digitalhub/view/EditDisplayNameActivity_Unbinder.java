/*
 * Binds an EditDisplayNameActivity's toolbar, edit text, title and two clickable views. Clicks on
 * the back icon and on the complete label both go to the activity's onClick along with the clicked
 * view. Because both listeners call the same method, onClick must tell them apart by the view it
 * receives. The base constructor binds the toolbar first, and unbind clears it through the base
 * before clearing these fields and detaching both listeners.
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

public class EditDisplayNameActivity_Unbinder<T extends EditDisplayNameActivity> extends EditBaseActivity_Unbinder<T> {
  private View ivBackView;

  private View tvCompleteView;

  public EditDisplayNameActivity_Unbinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    View view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further clicks until a re-enable step it posts to the view
    // has run, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // The local view is reused for this second lookup, and tvCompleteView keeps this view for
    // unbind.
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
    // Captured before super.unbind() nulls this.target. On a second call the base throws before
    // the already-null listener views are touched.
    T target = this.target;
    // throws if the bindings were already cleared
    super.unbind();

    target.toolbar = null;
    target.editText = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvComplete = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    tvCompleteView.setOnClickListener(null);
    tvCompleteView = null;
  }
}
