/*
 * Pages a ViewPager through a fixed list of prebuilt views. instantiateItem attaches the page's
 * view to the container and returns that view as the page key, and destroyItem detaches it again.
 * Because the key is the view itself, isViewFromObject is an identity check.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器
 */

public class GuideViewPagerAdapter extends PagerAdapter {
    /**
     * 引导页的视图
     */
    private List<View> guideViews;

    public GuideViewPagerAdapter(List<View> guideViews) {
        super();
        this.guideViews = guideViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks up the view by position rather than using the key object; both refer to the same
        // view.
        container.removeView(guideViews.get(position));
    }

    @Override
    public int getCount() {
        return guideViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = guideViews.get(position);
        // The same prebuilt view is reused each time its page is created, so it must have been
        // removed by destroyItem first.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
