/*
 * Binds an EditHospitalActivity's toolbar, edit text, add label, query list, add layout and
 * add-content text to views from the given source, and attaches no click listeners. unbind relies
 * on the base for the already-cleared check and the toolbar, then nulls the fields set here. There
 * is no listener to remove.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class EditHospitalActivity_Unbinder<T extends EditHospitalActivity> extends EditBaseActivity_Unbinder<T> {
  public EditHospitalActivity_Unbinder(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.editText = finder.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.addLable = finder.findRequiredViewAsType(source, R.id.edit_hospital_add_label, "field 'addLable'", TextView.class);
    // The description strings repeat the target's field names as written, so a failed lookup names
    // the exact field it was filling.
    target.query_list = finder.findRequiredViewAsType(source, R.id.edit_query_list, "field 'query_list'", ListView.class);
    target.add_layout = finder.findRequiredViewAsType(source, R.id.edit_hospital_add_layout, "field 'add_layout'", RelativeLayout.class);
    target.add_content = finder.findRequiredViewAsType(source, R.id.edit_hospital_add_content, "field 'add_content'", TextView.class);
  }

  @Override public void unbind() {
    // Read before super.unbind() sets this.target to null, because the nulling below still needs
    // the activity.
    T target = this.target;
    // throws if the bindings were already cleared
    super.unbind();

    target.toolbar = null;
    target.editText = null;
    target.addLable = null;
    target.query_list = null;
    target.add_layout = null;
    target.add_content = null;
  }
}
