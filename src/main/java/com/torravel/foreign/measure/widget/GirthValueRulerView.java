/*
 * Turns horizontal drags into a number. Each whole tick width of finger travel moves the value one
 * step, and the value never goes below zero. onDraw centres the tick for the current value under
 * the fixed mark. Touch handling and drawing share value, unit and lastX, and unit only picks the
 * step size. initValue and setUnit don't redraw, so call refresh after them.
 */
package com.torravel.foreign.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The girth ruler: a horizontal scale under a fixed mark; dragging it sideways changes the value
 * (0.1 a tick in cm, 0.01 in inch, the unit "" being cm) and tells the listener.
 */
public class GirthValueRulerView extends View {

    /**
     * onHandSlideChanged brackets a drag: it gets true on the first touch and false on release or
     * cancel, with any onValueChanged calls in between.
     */
    public interface ValueChangeListener {
        void onValueChanged(double value);

        void onHandSlideChanged(boolean isHandSlide);
    }

    private static final float TICK_PX = 12f;

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueChangeListener listener;
    private boolean canSlide = true;
    private double value;
    private String unit = "";
    private float lastX;

    public GirthValueRulerView(Context context) {
        this(context, null);
    }

    public GirthValueRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.GRAY);
        tickPaint.setStrokeWidth(2f);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setStrokeWidth(4f);
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void initValue(Float value, String unit) {
        this.value = value == null ? 0 : value;
        this.unit = unit == null ? "" : unit;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
    }

    public void refresh() {
        invalidate();
    }

    public void setThemeColor(int color) {
        tickPaint.setColor(color);
        invalidate();
    }

    public void setValueColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    private double step() {
        return unit.isEmpty() ? 0.1 : 0.01;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSlide) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (listener != null) listener.onHandSlideChanged(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left makes lastX - x positive and raises the value. The cast truncates
                // toward zero, so part-ticks are dropped here. Example: lastX 100 and x 70 give 30
                // / 12 = 2.5, which is 2 ticks.
                int ticks = (int) ((lastX - event.getX()) / TICK_PX);
                if (ticks != 0) {
                    // lastX moves by whole ticks only, so the leftover 6 px in that example counts
                    // toward the next tick instead of being lost.
                    lastX -= ticks * TICK_PX;
                    value = Math.max(0, value + ticks * step());
                    invalidate();
                    if (listener != null) listener.onValueChanged(value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onHandSlideChanged(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getWidth() / 2f;
        float h = getHeight();
        long first = Math.round(value / step());
        int half = (int) (mid / TICK_PX) + 1;
        for (int i = -half; i <= half; i++) {
            float x = mid + i * TICK_PX;
            // Tick i stands for step index first + i, and every tenth index is drawn long. At 65.3
            // cm, first is 653, so the long tick for 650 sits three ticks left of centre.
            float len = ((first + i) % 10 == 0) ? h * 0.5f : h * 0.25f;
            canvas.drawLine(x, 0, x, len, tickPaint);
        }
        canvas.drawLine(mid, 0, mid, h * 0.7f, valuePaint);
    }
}
