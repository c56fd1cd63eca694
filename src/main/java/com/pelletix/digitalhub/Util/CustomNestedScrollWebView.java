/*
 * WebView that shares touch handling with a ViewPager or ScrollView ancestor. On touch down it
 * asks ancestors not to intercept. When its own scrolling hits an edge it lets them intercept
 * again, so the gesture can pass to the outer scroller. Measuring with a near-unbounded height
 * lets the page lay out at full content height.
 */
package com.pelletix.digitalhub.Util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ScrollView;

public class CustomNestedScrollWebView extends WebView {
    /**
     * 当前WebView父控件或者父有ViewPager或者ScrollView,使嵌套滑动冲突出现
     */
    public CustomNestedScrollWebView(Context context) {
        super(context);
    }

    public CustomNestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前WebView父控件或者父有ViewPager或者ScrollView,使嵌套滑动冲突出现
     */
    public CustomNestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 向上查找第一个是ViewPager或者ScrollView的父控件（或不是View的父控件）
     */
    private ViewParent findNonScrollParent(View v) {
        // Recursion climbs one parent per call and stops at null, at a ViewPager or ScrollView, or
        // at the first parent that is not a View.
        ViewParent p = v.getParent();
        if (p == null) {
            return null;
        } else if (!(p instanceof ViewPager) && !(p instanceof ScrollView) && p instanceof View) {
            // 如果父控件不是ViewPager或者ScrollVew，向上递归查找父控件
            return findNonScrollParent((View) p);
        } else {
            // 找到ViewPager或者ScrollVew（或不是View的父控件），返回
            return p;
        }
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that still fits the 30-bit size field of a
     * MeasureSpec, whose top two bits hold the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 使WebView完全展开，即不使用自己的滚动条滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // 重写高度
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    //重写此方法，使当滚动到顶部或底部时能进行上下滑动
    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        if (clampedX || clampedY) {
            if (findNonScrollParent(this) != null) {
                // WebView刚好自我滚动结束，此时存在ViewPager或者ScrollView父控件，允许父控件拦截触摸事件
                requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    //重写此方法，使在WebView上的触摸不会触发父控件相关事件
    @Override
    public boolean onTouchEvent(MotionEvent m) {
        // Only ACTION_DOWN changes the intercept request; later events go straight to WebView
        // handling, and the release comes from onOverScrolled.
        switch (m.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (findNonScrollParent(this) != null) {
                    // WebView开始接收手势，此时存在ViewPager或者ScrollView父控件，请求父控件不要拦截触摸事件
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(m);
    }
}
