package com.drabefen.manager.renraDor;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoardOperation;

/**
 * Draws the pen's points on the shown whiteboard: a point is the 4 bytes PacketDecoderHandler
 * builds, [x lo, x hi, y lo, y hi] (14 bits each); it carries no pressure, so each point draws.
 */
public class RenraDorWbPointConverter {
    private static final int PENCIL = 7;
    private static final RenraDorWbPointConverter instance = new RenraDorWbPointConverter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MarkZoomWbView view;
    private int color = 0xFF000000;
    private boolean canDraw;
    private boolean penDown;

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
    }

    private void draw(int x, int y, boolean down) {
        if (view == null || view.getWhiteBoard() == null || !canDraw) {
            return;
        }
        if (down && !penDown) {
            WhiteBoardOperation.willDraw(view.getWhiteBoard(), PENCIL, color, (byte) 3, x, y);
        } else if (down) {
            WhiteBoardOperation.drawing(view.getWhiteBoard(), PENCIL, x, y);
        } else if (penDown) {
            WhiteBoardOperation.drawed(view.getWhiteBoard(), PENCIL, true);
        }
        penDown = down;
        view.invalidate();
    }
}
