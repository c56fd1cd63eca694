package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.util.ScreenUtils;

/** Sizes of the video blocks and of the video surfaces inside them. */
public class VideoHelper {
    public static final int VIDEO_INTERVAL_LEFT = 4;
    public static final int VIDEO_INTERVAL_TOP = 4;
    public static final int VIDEO_INTERVAL_RIGHT = 4;
    public static final int VIDEO_INTERVAL_BOTTOM = 4;
    /** Display mode that keeps the whole picture (letterbox); the other mode fills the view. */
    public static final int DISPLAY_MODE_FIT = 2;

    /** {width, height} of a small 4:3 video block: a quarter of the short screen side wide in portrait strips. */
    public static int[] getSmallVideoBlockByOrientation(Context context, boolean isPortrait) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        int width = isPortrait ? shortSide / 4 : shortSide / 3;
        return new int[]{width, width * 3 / 4};
    }

    /** A video view filling its parent (full or single screen), or a small block in the strip. */
    public static ViewGroup.LayoutParams computeVideoViewLayoutParams(Context context, boolean isPortrait, boolean isSmall) {
        if (!isSmall) {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int[] size = getSmallVideoBlockByOrientation(context, isPortrait);
        return new ViewGroup.LayoutParams(size[0], size[1]);
    }

    /** The camera preview size as shown: width and height swap in portrait. Null when there is no size. */
    public static int[] adjustCameraSize(Context context, VideoInfo videoInfo, Camera.Size size) {
        if (size == null) {
            return null;
        }
        return ScreenUtils.isPortrait(context) ? new int[]{size.height, size.width} : new int[]{size.width, size.height};
    }

    /** Surface params inside the view: the whole view, or centred at the picture's aspect ratio in fit mode. */
    public static FrameLayout.LayoutParams computeSurfaceViewParam(int[] pictureSize, int displayMode, View view) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (pictureSize == null || displayMode != DISPLAY_MODE_FIT || viewWidth <= 0 || viewHeight <= 0
                || pictureSize[0] <= 0 || pictureSize[1] <= 0) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        int width = viewWidth;
        int height = viewWidth * pictureSize[1] / pictureSize[0];
        if (height > viewHeight) {
            height = viewHeight;
            width = viewHeight * pictureSize[0] / pictureSize[1];
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = (viewWidth - width) / 2;
        params.topMargin = (viewHeight - height) / 2;
        return params;
    }
}
