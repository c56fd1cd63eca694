/*
 * Binds the profile fragment's pager, tab bar and three text views from the source view, and
 * unbind clears the same five fields.
 */
package com.pelletix.digitalhub.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class ProfileFragmentBinding<T extends ProfileFragment> implements Unbinder {
  protected T target;

  public ProfileFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // The string argument names the field in the exception thrown when a view is missing or has
    // another type.
    target.person_pager = finder.findRequiredViewAsType(source, R.id.profile_detail_pager, "field 'person_pager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.profile_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.person_name = finder.findRequiredViewAsType(source, R.id.person_name, "field 'person_name'", TextView.class);
    target.version = finder.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.person_adds = finder.findRequiredViewAsType(source, R.id.person_adds, "field 'person_adds'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Fails on a second call, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.person_pager = null;
    target.tabLayout = null;
    target.person_name = null;
    target.version = null;
    target.person_adds = null;

    this.target = null;
  }
}
