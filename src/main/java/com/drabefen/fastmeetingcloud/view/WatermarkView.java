/*
 * Overlays the current user's display name as a watermark on an activity. A full-size FrameLayout
 * is added to the activity's content root, and its background is a Drawable that draws the text
 * once, at a random spot, each time it is drawn. getInstance keeps one instance for the most
 * recent activity. The chainable setters change text, colour, size and rotation, but these only
 * take effect on the next showWatermark, which installs a new drawable. clearWatermark hides the
 * overlay without removing it, so a later show reuses the same layout.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.util.DensityUtil;
import com.drabefen.log.Logger;

import java.util.Random;

/**
 * @Description 水印功能
 */
public class WatermarkView {

    /**
     * A single shared instance that keeps the Activity and content root it was last created for.
     */
    private static WatermarkView watermarkView;

    private Activity activity;
    private ViewGroup rootView;

    private String watermarkText; //水印文字
    private int watermarkTextColor; //文字颜色
    private float watermarkTextSize; //文字大小
    private float watermarkRotation; // 水印文字相对水平方向的偏转角度
    FrameLayout layout;

    public WatermarkView(Activity activity) {
        this.activity = activity;
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // The text defaults to the display name read when the instance is made; later name changes
        // need setText.
        watermarkText = GlobalData.getCurrentUserInfo().getDisplayName();
        watermarkTextColor = 0xaeaeaeae; //文字颜色
        // The size is in sp and is turned into pixels only in draw.
        watermarkTextSize = 18; //文字大小
        watermarkRotation = 0; //水印文字相对水平方向的偏转角度
    }

    /**
     * The earlier instance is returned while it belongs to the same activity; otherwise a new one is created.
     */
    public static WatermarkView getInstance(Activity activity) {
        // A different activity replaces the shared instance, so the old one's overlay reference is
        // dropped and a new overlay is added on the next show.
        if (watermarkView == null || watermarkView.activity != activity) {
            synchronized (WatermarkView.class) {
                watermarkView = new WatermarkView(activity);
            }
        }
        return watermarkView;
    }

    private WatermarkView(String str, int color, float size, float rotation) {
        this.watermarkText = str;
        this.watermarkTextColor = color;
        this.watermarkTextSize = size;
        this.watermarkRotation = rotation;
    }


    /**
     * 设置水印文本
     */
    public WatermarkView setText(String text) {
        this.watermarkText = text;
        // Returns this instance for chaining.
        return this;
    }

    /**
     * 设置字体颜色
     *
     * @param color 例如：Color.parseColor("#ff0000)
     */
    public WatermarkView setTextColor(int color) {
        this.watermarkTextColor = color;
        return this;
    }

    /**
     * 设置字体大小
     */
    public WatermarkView setTextSize(float size) {
        this.watermarkTextSize = size;
        return this;
    }

    /**
     * 设置字体相对水平方向的偏转角度
     */
    public WatermarkView setRotation(float rotation) {
        this.watermarkRotation = rotation;
        return this;
    }


    /**
     * 显示水印
     */
    public void showWatermark() {
        this.show(watermarkText);
    }

    public void clearWatermark() {
        // The overlay is only hidden and stays in the view tree.
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示水印
     */
    private void show(String text) {
        //初始化Drawable，用来绘制水印
        WatermarkDrawable watermarkDrawable = new WatermarkDrawable();
        watermarkDrawable.watermarkText = text;
        watermarkDrawable.watermarkColor = watermarkTextColor; //字体颜色
        watermarkDrawable.watermarkTextSize = watermarkTextSize; //字体大小
        watermarkDrawable.watermarkRotation = watermarkRotation; //偏转角度
        // The first show creates and adds the layout; later shows just swap its background, so
        // repeated calls never stack overlays.
        if (layout == null) { //如果之前未显示水印
            layout = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(layoutParams);
            layout.setBackground(watermarkDrawable);

            // Added as the last child of the content root, so it is drawn above the existing
            // content.
            rootView.addView(layout);
        } else {
            layout.setBackground(watermarkDrawable);
        }

        layout.setVisibility(View.VISIBLE);
    }

 /**
  * 用来绘制水印的Drawable
  */
 private class WatermarkDrawable extends Drawable {

     private String watermarkText; //水印文字
     private int watermarkColor; //文字颜色
     private float watermarkTextSize; //文字大小
     private float watermarkRotation; // 水印文字相对水平方向的偏转角度

     private Paint watermarkPaint = new Paint(); //水印画笔


     @Override
     public void draw(Canvas canvas) {
         // Right and bottom are used as width and height, which holds because the background
         // drawable's bounds start at zero.
         int width = getBounds().right; //控件宽高
         int height = getBounds().bottom;
         watermarkPaint.setColor(watermarkColor); //设置颜色
         watermarkPaint.setTextSize(DensityUtil.spConvertToPx(watermarkTextSize)); //大小
         watermarkPaint.setAntiAlias(true); //消除锯齿
         float markWidth = watermarkPaint.measureText(watermarkText); // 水印文字长度
         canvas.drawColor(Color.TRANSPARENT); //透明背景
         // Saving and restoring around the rotation limits it to this text; the turn is about the
         // canvas origin.
         canvas.save();
         canvas.rotate(watermarkRotation);
         Random random = new Random();
         // 随机横坐标
         int x = random.nextInt(Math.max(1, (int) (width - markWidth)));
         // 随机纵坐标
         int y = random.nextInt(Math.max(1, (int) (height - markWidth))) + (int) Math.ceil(-watermarkPaint.ascent());
         Logger.info("KCH123", "x轴" + x + "Y轴" + y);

         canvas.drawText(watermarkText, x, y, watermarkPaint); //在控件中开始绘制文本
         canvas.restore();

     }

     /**
      * Alpha and colour filters are ignored; transparency comes only from the paint colour.
      */
     @Override
     public void setAlpha(int i) {

     }

     @Override
     public void setColorFilter(ColorFilter colorFilter) {

     }

     @Override
     public int getOpacity() {
         return PixelFormat.TRANSLUCENT; //控件透明
     }
 }
}
