/*
 * Binds a ChangePwdActivity's toolbar, three password text fields, change button and back icon to
 * views found in the given source, and clears them again on unbind. It does not extend the edit
 * base binder and registers no click listeners, so unbind has only fields to clear.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class ChangePwdActivity_Unbinder<T extends ChangePwdActivity> implements Unbinder {
  protected T target;

  public ChangePwdActivity_Unbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view has another type, so the layout must hold
    // all six views.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.currentPwd = finder.findRequiredViewAsType(source, R.id.changepassword_current, "field 'currentPwd'", TextView.class);
    target.newPwd = finder.findRequiredViewAsType(source, R.id.changepassword_new, "field 'newPwd'", TextView.class);
    target.repeatPwd = finder.findRequiredViewAsType(source, R.id.changepassword_repeat, "field 'repeatPwd'", TextView.class);
    target.changeBtn = finder.findRequiredViewAsType(source, R.id.changepassword_btn, "field 'changeBtn'", Button.class);
    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.currentPwd = null;
    target.newPwd = null;
    target.repeatPwd = null;
    target.changeBtn = null;
    target.ivBack = null;

    // With target nulled, a second unbind call fails the check above.
    this.target = null;
  }
}
