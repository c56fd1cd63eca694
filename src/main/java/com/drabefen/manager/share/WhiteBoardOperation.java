/*
 * Static helpers that drive a whiteboard view: they fit, pan, zoom and rotate a page bitmap inside
 * a view rectangle, draw it with an in-progress pencil stroke, and turn touches into pencil and
 * eraser edits. Each method works on a WhiteBoard passed in, reading and writing its offsets,
 * scale, logical bitmap size and edge flags, while the decode, offset and scale modes and the
 * WhiteBoardModel are static and shared by every board. A touch point goes from view coordinates
 * to bitmap pixels (minus offset, divided by scale), and a finished stroke goes on to unrotated
 * pixels and then page coordinates (times inSampleSize); incoming page graphics are divided by
 * inSampleSize before they are stored. Most changes end with updateRect on the model, either
 * directly or through a shared Handler that calls updateRect(0L). Model calls are skipped until
 * setWhiteBoardModel runs and again after releaseObj.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.BitmapUtils;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.DateUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBArrowGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBEllipseGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBGraphicsObj;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBLineStyle;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBObjectType;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPencilGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPictureGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBPointGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBRoundRectGraphics;
import com.drabefen.nativeapi.adaptor.WBGraphics.WBTextGraphics;
import com.drabefen.nativeapi.adaptor.WbData.WBPageData;
import com.drabefen.nativeapi.adaptor.WbData.WbDocData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 白板功能基本操作类
 */
public class WhiteBoardOperation {

    private static final String TAG = "WhiteBoardOperation";

    /**
     * Posted to the shared handler; the handler ignores what and always runs the same refresh, so
     * the value only tags the message.
     */
    private static final int HANDLE_UPDATE_MESSAGE = 0;

    /**
     * Vertical slip in pixels that pageFlipOver must exceed before it turns a page: 301 turns the
     * page, 300 does not.
     */
    private static final int DEFAULT_SLIP_DISTANCE = 300;

    // 缩放模式，默认值为缩放适应屏幕大小
    protected static int scaleMode = 0;

    /**
     * Returns the static default mode, which only setScaleMode(int) and setWhiteBoardModel write;
     * fitBitmapForRect reads each board's own mode instead.
     */
    static int getScaleMode() {
        return scaleMode;
    }

    // 偏移模式，默认值为居中偏移
    protected static int offsetMode = 0;

    // 解码模式，默认值为获取内存图片
    protected static int decodeMode = 0;

    // 白板数据模型
    private static WhiteBoardModel whiteBoardModel;

    // 缩放适应屏幕大小
    public static final int SCALE_SCALING = 0x00;

    // 裁切
    public static final int SCALE_CUT = 0x01;

    // 适应宽度
    public static final int SCALE_TV_FIT_WIDTH = 0x02;

    // 适应页面
    public static final int SCALE_TV_FIT_PAGE = 0x03;

    // 获取内存图片
    public static final int DECODE_MEMORY = 0x00;

    // 获取屏幕大小图片
    public static final int DECODE_SCREEN = 0x01;

    // 居中偏移
    public static final int OFFSET_CENTER = 0;

    // 顶部偏移
    public static final int OFFSET_TOP = 1;

    // 禁止构造函数
    private WhiteBoardOperation() {
        throw new UnsupportedOperationException("Unsupported Operation!");
    }

    public static void setDecodeMode(int decodeMode) {
        WhiteBoardOperation.decodeMode = decodeMode;
    }

