/*
 * Binds a RegisterActivity's layout to its fields with ButterKnife. The constructor resolves
 * sixteen required views by resource id: the next and pass buttons, the toolbar, two step
 * containers, a list, two step buttons, the phone, picture-code, code and two password inputs, the
 * code image, the send-code text and a phone row layout. No listeners are attached, so unbind only
 * clears these sixteen fields and the activity reference.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class RegisterActivityBinder<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * The lookups run in order and each one is required. A layout missing any of these ids fails
   * here, leaving the fields after it unset.
   */
  public RegisterActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.nextButton = finder.findRequiredViewAsType(source, R.id.stepnext_btn, "field 'nextButton'", Button.class);
    target.passButton = finder.findRequiredViewAsType(source, R.id.pass_btn, "field 'passButton'", Button.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.step1 = finder.findRequiredViewAsType(source, R.id.step1, "field 'step1'", RelativeLayout.class);
    target.step2 = finder.findRequiredViewAsType(source, R.id.step2, "field 'step2'", RelativeLayout.class);
    // step2_list is typed as ListView, so the lookup fails if the layout places another kind of
    // view under that id.
    target.step2_list = finder.findRequiredViewAsType(source, R.id.step2_list, "field 'step2_list'", ListView.class);
    target.step1_btn = finder.findRequiredViewAsType(source, R.id.step1_btn, "field 'step1_btn'", Button.class);
    target.step2_btn = finder.findRequiredViewAsType(source, R.id.step2_btn, "field 'step2_btn'", Button.class);
    target.phone = finder.findRequiredViewAsType(source, R.id.register_phone, "field 'phone'", EditText.class);
    target.picture_code = finder.findRequiredViewAsType(source, R.id.register_picture_code, "field 'picture_code'", EditText.class);
    target.code_image = finder.findRequiredViewAsType(source, R.id.register_code_image, "field 'code_image'", ImageView.class);
    target.code = finder.findRequiredViewAsType(source, R.id.register_code, "field 'code'", EditText.class);
    target.psw = finder.findRequiredViewAsType(source, R.id.register_psw, "field 'psw'", EditText.class);
    target.psw_confirm = finder.findRequiredViewAsType(source, R.id.register_psw_confirm, "field 'psw_confirm'", EditText.class);
    target.sendCode = finder.findRequiredViewAsType(source, R.id.sendCode, "field 'sendCode'", TextView.class);
    target.phone_ll = finder.findRequiredViewAsType(source, R.id.ll_phone, "field 'phone_ll'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeat unbind, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nextButton = null;
    target.passButton = null;
    target.toolbar = null;
    target.step1 = null;
    target.step2 = null;
    target.step2_list = null;
    target.step1_btn = null;
    target.step2_btn = null;
    target.phone = null;
    target.picture_code = null;
    target.code_image = null;
    target.code = null;
    target.psw = null;
    target.psw_confirm = null;
    target.sendCode = null;
    target.phone_ll = null;

    // Clearing the reference last keeps the null check above meaningful and lets the activity be
    // released from this binder.
    this.target = null;
  }
}
