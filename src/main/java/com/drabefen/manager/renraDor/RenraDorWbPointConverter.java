package com.drabefen.manager.renraDor;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardOperation;

/**
 * Draws the pen's points on the shown whiteboard: a point is the 4 bytes PacketDecoderHandler
 * builds, [x lo, x hi, y lo, y hi] (14 bits each), the pen's paper spread over the shown page; it
 * carries no pressure, so each point draws and the pen lifts (the stroke goes on the page) when no
 * point has come for PEN_UP_MS.
 */
public class RenraDorWbPointConverter {
    private static final int PENCIL = 7;
    private static final long PEN_UP_MS = 200;
    private static final int PEN_RANGE = 1 << 14;
    private static final RenraDorWbPointConverter instance = new RenraDorWbPointConverter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MarkZoomWbView view;
    private int color = 0xFF000000;
    private boolean canDraw;
    private boolean penDown;
    private final Runnable penUp = () -> draw(0, 0, false);

    public static RenraDorWbPointConverter getInstance() {
        return instance;
    }

    public void setWhiteBoardView(MarkZoomWbView view) {
        this.view = view;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    void onPoint(byte[] point) {
        if (point.length < 4) {
            return;
        }
        int x = (point[0] & 0xFF) | (point[1] & 0xFF) << 8;
        int y = (point[2] & 0xFF) | (point[3] & 0xFF) << 8;
        handler.post(() -> draw(x, y, true));
        handler.removeCallbacks(penUp);
        handler.postDelayed(penUp, PEN_UP_MS);
    }

    private void draw(int x, int y, boolean down) {
        if (view == null || view.getWhiteBoard() == null || !canDraw) {
            penDown = false;
            return;
        }
        // a touch on the page: the page's offset plus the point's share of its scaled size
        WhiteBoard board = view.getWhiteBoard();
        int left = board.offsetX + (int) (x * board.bitmapWidth * board.scale / PEN_RANGE);
        int top = board.offsetY + (int) (y * board.bitmapHeight * board.scale / PEN_RANGE);
        if (down && !penDown) {
            WhiteBoardOperation.willDraw(board, PENCIL, color, (byte) 3, left, top);
        } else if (down) {
            WhiteBoardOperation.drawing(board, PENCIL, left, top);
        } else if (penDown) {
            WhiteBoardOperation.drawed(view.getWhiteBoard(), PENCIL, true);
        }
        penDown = down;
        view.invalidate();
    }
}
