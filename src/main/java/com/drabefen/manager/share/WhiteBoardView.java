/*
 * A full-size Android view that paints a whiteboard page by handing all drawing to
 * WhiteBoardOperation.onDraw. setWhiteBoard stores the board and invalidates, so the next draw
 * pass renders it. With no board, onDraw adds nothing beyond the base View. Each pass rebuilds the
 * view's bounds into a reused Rect and passes it along with a reused Matrix.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows a whiteboard's current page as WhiteBoardOperation draws it.
 */
public class WhiteBoardView extends View {
    /**
     * Kept for the view's lifetime so onDraw does not build a new Matrix each frame;
     * WhiteBoardOperation receives this same instance on every pass.
     */
    private final Matrix matrix = new Matrix();
    private final Rect rect = new Rect();
    protected WhiteBoard whiteBoard;

    public WhiteBoardView(Context context) {
        super(context);
        // Asks a LinearLayout parent to stretch the view to its full width and height.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public WhiteBoard getWhiteBoard() {
        return whiteBoard;
    }

    public void setWhiteBoard(WhiteBoard whiteBoard) {
        this.whiteBoard = whiteBoard;
        // Schedules a redraw so the new board shows on the next frame; passing null stops onDraw
        // from drawing any board.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (whiteBoard != null) {
            // Bounds are read at draw time, so a resize between frames is picked up without any
            // extra call.
            rect.set(0, 0, getWidth(), getHeight());
            WhiteBoardOperation.onDraw(whiteBoard, canvas, matrix, rect);
        }
    }

    /** Taps and page turns on a whiteboard view. */
    public interface ChangePageCallback {
        void click(MotionEvent event);

        void nextPage(long wbId);

        void backPage(long wbId);
    }
}
