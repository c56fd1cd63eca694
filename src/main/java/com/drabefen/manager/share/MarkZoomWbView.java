/*
 * Turns touch events into operations on the inherited whiteBoard. While isMark is set, one finger
 * draws a stroke through willDraw, drawing and drawed; otherwise one finger drags the page. On
 * release, a short movement counts as a click and a long sideways one asks each registered
 * callback for the next or previous page. A second finger in either mode ends any stroke and
 * starts a two-finger zoom, and each handled event ends with invalidate.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A whiteboard view that draws (mode 7 pencil, 2 eraser) while isMark is set, and otherwise
 * drags, pinch-zooms and turns pages by a horizontal swipe.
 */
public class MarkZoomWbView extends WhiteBoardView implements View.OnTouchListener {
    /**
     * The minimum sideways travel, in pixels, for a release to count as a page swipe.
     */
    private static final int SWIPE = 120;
    public boolean isMark;
    /**
     * The line width passed to willDraw, narrowed to a byte in the constructor.
     */
    private final byte lineWidth;
    private final List<ChangePageCallback> callbacks = new ArrayList<>();
    private int drawModel = 7;
    private int color = Color.RED;
    /**
     * True from the down that starts a stroke until its up or stopDraw; moves extend the stroke
     * only while it is set.
     */
    private boolean drawing;
    private float downX;
    private float downY;
    private int lastX;
    private int lastY;

    public MarkZoomWbView(Context context, int lineWidth) {
        super(context);
        this.lineWidth = (byte) lineWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawModel(int drawModel) {
        this.drawModel = drawModel;
    }

    public void addChangePageCallback(ChangePageCallback callback) {
        callbacks.add(callback);
    }

    /** Ends a stroke in progress; the stroke is sent only when clearPath is false. */
    public void stopDraw(boolean clearPath) {
        if (drawing && whiteBoard != null) {
            WhiteBoardOperation.drawed(whiteBoard, drawModel, !clearPath);
        }
        drawing = false;
        invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (whiteBoard == null) {
            // Returning false with no whiteboard leaves the event unconsumed.
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point measures the whole gesture at release, while lastX and lastY hold
                // the previous event for drags.
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                if (isMark) {
                    drawing = true;
                    WhiteBoardOperation.willDraw(whiteBoard, drawModel, color, lineWidth, x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Passes true, so a stroke cut short by a second finger is dropped rather than
                // sent.
                stopDraw(true);
                if (event.getPointerCount() == 2) {
                    WhiteBoardOperation.setFirstAndSecondPoint(whiteBoard, (int) event.getX(0), (int) event.getY(0),
                            (int) event.getX(1), (int) event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Two fingers zoom even in mark mode, and a drag applies only when not marking.
                if (event.getPointerCount() == 2) {
                    WhiteBoardOperation.zoomByTwoFinger(whiteBoard, (int) event.getX(0), (int) event.getY(0),
                            (int) event.getX(1), (int) event.getY(1));
                } else if (drawing) {
                    WhiteBoardOperation.drawing(whiteBoard, drawModel, x, y);
                } else if (!isMark) {
                    // Moves by the change since the previous event; for example, going from x 100
                    // to 130 moves the page 30 pixels right.
                    WhiteBoardOperation.move(whiteBoard, x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    WhiteBoardOperation.drawed(whiteBoard, drawModel, true);
                    drawing = false;
                } else if (!isMark) {
                    // Travel is measured from the down point, so dx -150 with dy 20 is a swipe to
                    // the next page.
                    onRelease(event, x - downX, y - downY);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void onRelease(MotionEvent event, float dx, float dy) {
        for (ChangePageCallback callback : callbacks) {
            // A swipe needs more than SWIPE pixels sideways and more sideways than vertical
            // travel, and leftward (negative dx) means next page. Under 10 pixels both ways is a
            // click, and anything in between does nothing.
            if (Math.abs(dx) > SWIPE && Math.abs(dx) > Math.abs(dy)) {
                if (dx < 0) {
                    callback.nextPage(whiteBoard.getId());
                } else {
                    callback.backPage(whiteBoard.getId());
                }
            } else if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                callback.click(event);
            }
        }
    }
}
