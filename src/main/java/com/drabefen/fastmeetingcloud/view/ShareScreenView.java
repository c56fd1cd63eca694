/*
 * Surface view that shows a shared screen drawn by the VncViewMP singleton, and turns touches into
 * panning, pinch-zooming and taps. When ReceiveDataRules allows video, the surface callbacks
 * attach this view to VncViewMP; otherwise they paint a default image scaled to fit. A static weak
 * reference records which instance was attached last, so that surfaceDestroyed detaches only if
 * this instance is still the attached one. Touches run a small state machine: DOWN enters DRAG, a
 * second finger more than 10 px away enters ZOOM, and UP checks for a tap and returns to NONE.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.VncViewMP;

import java.lang.ref.WeakReference;

public class ShareScreenView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    private static final String TAG = "ShareScreenView";
    /**
     * Static and shared by all instances; it points at the view last handed to VncViewMP.setView.
     */
    private static WeakReference weakReference;
    private VncViewMP vncViewMP;
    private EventCallBack eventCallBack;

    // 缩放
    private float oldOffsetX, oldOffsetY;
    /**
     * 初始状态
     */
    private static final int NONE = 0;
    /**
     * 单点按下: 拖动平移
     */
    private static final int DRAG = 1;
    /**
     * 两点触摸: 缩放
     */
    private static final int ZOOM = 2;

    /**
     * Drives the touch state machine in onTouch; it returns to NONE only when the last finger
     * lifts.
     */
    private int status = NONE;

    // 移动
    int mode = NONE;
    /**
     * startX/Y is the last point sent to moveViewPos, stopX/Y is the current point, and downX/Y is
     * the first touch point, used for the tap test.
     */
    private int startX, startY;
    private int stopX, stopY;
    private int downX, downY;
    /**
     * Set only in zoomView and never cleared here, so panning works only after the first applied
     * zoom.
     */
    private boolean isZoomed;

    public ShareScreenView(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        vncViewMP = VncViewMP.getInstance();
        // Starts with an empty rectangle until VncViewMP gets a real view.
        vncViewMP.setViewRect(new Rect(0, 0, 0, 0));
        // 添加SurfaceView回调函数
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // 设置SurfaceView在其他窗口之上
        setZOrderMediaOverlay(true);
        setOnTouchListener(this);
    }

    private void moveView(MotionEvent event) {
        // Locks on this view so that a move does not mix with other code synchronized on the same
        // object.
        synchronized (this) {
            // 如果只有单点触屏，才允许移动
            if (event.getPointerCount() == 1) {
                stopX = (int) event.getX();
                stopY = (int) event.getY();
                // 如果之前进行过缩放操作，并且缩放过屏幕，那么允许移动
                if (isZoomed) {
                    // Sends moves in small steps: a touch down at (100,100) followed by a move to
                    // (110,105) sends (100,100)->(110,105), then the next move starts from
                    // (110,105).
                    vncViewMP.moveViewPos(startX, startY, stopX, stopY);
                    startX = stopX;
                    startY = stopY;
                }
            }
        }
    }

    private void setDefaultBackground(final boolean isChangeBackground) {
        Canvas canvas = null;
        try {
            // When false, no canvas is locked and the finally block does nothing.
            if (isChangeBackground) {
                canvas = getHolder().lockCanvas();
                Logger.info(TAG, "canvas lock!!! " + canvas);
                // 显示默认图片
                if (null != canvas) {
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hst_default_screen);
                    Matrix matrix = new Matrix();
                    matrix.set(getMatrix());
                    // 等比缩放并居中
                    float scaleW = canvas.getWidth() / (float) bmp.getWidth();
                    float scaleH = canvas.getHeight() / (float) bmp.getHeight();
                    if (scaleW > scaleH) {
                        scaleW = scaleH;
                    }
                    matrix.postScale(scaleW, scaleW);

                    // The int cast applies before the division by 2, so the offsets use integer
                    // division.
                    matrix.postTranslate((int) (canvas.getWidth() - bmp.getWidth() * scaleW) / 2,
                            (int) (canvas.getHeight() - bmp.getHeight() * scaleW) / 2);
                    canvas.drawColor(Color.BLACK);
                    canvas.drawBitmap(bmp, matrix, new Paint());
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the finally block still unlocks a canvas that was
            // locked.
            Logger.error(TAG, "exception!!! " + e.getMessage());
        } finally {
            if (null != canvas) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    Logger.error(TAG, "exception!!! " + e.getMessage());
                }
            }
        }
    }

    /**
     * 计算两点间的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it needs at least two pointers; it is called only on
        // ACTION_POINTER_DOWN.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 缩放
     */
    private void zoomView(MotionEvent event) {
        // 两点的距离
        float offsetX = Math.abs(event.getX(1) - event.getX(0));// 计算在X轴上的偏移量
        float offsetY = Math.abs(event.getY(1) - event.getY(0));// 计算Y轴上的偏移量
        // 两点的中点
        int centerX = (int) (event.getX(1) + event.getX(0)) / 2;
        int centerY = (int) (event.getY(1) + event.getY(0)) / 2;
        // Measured against the spread at the last applied zoom; small changes therefore add up
        // until both axes differ by more than 6 px. A spread that grows by 10 px on X but only 3
        // px on Y is ignored.
        int relX = (int) (offsetX - oldOffsetX);
        int relY = (int) (offsetY - oldOffsetY);
        // 手指移动距离大于一定值才认为进行缩放
        if (relX > 6 || relX < -6) {
            if (relY > 6 || relY < -6) {
                vncViewMP.zoomViewSize(relX, relY, centerX, centerY);
                oldOffsetX = offsetX;
                oldOffsetY = offsetY;
                isZoomed = true;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The mask removes the pointer index, so ACTION_POINTER_DOWN for any extra finger matches.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                downX = startX;
                downY = startY;
                status = DRAG;
                break;
            case MotionEvent.ACTION_UP:
                // A tap means the last finger lifts within 6 px of the first finger's down point
                // on both axes, and no zoom was started.
                float moveX = Math.abs(downX - event.getX());
                float moveY = Math.abs(downY - event.getY());

                // ACTION_POINTER_UP is not handled, so after a pinch the status stays ZOOM until
                // the last finger lifts, and the remaining finger does not pan.
                if (status != ZOOM && moveX < 6f && moveY < 6f) {
                    if (eventCallBack != null) {
                        eventCallBack.onClick();
                    }
                }
                status = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // 拖动
                if (status == DRAG) {
                    moveView(event);
                }
                // 缩放
                else if (status == ZOOM && event.getPointerCount() != 1) {
                    // Needs a second pointer, because zoomView reads pointer index 1.
                    zoomView(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                float size = spacing(event);
                // Fingers 10 px or less apart leave the status at DRAG; moveView then ignores
                // them, because it acts only with one pointer.
                if (size > 10f) {
                    status = ZOOM;
                    oldOffsetX = Math.abs(event.getX(1) - event.getX(0));
                    oldOffsetY = Math.abs(event.getY(1) - event.getY(0));
                }
                break;
        }
        // Consuming every event keeps the MOVE and UP events coming to this listener.
        return true;

    }

    /**
     * 释放资源
     */
    public void release() {
        // Drops the tap callback and takes the view out of its parent, if it has a ViewGroup
        // parent.
        eventCallBack = null;
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setDefaultBackground() {
        setDefaultBackground(true);
    }

    /**
     * 判断下是否禁用视频
     */
    public void setDefaultBackgroundIfVideoDisable() {
        // Paints the default image only when receiving video is disabled; otherwise it draws
        // nothing.
        setDefaultBackground(!ReceiveDataRules.isReceiveVideoEnable());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info(TAG, "surfaceChanged()");
        // Runs after every size or format change, so the view is attached again, or the default
        // image is painted again, each time.
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncViewMP.setView(this);
            weakReference = new WeakReference(this);
        } else {
            setDefaultBackgroundIfVideoDisable();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceCreated()");
        // Paints the default image first when video is off, then attaches only when video is on.
        setDefaultBackgroundIfVideoDisable();
        if (ReceiveDataRules.isReceiveVideoEnable()) {
            vncViewMP.setView(this);
            weakReference = new WeakReference(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info(TAG, "surfaceDestroyed()");
        // Another instance may have attached since, so VncViewMP is cleared only if the static
        // reference still points to this view.
        if (weakReference != null && weakReference.get() == this) {
            vncViewMP.setView(null);
            weakReference = null;
        }
    }

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    public interface EventCallBack {
        void onClick();
    }
}
