/*
 * Builds a reusable top bar by inflating a fixed layout into this LinearLayout and caching its
 * left area, right area, their two icons, the title and the right-hand text. Callers then set up
 * the bar only through getters and setters that forward straight to those cached children. Both
 * constructors run the same inflation, so every field is filled before any setter can be called.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Description :顶部导航栏封装
 */

public class TopNavigation extends LinearLayout {
    private View mNavigationView;

    private RelativeLayout mNavLeft;
    private ImageView mLeftIcon;
    private RelativeLayout mNavRight;
    private ImageView mRightIcon;
    private TextView mTitle;
    private TextView mRightContent;

    public TopNavigation(Context context) {
        super(context);
        init(context);
    }

    public TopNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Because this bar is passed as the root, the inflated children are attached here and the
        // returned view is the bar itself, so the lookups below and the plain findViewById for the
        // right text all search the same tree.
        mNavigationView = inflate(context, R.layout.hst_top_navigation, this);


        mNavLeft = (RelativeLayout) mNavigationView.findViewById(R.id.nav_left);
        mNavRight = (RelativeLayout) mNavigationView.findViewById(R.id.nav_right);
        mLeftIcon = (ImageView) mNavigationView.findViewById(R.id.nav_left_img);
        mRightIcon = (ImageView) mNavigationView.findViewById(R.id.nav_right_img);
        mTitle = (TextView) mNavigationView.findViewById(R.id.nav_title_tv);
        mRightContent = (TextView) findViewById(R.id.nav_right_text);
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public RelativeLayout getLeftLayout() {
        return mNavLeft;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public RelativeLayout getRightLayout() {
        return mNavRight;
    }

    public TextView getRightTxt() {
        return mRightContent;
    }

    /**
     * Returns the bar itself unless setmNavigationView has replaced the reference.
     */
    public View getmNavigationView() {
        return mNavigationView;
    }

    public void setLeftIcon(int resId) {
        mLeftIcon.setBackgroundResource(resId);
    }

    @SuppressLint("NewApi")
    public void setLeftIcon(Drawable drawable) {
        // Like the resource overload, this sets the left icon's background rather than its image
        // content, whereas the right-icon setters change the image content.
        mLeftIcon.setBackgroundDrawable(drawable);
    }

    public void setLeftIconVisible(int visible) {
        mLeftIcon.setVisibility(visible);
    }

    /**
     * Only the left padding changes; the top, right and bottom padding are read back and kept.
     */
    public void setLeftPadding(int px) {
        mLeftIcon.setPadding(px, mLeftIcon.getPaddingTop(), mLeftIcon.getPaddingRight(),
                mLeftIcon.getPaddingBottom());
    }

    /**
     * The listener goes on the whole left area, not just the icon, so a tap anywhere in that area
     * triggers it.
     */
    public void setOnLeftClickListener(OnClickListener l) {
        mNavLeft.setOnClickListener(l);
    }

    public void setOnRightClickListener(OnClickListener l) {
        mNavRight.setOnClickListener(l);
    }

    public void setRightContent(int resId) {
        mRightContent.setText(resId);
    }

    public void setRightContent(String str) {
        mRightContent.setText(str);
    }

    public void setRightIcon(int resId) {
        // Sets the image content, which setRightPadding can then inset from the right edge.
        mRightIcon.setImageResource(resId);
    }

    @SuppressLint("NewApi")
    public void setRightIcon(Drawable drawable) {
        mRightIcon.setImageDrawable(drawable);
    }

    public void setRightIconVisible(int visible) {
        mRightIcon.setVisibility(visible);
    }

    public void setRightLayoutVisible(int visible) {
        mNavRight.setVisibility(visible);
    }


    /**
     * Only the right padding changes; the other three sides keep their current values.
     */
    public void setRightPadding(int px) {
        mRightIcon.setPadding(mRightIcon.getPaddingLeft(), mRightIcon.getPaddingTop(), px,
                mRightIcon.getPaddingBottom());
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String str) {
        mTitle.setText(str);
    }

    /**
     * Replacing this reference only changes what getmNavigationView returns; the cached children
     * found in init stay in use.
     */
    public void setmNavigationView(View mNavigationView) {
        this.mNavigationView = mNavigationView;
    }


}