    public static void setOffsetMode(int offsetMode) {
        WhiteBoardOperation.offsetMode = offsetMode;
    }


    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * initializes this class. Every message, whatever its what, asks the model to refresh with the
     * id 0L.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(0L);
            }
        }
    };

    /**
     * Argument order is left, top, right, bottom, while the fields are written in a different
     * order; callers in fitBitmapForRect rely on this order.
     */
    static void setDragDirection(WhiteBoard whiteBoard, boolean isLeft, boolean isTop, boolean isRight,
        boolean isBottom) {
        whiteBoard.isBitmapDragBottom = isBottom;
        whiteBoard.isBitmapDragTop = isTop;
        whiteBoard.isBitmapDragLeft = isLeft;
        whiteBoard.isBitmapDragRight = isRight;
    }

    /**
     * Sets an absolute offset, unlike move, which applies a delta. judgeOffset then clamps it, so
     * a requested top of -5000 on a 1200 px tall scaled image in a 600 px view ends at -600.
     */
    public static void moveTo(WhiteBoard whiteBoard, int left, int top) {

        if (whiteBoard.bitmap == null) {
            return;
        }

        if (whiteBoard.rect == null) {
            return;
        }

        whiteBoard.offsetX = left;
        whiteBoard.offsetY = top;

        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Strict comparisons, so rectangles that only share an edge do not overlap: [0,10] and [10,20]
     * on x give false. A zero-height box, such as one from a horizontal segment, still overlaps a
     * box whose top is above it and whose bottom is below it.
     */
    private static boolean isOverlap(Rect rect1, Rect rect2) {
        return rect1.right > rect2.left && rect2.right > rect1.left && rect1.bottom > rect2.top
                && rect2.bottom > rect1.top;

    }

    /**
     * Tests each pair of neighbouring points as a segment by its bounding box, so a diagonal
     * segment matches anywhere inside its box. An array with fewer than two points never matches.
     */
    private static boolean isOverlap(Point[] points, Rect rect) {

        if (points == null || points.length <= 1) {
            return false;
        }

        for (int i = 0; i < points.length - 1; i++) {
            Rect rect2 = new Rect(Math.min(points[i].x, points[i + 1].x), Math.min(points[i].y, points[i + 1].y),
                    Math.max(points[i].x, points[i + 1].x), Math.max(points[i].y, points[i + 1].y));
            if (isOverlap(rect2, rect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断白板的位置是否正确
     *
     * @param whiteBoard 要判断的WhiteBoard
     */
    static void judgeOffset(WhiteBoard whiteBoard) {

        // Compares offsets against the scaled image size, truncated to int, not against the raw
        // bitmap size.
        int bitmapWidth = (int) (whiteBoard.bitmapWidth * whiteBoard.scale);
        int bitmapHeight = (int) (whiteBoard.bitmapHeight * whiteBoard.scale);

        // 往左边拖动了
        if (whiteBoard.offsetX <= 0 && Math.abs(whiteBoard.offsetX) > (bitmapWidth - whiteBoard.rect.width())) {

            if (whiteBoard.rect.width() > bitmapWidth) {
                whiteBoard.offsetX = 0;
            } else {
                whiteBoard.offsetX = whiteBoard.rect.width() - bitmapWidth;
            }
            // The edge flags record that the offset reached or passed a limit on that side;
            // pageFlipOver reads the vertical pair to decide on a page turn.
            whiteBoard.isBitmapDragRight = true;

        } else {
            whiteBoard.isBitmapDragRight = false;
        }

        // 往右边拖动了
        if (whiteBoard.offsetX >= 0 && (whiteBoard.offsetX + bitmapWidth) > whiteBoard.rect.width()) {

            if (whiteBoard.rect.width() > bitmapWidth) {
                whiteBoard.offsetX = whiteBoard.rect.width() - bitmapWidth;
            } else {
                whiteBoard.offsetX = 0;
            }
            whiteBoard.isBitmapDragLeft = true;
        } else {
            whiteBoard.isBitmapDragLeft = false;
        }

        // 往上边拖动了一段距离
        if (whiteBoard.offsetY <= 0 && Math.abs(whiteBoard.offsetY) > (bitmapHeight - whiteBoard.rect.height())) {

            if (whiteBoard.rect.height() > bitmapHeight) {
                whiteBoard.offsetY = 0;
            } else {
                whiteBoard.offsetY = whiteBoard.rect.height() - bitmapHeight;
            }
            whiteBoard.isBitmapDragBottom = true;
        } else {
            whiteBoard.isBitmapDragBottom = false;
        }

        // 下边往拖动了
        if (whiteBoard.offsetY >= 0 && (whiteBoard.offsetY + bitmapHeight) > whiteBoard.rect.height()) {

            if (whiteBoard.rect.height() > bitmapHeight) {
                whiteBoard.offsetY = whiteBoard.rect.height() - bitmapHeight;
            } else {
                whiteBoard.offsetY = 0;
            }
            whiteBoard.isBitmapDragTop = true;
        } else {
            whiteBoard.isBitmapDragTop = false;
        }
    }

    /**
     * 根据偏移量计算新的位置
     *
     * @param whiteBoard 要计算的WhiteBoard
     * @param dx         横向偏移量
     * @param dy         纵向偏移量
     */
    public static void move(WhiteBoard whiteBoard, int dx, int dy) {

        if (whiteBoard.bitmap == null) {
            return;
        }

        if (whiteBoard.rect == null) {
            return;
        }

        // Deltas are subtracted, so a finger moving right by dx shifts the image by the same
        // amount in the opposite sign of the offset convention used here; judgeOffset clamps the
        // result afterwards.
        whiteBoard.offsetX -= dx;
        whiteBoard.offsetY -= dy;

        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * 白板绘制
     *
     * @param whiteBoard 白板WhiteBoard
     * @param canvas     画布Canvas
     * @param matrix     矩阵
     * @param rect       指定矩形区域
     */
    public static void onDraw(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Rect rect) {
        if (whiteBoard.bitmap == null) {
            return;
        }

        // Cached so scaleIsOverLimited can read the canvas limits; zooming is refused until onDraw
        // has run at least once.
        if (whiteBoard.canvas != canvas) {
            whiteBoard.canvas = canvas;
        }

        int width = whiteBoard.bitmap.getWidth();
        int height = whiteBoard.bitmap.getHeight();

        // The pivot is chosen so the rotated bitmap's bounds start at the origin. With an 800x600
        // bitmap at 270 degrees around (400,400), a point (x,y) goes to (y, 800-x), so the corner
        // (800,0) lands on (0,0) and the result fills 600x800.
        if (whiteBoard.getDegrees() == -90 || whiteBoard.getDegrees() == 270) {
            matrix.setRotate(whiteBoard.getDegrees(), width / 2f, width / 2f);
        } else if (whiteBoard.getDegrees() == 90 || whiteBoard.getDegrees() == -270) {
            // For 90 or -270 a point (x,y) goes to (h-y, x) around (h/2, h/2), again keeping the
            // rotated bounds at the origin.
            matrix.setRotate(whiteBoard.getDegrees(), height / 2f, height / 2f);
        } else {
            matrix.setRotate(whiteBoard.getDegrees(), width / 2f, height / 2f);
        }

        // The fit is recalculated only when the view size changes, on the first draw, or when the
        // board asks for a redraw; otherwise the current pan and zoom are kept.
        if (whiteBoard.rect == null || whiteBoard.rect.width() != rect.width()
                || whiteBoard.rect.height() != rect.height() || whiteBoard.isShouldRedraw()) {
            whiteBoard.setShouldRedrawFalse();

            whiteBoard.rect = new Rect(0, 0, rect.width(), rect.height());

            // A rotation that can keep the current scale only has its offsets adjusted; in every
            // other case the bitmap is refitted and recentred.
            if (!updateOffsetAfterRotation(whiteBoard)) {
                fitBitmapForRect(whiteBoard);
            }
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // 内存图片模式
        if (decodeMode == DECODE_MEMORY) {

            // Rotation is set first, then scale and translation are appended, so the bitmap is
            // rotated in its own pixels before being sized and placed.
            matrix.postScale(whiteBoard.scale, whiteBoard.scale);
            matrix.postTranslate(whiteBoard.offsetX, whiteBoard.offsetY);

            canvas.drawBitmap(whiteBoard.bitmap, matrix, paint);
        } else {
            // The whole bitmap is stretched into a rectangle of the logical size times scale at
            // the current offset, without the rotation matrix.
            RectF newRect = new RectF(whiteBoard.offsetX, whiteBoard.offsetY,
                    whiteBoard.offsetX + whiteBoard.bitmapWidth * whiteBoard.scale,
                    whiteBoard.offsetY + whiteBoard.bitmapHeight * whiteBoard.scale);

            canvas.drawBitmap(whiteBoard.bitmap, null, newRect, paint);
        }

        // An in-progress stroke is drawn over the bitmap in view coordinates; committed graphics
        // are already painted into the bitmap.
        if (whiteBoard.wbGraphicsObj != null) {
            drawViewGraphics(whiteBoard, canvas, matrix, paint);
        }
    }

    /**
     * Only a pencil stroke is drawn here; other object types leave the canvas unchanged. The paint
     * passed in is the fresh one created in onDraw, so changing its colour and style does not
     * affect later frames.
     */
    private static void drawViewGraphics(WhiteBoard whiteBoard, Canvas canvas, Matrix matrix, Paint linesPaint) {
        List<Point> lists;

        if (whiteBoard.wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {
            lists = whiteBoard.pointList;

            if (lists == null) {
                return;
            }

            Path path = null;
            Point lastPoint = null;
            for (Point point : lists) {
                // Points are stored in bitmap pixels and mapped back to the view: (100,50) with
                // scale 0.5 and offset (20,30) becomes (70,55).
                Point newPoint = new Point((int)(point.x * whiteBoard.scale + whiteBoard.offsetX),
                        (int)(point.y * whiteBoard.scale + whiteBoard.offsetY));

                if (path == null) {
                    path = new Path();
                    path.moveTo(newPoint.x, newPoint.y);
                } else {
                    // Each step curves through the previous point and ends at the midpoint between
                    // it and the new one, smoothing the stroke; the final lineTo reaches the last
                    // point, which the midpoints stop short of.
                    path.quadTo(lastPoint.x, lastPoint.y, (newPoint.x + lastPoint.x) / 2f,
                            (newPoint.y + lastPoint.y) / 2f);
                }
                lastPoint = newPoint;
            }
            if (lastPoint != null) {
                path.lineTo(lastPoint.x, lastPoint.y);
            }

            WBPencilGraphics pencilGraphics = (WBPencilGraphics) whiteBoard.wbGraphicsObj;
            linesPaint.setColor(ColorUtils.cppColorToJavaColor((int) pencilGraphics.pointColor));
            linesPaint.setStyle(Paint.Style.STROKE);
            // The stored width is in bitmap pixels, so it is multiplied by scale to match the
            // zoomed view.
            linesPaint.setStrokeWidth(pencilGraphics.pointWidth * whiteBoard.scale);

            if (path != null) {
                canvas.drawPath(path, linesPaint);
            }
        }

    }

    private static double distance(Point p1, Point p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * 两根手指操作缩放
     *
     * @param whiteBoard 白板WhiteBoard
     * @param left1      第一根手指的x坐标
     * @param top1       第一根手指的y坐标
     * @param left2      第二根手指的x坐标
     * @param top2       第二根手指的y坐标
     */
    public static void zoomByTwoFinger(WhiteBoard whiteBoard, int left1, int top1, int left2, int top2) {
        Point newFirstPoint = new Point(left1, top1);
        Point newSecondPoint = new Point(left2, top2);

        // The new scale is the old one times the ratio of finger distances: old 200 px, new 300
        // px, scale 0.5 gives 0.75. The previous points must have been stored by
        // setFirstAndSecondPoint before the first call.
        float newLength = (float) distance(newFirstPoint, newSecondPoint);
        float oldLength = (float) distance(whiteBoard.firstPoint, whiteBoard.secondPoint);

        float scale = whiteBoard.scale * newLength / oldLength;

        zoom(whiteBoard, scale);
        // The stored points are replaced even when zoom rejects the scale, so each ratio is taken
        // against the latest finger positions.
        setFirstAndSecondPoint(whiteBoard, left1, top1, left2, top2);
    }

    /**
     * 放大缩小画面
     *
     * @param whiteBoard 要缩放的白板WhiteBoard
     * @param newScale   缩放比例
     */
    private static void zoom(WhiteBoard whiteBoard, float newScale) {

        // The scale changes without touching the offsets except through judgeOffset's clamping, so
        // the zoom is anchored at the current top-left offset, not between the fingers.
        if (scaleIsOverLimited(whiteBoard, newScale)) {
            return;
        }

        whiteBoard.scale = newScale;

        judgeOffset(whiteBoard);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Returns true to refuse a scale. A board that has not been drawn yet is always refused. An
     * image is refused only when both scaled sides fall below the view: bitmap 1000x500 in an
     * 800x600 view is refused at 0.7 (700x350) but accepted at 0.9, though its height 450 is still
     * smaller.
     */
    static boolean scaleIsOverLimited(WhiteBoard whiteBoard, float newScale) {
        if (whiteBoard == null) {
            return true;
        }

        if (whiteBoard.bitmap == null || whiteBoard.canvas == null) {
            return true;
        }

        if (whiteBoard.rect == null) {
            return true;
        }

        // 缩小到小于控件
        if (whiteBoard.bitmapWidth * newScale < whiteBoard.rect.width()
                && whiteBoard.bitmapHeight * newScale < whiteBoard.rect.height()) {
            return true;
        }

        // Also refused when either scaled side would exceed the largest bitmap the canvas reports
        // it can draw.
        if (whiteBoard.bitmapWidth * newScale > whiteBoard.canvas.getMaximumBitmapWidth()
                || whiteBoard.bitmapHeight * newScale > whiteBoard.canvas.getMaximumBitmapHeight()) {
            return true;
        }

        return false;
    }

    static void scrollDownOneScreen(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return;
        }

        if (whiteBoard.bitmap == null) {
            return;
        }

        int currentRealScreen = whiteBoard.getCurrentScreen();
        Logger.debug(TAG, "currentScreen : " + currentRealScreen);

        // The board converts the target screen number into a fraction of the page height; the
        // offset is that fraction of the scaled height, negated: 0.5 of 2000 px at scale 0.6 gives
        // -600.
        whiteBoard.calcScrollPercentage(currentRealScreen + 1);

        float deviation = (0 - (whiteBoard.getScrollPercentage() * whiteBoard.bitmapHeight * whiteBoard.scale));

        // A page that fits on one screen is not moved, but the refresh message is posted either
        // way.
        if (whiteBoard.getScreens() != 1) {
            moveTo(whiteBoard, whiteBoard.offsetX, (int) deviation);
        }
        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    static void scrollUpOneScreen(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return;
        }

        if (whiteBoard.bitmap == null) {
            return;
        }

        int currentRealScreen = whiteBoard.getCurrentScreen();

        // Mirrors scrollDownOneScreen with the previous screen; moveTo clamps an offset that would
        // go above the top of the page.
        whiteBoard.calcScrollPercentage(currentRealScreen - 1);

        float deviation = (0 - (whiteBoard.getScrollPercentage() * whiteBoard.bitmapHeight * whiteBoard.scale));
        if (whiteBoard.getScreens() != 1) {
            moveTo(whiteBoard, whiteBoard.offsetX, (int) deviation);
        }

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    public static void setFirstAndSecondPoint(WhiteBoard whiteBoard, int left1, int top1, int left2, int top2) {
        whiteBoard.firstPoint.set(left1, top1);
        whiteBoard.secondPoint.set(left2, top2);
    }

    /**
     * Starts a gesture. Touch (300,200) with offset (100,50) and scale 0.5 becomes (200,150),
     * which must lie within the scaled bitmap, then (400,300) in bitmap pixels. Type 2 erases at
     * that point; type 7 starts a new pencil stroke; other types do nothing. A touch outside the
     * bitmap starts no stroke, so later drawing calls ignore type 7 until a stroke exists.
     */
    public static void willDraw(WhiteBoard whiteBoard, int type, int color, byte lineWidth, int left, int top) {
        float x = left - whiteBoard.offsetX;
        float y = top - whiteBoard.offsetY;

        if (whiteBoard.bitmap == null || !WhiteBoardOperation.isDrawInBitmap(whiteBoard, (int) x, (int) y)) {
            return;
        }

        x = x / whiteBoard.scale;
        y = y / whiteBoard.scale;

        switch (type) {
            case 2:
                removeWbObjects(whiteBoard, (int) x, (int) y);
                break;
            case 7:
                WBPencilGraphics pencilGraphics = new WBPencilGraphics();
                whiteBoard.wbGraphicsObj = pencilGraphics;
                pencilGraphics.lineStyle = WBLineStyle.WB_LINESTYLE_SOLID.getValue();
                pencilGraphics.objType = WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
                // Colour is converted to the native encoding now, and drawViewGraphics converts it
                // back each time the live stroke is drawn.
                pencilGraphics.pointColor = ColorUtils.javaColorToCppColor(color);
                whiteBoard.pointList = new ArrayList<Point>();
                pencilGraphics.pointWidth = lineWidth;
                Point point = new Point((int) x, (int) y);
                whiteBoard.pointList.add(point);
                break;
            default:
                break;
        }
    }

    /**
     * Erases every point graphic on the current page that the touch point hits. Non-point graphics
     * are skipped, and the removal is sent to the model as one request, not applied to the page
     * array here.
     */
    private static void removeWbObjects(WhiteBoard whiteBoard, int x, int y) {
        List<Long> wbIdList = new ArrayList<Long>();
        List<WBGraphicsObj> list = Arrays.asList(whiteBoard.wbPageData.graphicsobjList);

        for (WBGraphicsObj wbGraphicsObj : list) {
            if (!(wbGraphicsObj instanceof WBPointGraphics)) {
                continue;
            }

            // Touch coordinates are in the rotated frame; they are mapped back to the bitmap's own
            // pixels, where the stored points live.
            int[] realPoint = getRealPointByDegree(whiteBoard, x, y);
            int newTouchX = realPoint[0];
            int newTouchY = realPoint[1];

            WBPointGraphics pointGraphics = (WBPointGraphics) wbGraphicsObj;
            // Hit tolerance is a fiftieth of the screen's short side: 1080 px gives 21, so the
            // touch box is 42x42.
            int alowFactor = ScreenUtils.getScreenRealShortSideLength(BaseApplication.getContext()) / 50;
            Rect rect = new Rect(newTouchX - alowFactor, newTouchY - alowFactor, newTouchX + alowFactor,
                    newTouchY + alowFactor);
            // Freehand strokes are tested segment by segment, so a touch between two far-apart
            // strokes is not caught by one large box.
            if (wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue() || wbGraphicsObj.objType == WBObjectType.WB_OBJECT_TYPE_MASKPENCIL
                    .getValue()) {
                if (isOverlap(pointGraphics.point, rect)) {
                    wbIdList.add(wbGraphicsObj.id);
                }
                continue;
            }

            // Other point graphics are hit-tested by the bounding box of all their points.
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = 0;
            int maxY = 0;

            Point[] points = pointGraphics.point;
            for (Point point : points) {
                minX = minX >= point.x ? point.x : minX;
                minY = minY >= point.y ? point.y : minY;
                maxX = maxX <= point.x ? point.x : maxX;
                maxY = maxY <= point.y ? point.y : maxY;
            }

            Rect rect2 = new Rect(minX, minY, maxX, maxY);
            if (isOverlap(rect, rect2)) {
                wbIdList.add(wbGraphicsObj.id);
            }
        }

        if (wbIdList.size() > 0) {
            if (whiteBoardModel != null) {
                whiteBoardModel.removeWBObjects(whiteBoard.id, whiteBoard.currentPage, wbIdList, true);
            }
        }
    }

    /**
     * Inverts the rotation used in onDraw. At 90 degrees a bitmap point (x,y) is shown at (h-y,
     * x), so a shown point (X,Y) maps back to (Y, h-X); at 270 (and -90) shown (X,Y) maps back to
     * (w-Y, X). Angles of -270 and -180 reuse the 90 and 180 rules, and any other angle is
     * returned unchanged.
     */
    private static int[] getRealPointByDegree(WhiteBoard whiteBoard, int touchX, int touchY) {
        int[] realPoint = new int[2];

        switch (whiteBoard.getDegrees()) {
            case 90:
                realPoint[0] = touchY;
                realPoint[1] = whiteBoard.bitmap.getHeight() - touchX;
                break;
            case 180:
                realPoint[0] = whiteBoard.bitmap.getWidth() - touchX;
                realPoint[1] = whiteBoard.bitmap.getHeight() - touchY;
                break;
            case 270:
                realPoint[1] = touchX;
                realPoint[0] = whiteBoard.bitmap.getWidth() - touchY;
                break;
            case -90:
                realPoint[1] = touchX;
                realPoint[0] = whiteBoard.bitmap.getWidth() - touchY;
                break;
            case -270:
                realPoint[0] = touchY;
                realPoint[1] = whiteBoard.bitmap.getHeight() - touchX;
                break;
            case -180:
                realPoint[0] = whiteBoard.bitmap.getWidth() - touchX;
                realPoint[1] = whiteBoard.bitmap.getHeight() - touchY;
                break;
            default:
                realPoint[0] = touchX;
                realPoint[1] = touchY;
                break;
        }
        return realPoint;
    }

    /**
     * Continues a gesture with the same coordinate conversion as willDraw. Erasing runs at every
     * move point, and pencil points are appended only after willDraw started a stroke; the view is
     * refreshed for every point inside the bitmap.
     */
    public static void drawing(WhiteBoard whiteBoard, int type, int left, int top) {
        float x = left - whiteBoard.offsetX;
        float y = top - whiteBoard.offsetY;

        if (whiteBoard.bitmap == null || !WhiteBoardOperation.isDrawInBitmap(whiteBoard, (int) x, (int) y)) {
            return;
        }

        x = x / whiteBoard.scale;
        y = y / whiteBoard.scale;

        switch (type) {
            case 2:
                removeWbObjects(whiteBoard, (int) x, (int) y);
                break;
            case 7:

                if (whiteBoard.wbGraphicsObj == null) {
                    return;
                }

                Point point = new Point((int) x, (int) y);
                whiteBoard.pointList.add(point);
                break;
            default:
                break;
        }

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }

    }

    /**
     * Takes coordinates already shifted by the offset but not yet divided by scale, so they are
     * compared with the scaled size; both bounds are inclusive.
     */
    private static boolean isDrawInBitmap(WhiteBoard whiteBoard, float x, float y) {
        if (x < 0 || y < 0) {
            return false;
        }

        if (x > whiteBoard.bitmapWidth * whiteBoard.scale || y > whiteBoard.bitmapHeight * whiteBoard.scale) {
            return false;
        }

        return true;
    }

    /**
     * Ends a gesture. A pencil stroke is committed only when the canvas was touched and a stroke
     * exists; the stroke state is cleared in every case, so the next willDraw starts fresh.
     */
    public static void drawed(WhiteBoard whiteBoard, int type, boolean canvasTouched) {
        if (canvasTouched && type == 7 && whiteBoard.wbGraphicsObj != null) {

            // Points are changed in place: first back to unrotated bitmap pixels, then to page
            // coordinates. With inSampleSize 2.5, x 101 becomes 252, because the compound
            // assignment truncates the double product to int.
            if (whiteBoard.getDegrees() != 0 || whiteBoard.inSampleSize != 1.0f) {
                for (Point point : whiteBoard.pointList) {

                    if (whiteBoard.getDegrees() != 0) {
                        int[] realPoint = getRealPointByDegree(whiteBoard, point.x, point.y);
                        point.x = realPoint[0];
                        point.y = realPoint[1];
                    }

                    if (whiteBoard.inSampleSize != 1.0f) {
                        point.x *= whiteBoard.inSampleSize;
                        point.y *= whiteBoard.inSampleSize;
                    }
                }

            }

            WBPencilGraphics wbGraphicsObjPencil = (WBPencilGraphics) whiteBoard.wbGraphicsObj;
            // The stroke is handed to the model in page coordinates; addGraphics divides incoming
            // points by inSampleSize again when the object comes back.
            wbGraphicsObjPencil.point = whiteBoard.pointList.toArray(
                    new Point[whiteBoard.pointList.size()]);

            if (whiteBoardModel != null) {
                whiteBoardModel.addWbObject(whiteBoard.id, whiteBoard.currentPage, whiteBoard.wbGraphicsObj, true);
            }
        }

        whiteBoard.wbGraphicsObj = null;
        whiteBoard.pointList = null;
    }

    /**
     * 接收到添加图形消息时的处理
     *
     * @param pageIndex 指定页码
     * @param obj       图形对象
     */
    protected static void addGraphics(WhiteBoard whiteBoard, int pageIndex, WBGraphicsObj obj) {

        // Only the first page with a matching index is changed; when no page matches, the object
        // is neither scaled nor stored.
        WBPageData[] pages = whiteBoard.pwbData.document.pageVector;

        for (WBPageData page : pages) {

            if (page.pageIndex != pageIndex) {
                continue;
            }

            // Incoming objects carry page coordinates and are scaled down to bitmap pixels. Only
            // point graphics that hold points are scaled. The
            // caller's object is changed in place.
            if (whiteBoard.inSampleSize != 1.0f && obj instanceof WBPointGraphics
                    && ((WBPointGraphics) obj).point != null) {
                WBPointGraphics wbPointGraphics = (WBPointGraphics) obj;
                Point[] points = wbPointGraphics.point;

                for (Point point : points) {
                    point.x = (int) (point.x / whiteBoard.inSampleSize);
                    point.y = (int) (point.y / whiteBoard.inSampleSize);
                }


            }

            // The page holds a fixed array, so a grown copy replaces it and the new object ends up
            // last, above earlier graphics.
            List<WBGraphicsObj> tempList = new ArrayList<WBGraphicsObj>();
            tempList.addAll(Arrays.asList(page.graphicsobjList));
            tempList.add(obj);

            page.graphicsobjList = tempList.toArray(new WBGraphicsObj[tempList.size()]);

            break;
        }

    }

    /**
     * 批量移除元素
     *
     * @param pageIndex    指定页码
     * @param removeIdlist 要移除的图形对象Id列表
     */
    protected static void removeGraphicsList(WhiteBoard whiteBoard, int pageIndex, List<Long> removeIdlist) {

        WBPageData[] pages = whiteBoard.pwbData.document.pageVector;

        for (WBPageData page : pages) {

            if (page.pageIndex != pageIndex) {
                continue;
            }

            List<WBGraphicsObj> tempList = new ArrayList<WBGraphicsObj>();
            {
                tempList.addAll(Arrays.asList(page.graphicsobjList));
            }

            // Matches are gathered while iterating the original array and removed from the copy
            // afterwards, so the collection being iterated is never modified. Every object whose
            // id appears in the list is removed, and ids that match nothing are ignored.
            List<WBGraphicsObj> removeList = new ArrayList<WBGraphicsObj>();
            for (WBGraphicsObj obj2 : page.graphicsobjList) {
                for (Long id2 : removeIdlist) {
                    if (obj2.id == id2) {
                        removeList.add(obj2);
                    }
                }
            }

            tempList.removeAll(removeList);

            page.graphicsobjList = tempList.toArray(new WBGraphicsObj[tempList.size()]);

            break;
        }
    }

    /**
     * 接受到移除图形消息时的处理
     *
     * @param pageIndex 指定页码
     * @param objId     图形对象Id
     */
    protected static void removeGraphics(WhiteBoard whiteBoard, int pageIndex, long objId) {

        WBPageData[] pages = whiteBoard.pwbData.document.pageVector;

        for (WBPageData page : pages) {

            if (page.pageIndex != pageIndex) {
                continue;
            }

            List<WBGraphicsObj> tempList = new ArrayList<WBGraphicsObj>();
            tempList.addAll(Arrays.asList(page.graphicsobjList));

            WBGraphicsObj obj = null;

            // Only the first object with the id is removed. When none matches, obj stays null and
            // the list is unchanged; the array is still rebuilt.
            for (WBGraphicsObj obj2 : tempList) {
                if (obj2.id == objId) {
                    obj = obj2;
                    break;
                }
            }
            tempList.remove(obj);

            page.graphicsobjList = tempList.toArray(new WBGraphicsObj[tempList.size()]);

            break;
        }

    }

    /**
     * 接收到设置背景消息时的处理
     *
     * @param pageIndex 指定页码
     * @param obj       图形对象
     */
    protected static void setPageBackground(WhiteBoard whiteBoard, int pageIndex, WBPictureGraphics obj) {
        WBPageData[] pages = whiteBoard.pwbData.document.pageVector;

        for (WBPageData page : pages) {

            if (page.pageIndex != pageIndex) {
                continue;
            }

            // Only the stored background reference changes; the bitmap is not rebuilt here.
            page.bg = obj;

            break;
        }
    }

    /**
     * 橡皮擦擦除全部时，一次性移除当前页的全部图形
     */
    public static void removeAllWBObjects(WhiteBoard whiteBoard) {
        List<Long> wbIdList = new ArrayList<Long>();
        // Collects every point graphic on the current page and sends them in a single removal
        // request; other graphics are kept, and nothing is sent when the page has none.
        List<WBGraphicsObj> list = Arrays.asList(whiteBoard.wbPageData.graphicsobjList);

        for (WBGraphicsObj wbGraphicsObj : list) {
            if (!(wbGraphicsObj instanceof WBPointGraphics)) {
                continue;
            }

            wbIdList.add(wbGraphicsObj.id);
        }

        if (wbIdList.size() > 0) {
            if (whiteBoardModel != null) {
                whiteBoardModel.removeWBObjects(whiteBoard.id, whiteBoard.currentPage, wbIdList, true);
            }
        }
    }

    /**
     * Resets the three shared modes to their defaults along with storing the model, so a new model
     * always starts with scaling, centring and memory decoding.
     */
    protected static void setWhiteBoardModel(WhiteBoardModel whiteBoardModel) {
        scaleMode = SCALE_SCALING;
        offsetMode = OFFSET_CENTER;
        decodeMode = DECODE_MEMORY;
        WhiteBoardOperation.whiteBoardModel = whiteBoardModel;
    }

    static void refreshScaleMode(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return;
        }

        // Reapplies the board's own mode, which also posts the refresh message.
        setScaleMode(whiteBoard, whiteBoard.getScaleMode());
    }

    /**
     * Afterwards every method that checks the model changes only local state and stops requesting
     * refreshes or sending edits.
     */
    protected static void releaseObj() {
        whiteBoardModel = null;
    }

    public static void pageFlipOver(WhiteBoard whiteBoard, int page, int slipDistance) {

        if (whiteBoard == null) {
            return;
        }

        if (whiteBoard.bitmap == null) {
            return;
        }

        if (whiteBoard.rect == null) {
            return;
        }

        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Pages turn only when the local user exists and reports isMainSpeakerDone; otherwise the
        // gesture is ignored.
        if (localUser == null || !localUser.isMainSpeakerDone()) {
            return;
        }

        if (whiteBoardModel == null) {
            return;
        }

        // The edge flags come from judgeOffset: content pinned after a drag upward past its
        // bottom, with a long enough slip, goes to the next page, and content pinned at its top
        // goes to the previous one.
        if (whiteBoard.isBitmapDragBottom && slipDistance > DEFAULT_SLIP_DISTANCE) {
            whiteBoardModel.nextPage(whiteBoard.getId());
        }

        if (whiteBoard.isBitmapDragTop && slipDistance > DEFAULT_SLIP_DISTANCE) {
            whiteBoardModel.previousPage(whiteBoard.getId());
        }
    }

    /**
     * Logical width and height are the bitmap's sides swapped when the angle is not a multiple of
     * 180: an 800x600 bitmap at 90 or -270 is treated as 600x800.
     */
    private static void setWbBitmapWidthHeightByDegrees(WhiteBoard whiteBoard) {

        if (Math.abs(whiteBoard.getDegrees()) % 180 == 0) {
            whiteBoard.bitmapWidth = whiteBoard.bitmap.getWidth();
            whiteBoard.bitmapHeight = whiteBoard.bitmap.getHeight();
        } else {
            whiteBoard.bitmapWidth = whiteBoard.bitmap.getHeight();
            whiteBoard.bitmapHeight = whiteBoard.bitmap.getWidth();
        }
    }

    /**
     * 旋转图片画面
     *
     * @param whiteBoard 要旋转的白板WhiteBoard
     * @param degrees    旋转角度
     */
    static void rotateByAngle(WhiteBoard whiteBoard, int degrees) {

        if (whiteBoard == null) {
            return;
        }

        if (whiteBoard.bitmap == null) {
            return;
        }

        whiteBoard.setDegrees(degrees);
        setWbBitmapWidthHeightByDegrees(whiteBoard);

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    // 图片旋转后偏移量重新计算
    private static boolean updateOffsetAfterRotation(WhiteBoard whiteBoard) {
        // A return of false makes onDraw refit and recentre; true keeps the current scale and only
        // corrects the offsets.
        if (!whiteBoard.isDegreesChanged()) {
            return false;
        }

        // A scale of exactly 1.0 is replaced by the fitted scale before the checks below.
        if (whiteBoard.scale == 1.0f) {
            fitBitmapForRect(whiteBoard);
        }

        int newBitmapWidth;
        int newBitmapHeight;
        int rectWidth = whiteBoard.rect.width();
        int rectHeight = whiteBoard.rect.height();
        // Scaled sizes are rounded to the nearest pixel, unlike judgeOffset, which truncates.
        newBitmapWidth = (int) (whiteBoard.bitmapWidth * whiteBoard.scale + 0.5);
        newBitmapHeight = (int) (whiteBoard.bitmapHeight * whiteBoard.scale + 0.5);
        // If the scaled image fits inside the view on both sides, a refit is cheaper than
        // correcting offsets.
        if (!(newBitmapWidth > rectWidth || newBitmapHeight > rectHeight)) {
            return false;
        }
        // Offsets are kept and corrected when the mode is neither fit-page nor scaling, or when
        // the scaled height exceeds the view width or the scaled width exceeds the view height.
        // View 1000x600 with a 1200x800 image in scaling mode: 1200 > 600, so offsets are
        // adjusted.
        if (!(whiteBoard.getScaleMode() == SCALE_TV_FIT_PAGE || whiteBoard.getScaleMode() == SCALE_SCALING)
                || (newBitmapHeight > rectWidth || newBitmapWidth > rectHeight)) {

            // In fit-width mode, a scaled height within one pixel of the view width counts as a
            // match and leads to a refit.
            if (whiteBoard.getScaleMode() == SCALE_TV_FIT_WIDTH && Math.abs(newBitmapHeight - rectWidth) < 2) {
                return false;
            }

            // Each axis is centred when the view is larger than the image, otherwise clamped to
            // [view - image, 0]. With the 1000x600 view and 1200x800 image, offsetX 50 becomes 0
            // and offsetY -300 becomes -200.
            if (rectWidth > newBitmapWidth) {
                whiteBoard.offsetX = (rectWidth - newBitmapWidth) / 2;
            } else if (whiteBoard.offsetX > 0) {
                whiteBoard.offsetX = 0;
            } else if (whiteBoard.offsetX < rectWidth - newBitmapWidth) {
                whiteBoard.offsetX = rectWidth - newBitmapWidth;
            }

            if (rectHeight > newBitmapHeight) {
                whiteBoard.offsetY = (rectHeight - newBitmapHeight) / 2;
            } else if (whiteBoard.offsetY > 0) {
                whiteBoard.offsetY = 0;
            } else if (whiteBoard.offsetY < rectHeight - newBitmapHeight) {
                whiteBoard.offsetY = rectHeight - newBitmapHeight;
            }

            return true;
        }

        return false;
    }

    /**
     * 根据要绘制的矩形区域位置，修改图片的缩放比例和偏移量
     *
     * @param whiteBoard 要适应的白板WhiteBoard
     */
    protected static void fitBitmapForRect(WhiteBoard whiteBoard) {

        // Example with a 1000x600 view and a logical 2000x1500 bitmap: scaleX is 0.5 and scaleY
        // 0.4.
        if (whiteBoard.rect == null || whiteBoard.bitmap == null) {
            return;
        }

        Logger.debug(TAG, "degrees : " + whiteBoard.getDegrees());
        float scaleX = (float) whiteBoard.rect.width() / (float) whiteBoard.bitmapWidth;
        float scaleY = (float) whiteBoard.rect.height() / (float) whiteBoard.bitmapHeight;

        switch (whiteBoard.getScaleMode()) {
            // 等比例缩放
            case WhiteBoardOperation.SCALE_SCALING:
                // Scaling picks the smaller ratio so the whole image fits: 0.4 gives 800x600,
                // centred at offsetX 100, offsetY 0.
                if (scaleX > scaleY) {
                    whiteBoard.scale = scaleY;
                    setDragDirection(whiteBoard, false, true, false, true);
                } else {
                    whiteBoard.scale = scaleX;
                    setDragDirection(whiteBoard, true, false, true, false);
                }
                break;
            case WhiteBoardOperation.SCALE_TV_FIT_WIDTH:

                // Fit-width always uses the width ratio. The shared offsetMode switches to top
                // alignment when the image is taller than the view at that scale (0.5 gives
                // 1000x750, offsetY 0), and to centring when it is shorter.
                if (scaleX < scaleY) {
                    // offsetMode is static, so this choice also applies to later fits of other
                    // boards until something resets it.
                    offsetMode = OFFSET_CENTER;
                } else {
                    offsetMode = OFFSET_TOP;
                }

                setDragDirection(whiteBoard, true, false, true, false);
                whiteBoard.scale = scaleX;
                break;
            case WhiteBoardOperation.SCALE_TV_FIT_PAGE:

                // Fit-page uses the smaller ratio like scaling, but clears all four edge flags and
                // forces centring.
                if (scaleX > scaleY) {
                    whiteBoard.scale = scaleY;
                } else {
                    whiteBoard.scale = scaleX;
                }

                offsetMode = OFFSET_CENTER;

                setDragDirection(whiteBoard, false, false, false, false);

                break;
            case WhiteBoardOperation.SCALE_CUT:
            default:
                // Cut and any unknown mode pick the larger ratio so the view is filled and the
                // overflow cropped: 0.5 gives 1000x750, offsetX 0, offsetY -75.
                if (scaleX < scaleY) {
                    whiteBoard.scale = scaleY;
                    setDragDirection(whiteBoard, false, true, false, true);
                } else {
                    whiteBoard.scale = scaleX;
                    setDragDirection(whiteBoard, true, false, true, false);
                }
                break;
        }

        // Centring uses the truncated scaled size and integer division, so odd sizes may land one
        // pixel off centre.
        whiteBoard.offsetX = whiteBoard.rect.centerX() - (int) (whiteBoard.bitmapWidth * whiteBoard.scale) / 2;

        if (offsetMode == OFFSET_CENTER) {
            whiteBoard.offsetY = whiteBoard.rect.centerY() - (int) (whiteBoard.bitmapHeight * whiteBoard.scale) / 2;
        } else {
            whiteBoard.offsetY = 0;
        }

        Logger.debug(TAG, "whiteBoard.offsetX : " + whiteBoard.offsetX);
        Logger.debug(TAG, "whiteBoard.offsetY : " + whiteBoard.offsetY);
    }

    /**
     * Returns true only when the document exists and has neither a file name nor an extension
     * name; a board without data returns false.
     */
    public static boolean isElectronicWb(WhiteBoard whiteBoard) {
        if (whiteBoard == null || whiteBoard.getPwbData() == null) {
            return false;
        }

        WbDocData wbDocData = whiteBoard.getPwbData().document;

        return wbDocData != null && wbDocData.fileName == null && wbDocData.filextName == null;
    }

    /**
     * 把图形画到Bitmap上去
     *
     * @param obj 要画的图形
     */
    protected static void drawGrapics(WhiteBoard whiteBoard, WBGraphicsObj obj) {

        // Renders one graphic into the board bitmap, so the bitmap must be mutable; redrawBitmap
        // makes a mutable copy before calling this.
        if (obj == null) {
            return;
        }

        if (whiteBoard.bitmap == null) {
            return;
        }

        // Point graphics without points are skipped before any drawing.
        if (obj instanceof WBPointGraphics) {

            WBPointGraphics wbPointGraphics = (WBPointGraphics) obj;
            if (wbPointGraphics.point == null) {
                return;
            }

        }

        // The type checks are independent, so an object is drawn once for each matching type;
        // unknown types draw nothing but still trigger a refresh.
        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_BEELINE.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_ARROW.getValue()) {
            BitmapUtils.drawArrow(whiteBoard.bitmap, (WBArrowGraphics) obj);
        }

        // Pencil and mask-pencil strokes go through the same line routine, and mask pencil passes
        // one extra argument.
        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) obj, 127);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_RECT.getValue()) {
            BitmapUtils.drawRect(whiteBoard.bitmap, (WBRectGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            BitmapUtils.drawEllipse(whiteBoard.bitmap, (WBEllipseGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            BitmapUtils.drawRoundRect(whiteBoard.bitmap, (WBRoundRectGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_PIC.getValue()) {
            BitmapUtils.drawPicture(whiteBoard.bitmap, (WBPictureGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_LINE.getValue()) {
            BitmapUtils.drawLine(whiteBoard.bitmap, (WBLineGraphics) obj);
        }

        if (obj.objType == WBObjectType.WB_OBJECT_TYPE_TEXT.getValue()) {
            BitmapUtils.drawText(whiteBoard.bitmap, (WBTextGraphics) obj);
        }

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteBoard.getId());
        }
    }

    /**
     * Changes only this board's mode and posts the shared refresh message; nothing happens when
     * the board has no bitmap.
     */
    static void setScaleMode(WhiteBoard white, int mode) {
        if (white == null || white.bitmap == null) {
            return;
        }

        white.setScaleMode(mode);

        handler.sendEmptyMessage(HANDLE_UPDATE_MESSAGE);
    }

    /**
     * Sets the static default and the mode of every board the manager lists, without checking for
     * bitmaps and without posting a refresh.
     */
    public static void setScaleMode(int mode) {
        scaleMode = mode;

        for (WhiteBoard whiteBoard : WhiteBoardManager.getWhiteBoardList()) {
            whiteBoard.setScaleMode(mode);
        }
    }

    /**
     * Any mode other than fit-width switches to fit-width, and fit-width switches to fit-page, so
     * repeated calls toggle between those two.
     */
    static void changeFitWidthAndFitPageMode(WhiteBoard whiteBoard) {
        if (whiteBoard.getScaleMode() != SCALE_TV_FIT_WIDTH) {
            setScaleMode(whiteBoard, SCALE_TV_FIT_WIDTH);
        } else {
            setScaleMode(whiteBoard, SCALE_TV_FIT_PAGE);
        }
    }

    /**
     * 页面背景图片实际宽度与页面尺寸不一致时，重新计算采样比例并换算图形坐标
     *
     * @param pageIndex 指定页码
     * @param obj       背景图片对象
     */
    protected static void resetPointInPage(WhiteBoard whiteBoard, long pageIndex, WBPictureGraphics obj) {

        // Recomputes inSampleSize, the ratio of page width to decoded bitmap width, and rescales
        // the page's stored points. Example: page width 1920, picture width 1280, sample size 1
        // gives 1.5, so (960,540) becomes (640,360).
        WBPageData[] pages = whiteBoard.pwbData.document.pageVector;

        WBPageData currentPage = null;
        for (WBPageData page : pages) {

            if (page.pageIndex != pageIndex) {
                continue;
            }

            currentPage = page;
            break;
        }

        if (currentPage == null) {
            return;
        }

        // Nothing changes for an unsupported picture format or a page without a positive size.
        if (!FileShareUtils.isSupportFormatByFileName(obj.fileName)) {
            return;
        }

        if (currentPage.pageSize.cx <= 0 || currentPage.pageSize.cy <= 0) {
            return;
        }

        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // Reads only the picture's dimensions; no pixels are decoded or allocated.
        bitmapFactoryOptions.inJustDecodeBounds = true;

        String filePath =
                MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH + FileShareUtils.changeFileGuidForPath(
                        obj.fileGuid) + "/" + obj.fileName;
        BitmapFactory.decodeFile(filePath, bitmapFactoryOptions);

        // A picture already as wide as the page needs no rescaling, and a failed read leaves
        // outWidth at zero or less.
        if (bitmapFactoryOptions.outWidth == currentPage.pageSize.cx) {
            return;
        }

        if (bitmapFactoryOptions.outWidth <= 0) {
            return;
        }

        // Points are first brought back to page coordinates using the previous ratio, so dividing
        // by the new ratio below is not applied on top of the old one.
        if (whiteBoard.inSampleSize != 1.0) {
            for (WBGraphicsObj graobj : currentPage.graphicsobjList) {

                if (!(graobj instanceof WBPointGraphics)) {
                    continue;
                }

                WBPointGraphics wbPointGraphics = (WBPointGraphics) graobj;
                Point[] points = wbPointGraphics.point;

                if (points == null) {
                    continue;
                }

                for (Point point : points) {
                    point.x *= whiteBoard.inSampleSize;
                    point.y *= whiteBoard.inSampleSize;
                }
            }
        }

        int sampleSize;
        if (decodeMode == DECODE_MEMORY) {
            sampleSize = FileShareUtils.calculateSampleForMemory(bitmapFactoryOptions.outWidth,
                    bitmapFactoryOptions.outHeight);
        } else {
            sampleSize = FileShareUtils.calculateSampleForScreen(bitmapFactoryOptions.outWidth,
                    bitmapFactoryOptions.outHeight);
        }

        // Sample sizes are chosen the same way the decode methods in redrawBitmap choose them, so
        // newWidth matches the width of the bitmap that will be decoded: 3840 at sample size 2
        // gives 1920, and with a 1920 page the ratio becomes 1.0.
        int newWidth = bitmapFactoryOptions.outWidth / sampleSize;

        if (bitmapFactoryOptions.outWidth <= 0) {
            return;
        }

        whiteBoard.inSampleSize = currentPage.pageSize.cx / (double) newWidth;

        WBGraphicsObj[] graphicsobjList = currentPage.graphicsobjList;

        if (graphicsobjList == null || graphicsobjList.length <= 0) {
            return;
        }

        for (WBGraphicsObj graobj : graphicsobjList) {

            if (!(graobj instanceof WBPointGraphics)) {
                continue;
            }

            WBPointGraphics pointgraphics = (WBPointGraphics) graobj;
            Point[] points = pointgraphics.point;
            if (points == null) {
                continue;
            }

            for (Point point : points) {
                // The compound division truncates the double result to int.
                point.x /= whiteBoard.inSampleSize;
                point.y /= whiteBoard.inSampleSize;
            }

        }
    }

    /**
     * 解码页面背景并重绘页面图形
     *
     * @param whiteboard 白板
     */
    protected static void redrawBitmap(WhiteBoard whiteboard) {

        String filePath = null;
        // Rebuilds the page bitmap from scratch and paints every stored graphic into it. With a
        // background, the picture comes from localPath when set, otherwise from the picture
        // folder; when the format is unsupported or the page has no size, a blank bitmap is filled
        // with the board's background colour instead.
        WBPageData wBPageData = whiteboard.wbPageData;

        if (wBPageData.bg != null) {

            if (whiteboard.localPath != null) {
                whiteboard.bitmap = null;
                if (decodeMode == DECODE_MEMORY) {
                    whiteboard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(whiteboard.localPath);
                } else {
                    whiteboard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(whiteboard.localPath);
                }
            } else {

                if (!FileShareUtils.isSupportFormatByFileName(wBPageData.bg.fileName)) {
                    int width = 1280;
                    int height = 720;

                    // A blank page is sized to match the stored coordinates: a 1920x1080 page with
                    // inSampleSize 1.5 gives 1280x720. Without a page size a fixed 1280x720 is
                    // used.
                    if (whiteboard.wbPageData.pageSize.cx > 0 && whiteboard.wbPageData.pageSize.cy > 0) {
                        width = whiteboard.wbPageData.pageSize.cx;
                        height = whiteboard.wbPageData.pageSize.cy;
                        double inSampleSize = whiteboard.inSampleSize;
                        whiteboard.bitmap = null;
                        whiteboard.bitmap = Bitmap.createBitmap((int) (width / inSampleSize),
                                (int) (height / inSampleSize), Config.ARGB_8888);
                    } else {
                        whiteboard.bitmap = null;
                        whiteboard.bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                    }
                    Canvas canvas = new Canvas(whiteboard.bitmap);
                    canvas.drawColor(whiteboard.whiteBoardBackgroundColor);
                } else {
                    if (whiteboard.wbPageData.pageSize.cx > 0 && whiteboard.wbPageData.pageSize.cy > 0) {
                        filePath =
                                FileShareUtils.changeFileGuidForPath(whiteboard.pwbData.document.fileGuid) + "/"
                                        + whiteboard.wbPageData.bg.fileName;
                        int decodeMode = WhiteBoardOperation.decodeMode;
                        whiteboard.bitmap = null;

                        if (decodeMode == WhiteBoardOperation.DECODE_MEMORY) {
                            whiteboard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForMemory(
                                    MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH + filePath);
                        } else {
                            whiteboard.bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(
                                    MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH + filePath);
                        }
                    } else {
                        whiteboard.bitmap = null;
                        whiteboard.bitmap = Bitmap.createBitmap(1280, 720, Config.ARGB_8888);
                        Canvas canvas = new Canvas(whiteboard.bitmap);
                        canvas.drawColor(whiteboard.whiteBoardBackgroundColor);
                    }

                }
            }

            // A failed decode leaves the previous bitmap cleared and nothing is drawn or
            // refreshed.
            if (whiteboard.bitmap == null) {
                return;
            }

            // Copying with the mutable flag set lets drawGrapics paint onto the bitmap.
            whiteboard.bitmap = whiteboard.bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            int width = 1280;
            int height = 720;

            if (whiteboard.wbPageData.pageSize.cx > 0 && whiteboard.wbPageData.pageSize.cy > 0) {
                width = whiteboard.wbPageData.pageSize.cx;
                height = whiteboard.wbPageData.pageSize.cy;
                double inSampleSize = whiteboard.inSampleSize;
                whiteboard.bitmap = null;
                whiteboard.bitmap = Bitmap.createBitmap((int) (width / inSampleSize), (int) (height / inSampleSize),
                        Config.ARGB_8888);
            } else {
                whiteboard.bitmap = null;
                whiteboard.bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(whiteboard.bitmap);
            canvas.drawColor(whiteboard.whiteBoardBackgroundColor);
        }

        if (whiteboard.bitmap == null) {
            return;
        }

        // Logical width and height must match the new bitmap before graphics are drawn and before
        // the next fit.
        setWbBitmapWidthHeightByDegrees(whiteboard);

        WBGraphicsObj[] graphicsObjs = wBPageData.graphicsobjList;

        // 依次把图形画到Bitmap上
        for (WBGraphicsObj obj : graphicsObjs) {
            drawGrapics(whiteboard, obj);
        }

        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(whiteboard.getId());
        }
    }

    /**
     * Returns false, without saving, when the board is null, the title is empty, or the id has
     * fewer than four digits. For id 123456789 and an electronic board titled "Page 3", the name
     * ends in "_6789(3).jpg"; other boards use the current page number.
     */
    public static boolean saveWBToLocal(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }

        // 截取的文件命名规则为：wb_当前日期_白板id后四位(当前页码或标题末字符).jpg
        String strName = whiteBoard.getTitle();
        if (null == strName || 1 > strName.length()) {
            return false;
        }

        String strID = String.valueOf(whiteBoard.getId());
        if (strID.length() < 4) {
            return false;
        }

        String page = "";
        if (isElectronicWb(whiteBoard)) {

            page = strName.substring(strName.length() - 1, strName.length());
        } else {
            page = String.valueOf(whiteBoard.getCurrentPage());
        }

        String fileName =
                SDUtils.getPicturesDir() + File.separator + "wb_" + DateUtils.getCurrentDate() + "_" + strID.substring(
                        strID.length() - 4, strID.length()) + "(" + page + ").jpg";

        return BitmapUtils.saveBmpAndRefresh(BaseApplication.getContext(), whiteBoard.bitmap, fileName);
    }
}
