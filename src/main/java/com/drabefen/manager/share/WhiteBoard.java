/*
 * Holds one whiteboard's drawing and scrolling state: the engine's document data with its page
 * list, the current page's data, the bitmap and canvas, and the view rect with the page's offset
 * and scale. setPwbData and setCurrentPage keep the page data in step, adding a blank page entry
 * when needed and flagging a redraw. The screen methods split the scaled page height into
 * view-height screens and turn a screen number into a scroll fraction or offset.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBGraphicsObj;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.ArrayList;
import java.util.List;

/**
 * A whiteboard: its document pages, the current page's bitmap and the view's position on it.
 */
public class WhiteBoard extends BaseShareBean {
    public Bitmap bitmap;
    public Rect rect = new Rect();
    public Canvas canvas;
    /**
     * The page's top-left corner within the view in pixels; offsetY goes negative as the page
     * scrolls up.
     */
    public int offsetX;
    public int offsetY;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * 1-based, since setCurrentPage matches it against pageIndex.
     */
    public int currentPage = 1;
    public int whiteBoardBackgroundColor = Color.WHITE;
    /**
     * Multiplies bitmapWidth and bitmapHeight to give the page's size on screen.
     */
    public float scale = 1f;
    public double inSampleSize = 1;
    public boolean isBitmapDragTop;
    public boolean isBitmapDragBottom;
    public boolean isBitmapDragLeft;
    public boolean isBitmapDragRight;
    public WBGraphicsObj wbGraphicsObj;
    public List<Point> pointList = new ArrayList<>();
    public Point firstPoint = new Point();
    public Point secondPoint = new Point();
    public WbData.WBPageData wbPageData;
    public WbData.PWBData pwbData;
    public String localPath;
    private int totalPage = 1;
    private int scaleMode;
    private int degrees;
    /**
     * The angle last reported by isDegreesChanged.
     */
    private int drawnDegrees;
    /**
     * Set by setCurrentPage and cleared only by setShouldRedrawFalse.
     */
    private boolean shouldRedraw;
    /**
     * The fraction of the scaled page height scrolled past, 0 at the top.
     */
    private float scrollPercentage;

    public WhiteBoard() {
        type = RoomWndState.DataType.DATA_TYPE_WB;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Moves to page (1-based) and takes that page's data; a page not yet drawn on starts blank. */
    public void setCurrentPage(int page) {
        currentPage = page;
        if (pwbData == null) {
            pwbData = new WbData.PWBData();
        }
        if (pwbData.document == null) {
            pwbData.document = new WbData.WbDocData();
        }
        WbData.WBPageData[] pages = pwbData.document.pageVector;
        wbPageData = null;
        // There is no break, so if two entries share an index the last one wins.
        for (WbData.WBPageData data : pages) {
            if (data.pageIndex == page) {
                wbPageData = data;
            }
        }
        if (wbPageData == null) {
            wbPageData = new WbData.WBPageData();
            wbPageData.pageIndex = page;
            // A new page copies the first page's size so pages match; with no pages yet it gets a
            // default Size.
            wbPageData.pageSize = pages.length > 0 ? pages[0].pageSize : new WbData.Size();
            // The array grows by one with the new page at the end; for example, pages 1 and 2 plus
            // page 5 give three entries, not five.
            pwbData.document.pageVector = java.util.Arrays.copyOf(pages, pages.length + 1);
            pwbData.document.pageVector[pages.length] = wbPageData;
        }
        // Every page change returns to the top and asks for a redraw.
        scrollPercentage = 0;
        shouldRedraw = true;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public WbData.PWBData getPwbData() {
        return pwbData;
    }

    public void setPwbData(WbData.PWBData pwbData) {
        this.pwbData = pwbData;
        if (pwbData != null && pwbData.document != null) {
            // At least 1, even when the document has no pages.
            totalPage = Math.max(1, pwbData.document.pageVector.length);
            // An existing title is kept, and the file name fills it only when it is unset.
            if (title == null) {
                title = pwbData.document.fileName;
            }
        }
        // Reruns the page lookup so wbPageData points into the new data, adding the current page
        // if it is absent.
        setCurrentPage(currentPage);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setBackgroundColor(int color) {
        whiteBoardBackgroundColor = color;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    /** True once after each change of the angle. */
    public boolean isDegreesChanged() {
        boolean changed = drawnDegrees != degrees;
        drawnDegrees = degrees;
        return changed;
    }

    public boolean isShouldRedraw() {
        return shouldRedraw;
    }

    public void setShouldRedrawFalse() {
        shouldRedraw = false;
    }

    private float scaledHeight() {
        return bitmapHeight * scale;
    }

    /** Screens (view heights) the scaled page takes. */
    public int getScreens() {
        if (rect.height() <= 0 || scaledHeight() <= rect.height()) {
            return 1;
        }
        // Rounds up; a 2500-pixel scaled page in a 1000-pixel view takes 3 screens.
        return (int) Math.ceil(scaledHeight() / rect.height());
    }

    public int getCurrentScreen() {
        if (rect.height() <= 0) {
            return 0;
        }
        // offsetY -1600 with a 1000-pixel view gives 1.6, which rounds to screen 2.
        return Math.round(-offsetY / (float) rect.height());
    }

    /** The scroll fraction that shows screen (0-based), kept within the page. */
    public void calcScrollPercentage(int screen) {
        if (getScreens() == 1) {
            scrollPercentage = 0;
            return;
        }
        screen = Math.max(0, Math.min(screen, getScreens() - 1));
        // The largest fraction that still leaves a full view of page; with 2500 and 1000 it is
        // 0.6.
        float max = 1 - rect.height() / scaledHeight();
        // Screen 2 would give 0.8, which is capped to 0.6, so the last screen shows the page's
        // bottom edge at the view's bottom.
        scrollPercentage = Math.min(max, screen * rect.height() / scaledHeight());
    }

    public float getScrollPercentage() {
        return scrollPercentage;
    }

    public boolean isAtFirstScreen() {
        return getCurrentScreen() <= 0;
    }

    public boolean isAtLastScreen() {
        return getCurrentScreen() >= getScreens() - 1;
    }

    public void setScrollScreenTop() {
        calcScrollPercentage(0);
        offsetY = 0;
    }

    public void setScrollScreenBottom() {
        calcScrollPercentage(getScreens() - 1);
        // With the numbers above, offsetY becomes -(0.6 × 2500) = -1500.
        offsetY = (int) -(scrollPercentage * scaledHeight());
    }
}
