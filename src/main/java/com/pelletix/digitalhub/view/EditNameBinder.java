/*
 * Binds the name-editing screen of an EditNameActivity, after the EditBaseActivity_Unbinder
 * constructor has run first. The toolbar, edit text and title get fields only. The back image and
 * the complete text also get debouncing listeners that both call target.onClick(View), and their
 * views are kept here so unbind can detach them.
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

public class EditNameBinder<T extends EditNameActivity> extends EditBaseActivity_Unbinder<T> {
  /**
   * The same object as target.ivBack, kept so its listener can be removed after that field is
   * nulled.
   */
  private View backView;

  private View completeView;

  /**
   * Both listeners share onClick, so the activity tells back from complete by the View it is
   * passed.
   */
  public EditNameBinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tvComplete' and method 'onClick'");
    target.tvComplete = finder.castView(view, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The activity is read into a local before super.unbind(), so the clearing below does not
    // depend on this.target once the base class has finished.
    T target = this.target;
    super.unbind();

    target.toolbar = null;
    target.editText = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvComplete = null;

    backView.setOnClickListener(null);
    backView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
