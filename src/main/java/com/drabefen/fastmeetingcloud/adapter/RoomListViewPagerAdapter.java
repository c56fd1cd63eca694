/*
 * Supplies a ViewPager with a fixed list of prebuilt page views and a matching list of titles,
 * both indexed by page position. A page's view is added to the container when the pager
 * instantiates it and removed when it is destroyed, so the same view objects are reused rather
 * than rebuilt.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class RoomListViewPagerAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public RoomListViewPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object handed back by instantiateItem is the page view itself, so an identity check
        // is enough to match them.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles list must have at least as many entries as the views list, or asking for a
        // later page's title throws.
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
