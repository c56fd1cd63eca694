/*
 * Holds the small video views in a line inside a scrolling parent, in the order the caller gives.
 * Every add goes through addVideo, which first detaches the view from any current parent, marks it
 * as in the scroll view and gives it the small size for the current orientation. Callers can read
 * the first visible index from the parent's scroll offset and pass it with a count to
 * pauseVideoExcludeRange, so only the videos on screen play.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.util.ScreenUtils;

import java.util.List;

/** The row (portrait) or column (landscape) of small videos inside the strip's scroll view. */
public class ScrollVideoLinerLayout extends LinearLayout {
    private OnLayoutChangedListener onLayoutChangedListener;

    public interface OnLayoutChangedListener {
        void onLayoutChanged();
    }

    public ScrollVideoLinerLayout(Context context) {
        super(context);
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener listener) {
        this.onLayoutChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fired only when size or position changed, not on every layout pass.
        if (changed && onLayoutChangedListener != null) {
            onLayoutChangedListener.onLayoutChanged();
        }
    }

    /** Index of the first video the scroll view shows. */
    public int getFirstVisibleVideoPos() {
        View first = getChildAt(0);
        if (first == null || !(getParent() instanceof View)) {
            return 0;
        }
        View scroller = (View) getParent();
        boolean horizontal = getOrientation() == HORIZONTAL;
        int offset = horizontal ? scroller.getScrollX() : scroller.getScrollY();
        int size = horizontal ? first.getWidth() : first.getHeight();
        // Assumes every video has the first one's size. Example: scrollX 250 with 100-pixel videos
        // gives 2. The result is clamped to the last index, and a zero size (not yet laid out)
        // gives 0.
        return size <= 0 ? 0 : Math.min(offset / size, getChildCount() - 1);
    }

    private ViewGroup.LayoutParams smallParams() {
        return VideoHelper.computeVideoViewLayoutParams(getContext(), ScreenUtils.isPortrait(getContext()), true);
    }

    private void addVideo(VideoScreenView view, int index) {
        // A view can have only one parent, so it is removed from the old one first; otherwise
        // addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setVideoInScrollView(true);
        addView(view, index, smallParams());
    }

    public void addInitVideoViews(List<VideoScreenView> views) {
        removeAllViews();
        for (VideoScreenView view : views) {
            addVideo(view, getChildCount());
        }
    }

    public void addVideoAtLast(VideoScreenView view) {
        addVideo(view, getChildCount());
    }

    public void addBigVideoAtFirst(VideoScreenView view) {
        addVideo(view, 0);
    }

    /** Puts the videos in the given order; videos not in the list leave the strip. */
    public void updateVideoPosition(List<VideoScreenView> views) {
        removeAllViews();
        for (VideoScreenView view : views) {
            addVideo(view, getChildCount());
        }
    }

    /** Gives every video the small block size again (always when force, else only where it differs). */
    public void resetChildLayoutParamsOrIgnore(boolean force, boolean isPortrait) {
        // The size follows the isPortrait argument, not the current screen orientation that
        // smallParams uses.
        ViewGroup.LayoutParams small = VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (force || params == null || params.width != small.width || params.height != small.height) {
                // The new params carry only width and height, so any other layout settings on the
                // child are dropped.
                child.setLayoutParams(new LayoutParams(small.width, small.height));
            }
        }
    }

    /** Plays the count videos from first on and pauses the others. */
    public void pauseVideoExcludeRange(int first, int count) {
        // Example: first 2 and count 3 pass false to children 2, 3 and 4 and true to the rest.
        // Children that are not VideoScreenView are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof VideoScreenView) {
                ((VideoScreenView) child).pauseOrPlayVideo(i < first || i >= first + count, false);
            }
        }
    }

    public void setSurfaceViewParamByPos(int pos, boolean isFullPos) {
        View child = getChildAt(pos);
        if (child instanceof VideoScreenView) {
            ((VideoScreenView) child).setSurfaceViewParams(!isFullPos);
        }
    }
}
