/*
 * Looks up the meetings fragment's tab bar, pager, add icon and search box in the given source
 * when constructed, and stores them in the fragment's fields. unbind nulls all of them and
 * releases the fragment.
 */
package com.pelletix.digitalhub.view.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelletix.digitalhub.R;

public class MyMeetingsFragmentBinding<T extends MyMeetingsFragment> implements Unbinder {
  protected T target;

  public MyMeetingsFragmentBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Lookups run in this order, and the first missing or mistyped view throws, leaving the later
    // fields unset.
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.meetings_tabLayout, "field 'tabLayout'", TabLayout.class);
    target.fragment_pager = finder.findRequiredViewAsType(source, R.id.meeting_pager, "field 'fragment_pager'", ViewPager.class);
    target.addIv = finder.findRequiredViewAsType(source, R.id.iv_add, "field 'addIv'", ImageView.class);
    target.searchLl = finder.findRequiredViewAsType(source, R.id.ll_search, "field 'searchLl'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.fragment_pager = null;
    target.addIv = null;
    target.searchLl = null;

    this.target = null;
  }
}
