/*
 * Binds a ForgotPswActivity's views to its fields with ButterKnife, using sixteen required lookups
 * by resource id in the constructor. The views are the back icon, toolbar, three step containers,
 * the phone, picture-code, code and two password inputs, the code image, the send-code text, three
 * step buttons and a radio group. No click listeners are set here, so unbind only clears those
 * sixteen fields and then the binder's reference to the activity.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class ForgotPswActivityBinder<T extends ForgotPswActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required, and the lookups run in order. A missing id, or a view of another
   * type, stops binding with an error naming the field from the description string, and any later
   * fields stay unassigned.
   */
  public ForgotPswActivityBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // step1 and step2 are typed as RelativeLayout while step3 is a LinearLayout, so changing a
    // container's type in the layout makes its typed lookup fail at bind time.
    target.step1 = finder.findRequiredViewAsType(source, R.id.step1, "field 'step1'", RelativeLayout.class);
    target.step2 = finder.findRequiredViewAsType(source, R.id.step2, "field 'step2'", RelativeLayout.class);
    target.step3 = finder.findRequiredViewAsType(source, R.id.step3, "field 'step3'", LinearLayout.class);
    target.phone = finder.findRequiredViewAsType(source, R.id.forgotpsw_phone, "field 'phone'", EditText.class);
    target.picture_code = finder.findRequiredViewAsType(source, R.id.forgotpsw_picture_code, "field 'picture_code'", EditText.class);
    target.code = finder.findRequiredViewAsType(source, R.id.forgotpsw_code, "field 'code'", EditText.class);
    target.psw = finder.findRequiredViewAsType(source, R.id.forgotpsw_psw, "field 'psw'", EditText.class);
    target.psw_confirm = finder.findRequiredViewAsType(source, R.id.forgotpsw_psw_confirm, "field 'psw_confirm'", EditText.class);
    target.code_image = finder.findRequiredViewAsType(source, R.id.forgotpsw_code_image, "field 'code_image'", ImageView.class);
    target.sendCode = finder.findRequiredViewAsType(source, R.id.sendCode, "field 'sendCode'", TextView.class);
    target.step1_btn = finder.findRequiredViewAsType(source, R.id.step1_btn, "field 'step1_btn'", Button.class);
    target.step2_btn = finder.findRequiredViewAsType(source, R.id.step2_btn, "field 'step2_btn'", Button.class);
    target.step3_btn = finder.findRequiredViewAsType(source, R.id.step3_btn, "field 'step3_btn'", Button.class);
    target.resetType = finder.findRequiredViewAsType(source, R.id.resetType, "field 'resetType'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Rejects a repeat call: after the first unbind, target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.toolbar = null;
    target.step1 = null;
    target.step2 = null;
    target.step3 = null;
    target.phone = null;
    target.picture_code = null;
    target.code = null;
    target.psw = null;
    target.psw_confirm = null;
    target.code_image = null;
    target.sendCode = null;
    target.step1_btn = null;
    target.step2_btn = null;
    target.step3_btn = null;
    target.resetType = null;

    // The activity reference is dropped last, which lets the null check above detect a second
    // unbind.
    this.target = null;
  }
}
