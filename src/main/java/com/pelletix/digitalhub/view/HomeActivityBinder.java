/*
 * Binds a HomeActivity's tab layout, view pager and unread-count text to its fields in the
 * constructor. unbind clears the three fields and then the activity reference, and throws if it
 * has already run.
 */
package com.pelletix.digitalhub.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class HomeActivityBinder<T extends HomeActivity> implements Unbinder {
  protected T target;

  public HomeActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    // The TabLayout is found under R.id.tab and stored in the field named tableLayout.
    target.tableLayout = finder.findRequiredViewAsType(source, R.id.tab, "field 'tableLayout'", TabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.mUnreadCountView = finder.findRequiredViewAsType(source, R.id.home_profile_unread_count, "field 'mUnreadCountView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tableLayout = null;
    target.viewPager = null;
    target.mUnreadCountView = null;

    this.target = null;
  }
}
