/*
 * Binds the phone-change screen of an EditPhoneActivity, after the EditBaseActivity_Unbinder
 * constructor has run. It looks up nine views by id and stores them in the activity's fields: the
 * phone, picture-code and code inputs, the code image, two text views, the done button and the
 * back image. No listeners are attached here, so unbind only has to null those fields.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class EditPhoneBinder<T extends EditPhoneActivity> extends EditBaseActivity_Unbinder<T> {
  public EditPhoneBinder(final T target, Finder finder, Object source) {
    // Each lookup throws if its id is missing or the view has another class, which stops
    // construction partway through.
    super(target, finder, source);

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editPhone = finder.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.picture_code = finder.findRequiredViewAsType(source, R.id.edit_picture_code, "field 'picture_code'", EditText.class);
    target.code_image = finder.findRequiredViewAsType(source, R.id.edit_code_image, "field 'code_image'", ImageView.class);
    target.editCode = finder.findRequiredViewAsType(source, R.id.editCode, "field 'editCode'", EditText.class);
    target.textView = finder.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.sendCode = finder.findRequiredViewAsType(source, R.id.sendCode, "field 'sendCode'", TextView.class);
    target.doneBtn = finder.findRequiredViewAsType(source, R.id.edit_phone_btn, "field 'doneBtn'", Button.class);
    target.ivBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), so the field clearing below still reaches the activity.
    T target = this.target;
    super.unbind();

    target.toolbar = null;
    target.editPhone = null;
    target.picture_code = null;
    target.code_image = null;
    target.editCode = null;
    target.textView = null;
    target.sendCode = null;
    target.doneBtn = null;
    target.ivBack = null;
  }
}
