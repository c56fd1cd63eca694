/*
 * Fills a ChangeNameActivity's toolbar and image fields from the given source, and sends
 * back-button clicks to its no-argument onClick. The base constructor runs first. unbind then
 * clears the base binding, and after that the fields and listener kept here.
 */
package com.pelletix.digitalhub.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class ChangeNameActivity_Unbinder<T extends ChangeNameActivity> extends EditBaseActivity_Unbinder<T> {
  private View ivBackView;

  public ChangeNameActivity_Unbinder(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageView = finder.findRequiredViewAsType(source, R.id.update_name_image, "field 'imageView'", ImageView.class);
    View view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept so unbind can detach the listener from this same view later.
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override public void unbind() {
    // Read before super.unbind(), which nulls this.target; the clearing below writes through this
    // local copy.
    T target = this.target;
    // throws if the bindings were already cleared
    super.unbind();

    target.toolbar = null;
    target.imageView = null;
    target.ivBack = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
