// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): draws line data sets.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** A chart of lines: straight or cubic, with circles at the points and an optional fill below. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        for (ILineDataSet iset : mData.getDataSets()) {
            LineDataSet set = (LineDataSet) iset;
            int n = set.getEntryCount();
            if (n == 0) continue;
            YAxis axis = axisOf(set);
            Path line = linePath(set, axis);
            if (set.isDrawFilledEnabled() && n > 1) {
                Path fill = new Path(line);
                // The fill always reaches down to the bottom of the content area in this stub,
                // unlike MPAndroidChart, which closes the fill at the line position its fill
                // formatter returns, by default zero or the axis bound.
                fill.lineTo(pixelX(set.getEntryForIndex(n - 1).getX()), c.bottom);
                fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), c.bottom);
                fill.close();
                int save = canvas.save();
                canvas.clipPath(fill);
                if (set.getFillDrawable() != null) {
                    set.getFillDrawable().setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
                    set.getFillDrawable().draw(canvas);
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawRect(c, mPaint);
                    mPaint.setAlpha(255);
                }
                canvas.restoreToCount(save);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            float[] dash = set.getDash();
            mPaint.setPathEffect(dash == null ? null : new android.graphics.DashPathEffect(new float[]{dash[0], Math.max(dash[1], 0.01f)}, dash[2]));
            if (set.getMode() == LineDataSet.Mode.LINEAR) {
                // Each segment takes the colour of the entry it starts at.
                for (int i = 0; i + 1 < n; i++) {
                    Entry a = set.getEntryForIndex(i), b = set.getEntryForIndex(i + 1);
                    mPaint.setColor(set.getColor(i));
                    canvas.drawLine(pixelX(a.getX()), pixelY(a.getY(), axis), pixelX(b.getX()), pixelY(b.getY(), axis), mPaint);
                }
            } else {
                mPaint.setColor(set.getColor());
                canvas.drawPath(line, mPaint);
            }
            mPaint.setPathEffect(null);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = pixelX(e.getX()), y = pixelY(e.getY(), axis);
                    mPaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(Color.WHITE);
                        // The hole is always white and half the circle radius in this stub, unlike
                        // MPAndroidChart, which uses the data set's own hole colour and hole
                        // radius.
                        canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, mPaint);
                    }
                }
            }
        }
    }

    /** The path through a set's points: straight segments, or cubic curves of the set's intensity. */
    private Path linePath(LineDataSet set, YAxis axis) {
        Path path = new Path();
        int n = set.getEntryCount();
        Entry first = set.getEntryForIndex(0);
        path.moveTo(pixelX(first.getX()), pixelY(first.getY(), axis));
        float k = set.getCubicIntensity();
        for (int i = 1; i < n; i++) {
            Entry prevPrev = set.getEntryForIndex(Math.max(i - 2, 0));
            Entry prev = set.getEntryForIndex(i - 1);
            Entry cur = set.getEntryForIndex(i);
            Entry next = set.getEntryForIndex(Math.min(i + 1, n - 1));
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float d1x = (cur.getX() - prevPrev.getX()) * k, d1y = (cur.getY() - prevPrev.getY()) * k;
                float d2x = (next.getX() - prev.getX()) * k, d2y = (next.getY() - prev.getY()) * k;
                path.cubicTo(pixelX(prev.getX() + d1x), pixelY(prev.getY() + d1y, axis),
                        pixelX(cur.getX() - d2x), pixelY(cur.getY() - d2y, axis),
                        pixelX(cur.getX()), pixelY(cur.getY(), axis));
            } else {
                // Every mode other than cubic Bézier gives straight segments here, so stepped and
                // horizontal Bézier sets are drawn as plain lines, unlike MPAndroidChart, which
                // draws steps and horizontal curves for those modes.
                path.lineTo(pixelX(cur.getX()), pixelY(cur.getY(), axis));
            }
        }
        return path;
    }

    @Override
    protected void drawHighlight(Canvas canvas) {
        if (mHighlighted == null) return;
        LineDataSet set = (LineDataSet) mData.getDataSetByIndex(mHighlighted.getDataSetIndex());
        if (!set.isHighlightEnabled()) return;
        RectF c = mViewPortHandler.getContentRect();
        float x = pixelX(mHighlighted.getX()), y = pixelY(mHighlighted.getY(), axisOf(set));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        float[] dash = set.getHighlightDash();
        mPaint.setPathEffect(dash == null ? null : new android.graphics.DashPathEffect(new float[]{dash[0], Math.max(dash[1], 0.01f)}, dash[2]));
        if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(x, c.top, x, c.bottom, mPaint);
        if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(c.left, y, c.right, y, mPaint);
        mPaint.setPathEffect(null);
    }

    @Override
    protected float[] markerPosition(Highlight high) {
        ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
        return new float[]{pixelX(high.getX()), pixelY(high.getY(), axisOf(set))};
    }
}
