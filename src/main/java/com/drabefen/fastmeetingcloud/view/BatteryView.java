/*
 * setBattery clamps the level to 0..100 and invalidates the view. onDraw then draws a grey
 * outline, a small head on the right, and a fill whose width matches the level.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A battery outline filled to the given percentage: green, red at 20 % or less. */
public class BatteryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int battery;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBattery(int battery) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The head takes one twelfth of the width; the body gets the rest.
        float head = w / 12;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.GRAY);
        canvas.drawRect(1, 1, w - head - 1, h - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        // Still the grey fill: the head covers the middle third of the height.
        canvas.drawRect(w - head, h / 3, w, h * 2 / 3, paint);
        paint.setColor(battery <= 20 ? Color.RED : Color.rgb(0x43, 0xA0, 0x47));
        // The fill sits 3 px inside the body: with w=120 the head is 10 and the inner width 104,
        // so at 50 % the fill runs from x=3 to x=55.
        canvas.drawRect(3, 3, 3 + (w - head - 6) * battery / 100f, h - 3, paint);
    }
}
