/*
 * Looks up eight required views of a LoginEntranceActivity by resource id and stores them in its
 * fields: six TextViews and two CheckBoxes. No listeners are attached here. unbind nulls all eight
 * fields and then the activity reference, and a second call throws.
 */
package com.pelletix.digitalhub.view;

import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class LoginEntranceActivityBinder<T extends LoginEntranceActivity> implements Unbinder {
  protected T target;

  public LoginEntranceActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.doctorLogin = finder.findRequiredViewAsType(source, R.id.tv_doctor, "field 'doctorLogin'", TextView.class);
    target.employeeLogin = finder.findRequiredViewAsType(source, R.id.tv_employee, "field 'employeeLogin'", TextView.class);
    target.whatIsPfizer = finder.findRequiredViewAsType(source, R.id.tv_what_is_pfizer, "field 'whatIsPfizer'", TextView.class);
    target.loginRegister = finder.findRequiredViewAsType(source, R.id.login_register, "field 'loginRegister'", TextView.class);
    target.privateTxt1 = finder.findRequiredViewAsType(source, R.id.private_txt_1, "field 'privateTxt1'", TextView.class);
    target.privateTxt2 = finder.findRequiredViewAsType(source, R.id.private_txt_2, "field 'privateTxt2'", TextView.class);
    // The two agreement-related views are bound as CheckBox, so if the layout swaps either one for
    // another widget type, the failure shows up at bind time rather than at first use.
    target.privateAgreementCb = finder.findRequiredViewAsType(source, R.id.private_agreement_cb, "field 'privateAgreementCb'", CheckBox.class);
    target.transCb = finder.findRequiredViewAsType(source, R.id.trans_cb, "field 'transCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is read into a local and null-checked first, so a repeated unbind fails immediately
    // before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.doctorLogin = null;
    target.employeeLogin = null;
    target.whatIsPfizer = null;
    target.loginRegister = null;
    target.privateTxt1 = null;
    target.privateTxt2 = null;
    target.privateAgreementCb = null;
    target.transCb = null;

    this.target = null;
  }
}
