/*
 * Binds only the toolbar of an EditBaseActivity and keeps the target in a protected field that the
 * subclass binders read. unbind clears the toolbar and nulls the target, so a second call throws.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class EditBaseActivity_Unbinder<T extends EditBaseActivity> implements Unbinder {
  protected T target;

  public EditBaseActivity_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;

    this.target = null;
  }
}
