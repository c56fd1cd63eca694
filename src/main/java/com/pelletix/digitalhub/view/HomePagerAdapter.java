/*
 * ViewPager adapter that reports zero pages and matches no view to any page object.
 */
package com.pelletix.digitalhub.view;

import android.view.View;

public class HomePagerAdapter extends android.support.v4.view.PagerAdapter {
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return false;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
