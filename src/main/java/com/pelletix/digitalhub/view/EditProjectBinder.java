/*
 * Binds the project-editing screen of an EditProjectActivity, after the EditBaseActivity_Unbinder
 * constructor has run. It binds the toolbar, an edit text, an add-label text and a query ListView.
 * It also binds back and complete views whose debouncing listeners both forward to
 * target.onClick(View). The two clickable views are held privately so unbind can detach their
 * listeners once it has cleared the activity's fields.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class EditProjectBinder<T extends EditProjectActivity> extends EditBaseActivity_Unbinder<T> {
  /**
   * The same object as target.ivBack, kept so its listener can be removed after that field is
   * nulled.
   */
  private View backView;

  private View completeView;

  public EditProjectBinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.addLable = finder.findRequiredViewAsType(source, R.id.edit_project_add_label, "field 'addLable'", TextView.class);
    // Only the ListView reference is stored; no adapter or item listener is set here.
    target.query_list = finder.findRequiredViewAsType(source, R.id.edit_query_list, "field 'query_list'", ListView.class);
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Shares onClick with the back view, so the activity must tell the two apart by the View it
    // receives.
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
    // Read into a local before super.unbind(), so the nulling below does not rely on this.target
    // after the base class has run.
    T target = this.target;
    super.unbind();

    target.toolbar = null;
    target.editText = null;
    target.addLable = null;
    target.query_list = null;
    target.ivBack = null;
    target.tvComplete = null;

    backView.setOnClickListener(null);
    backView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}
