// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): draws bar data sets, plain or stacked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** A chart of bars; a stacked entry is drawn as its parts one on another, each in its colour. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean mDrawBarShadow = false;
    /**
     * Never read: values are drawn above points either way, whereas MPAndroidChart puts them
     * inside the bar top when this is off.
     */
    private boolean mDrawValueAboveBar = true;
    private boolean mHighlightFullBar = false;
    private boolean mFitBars = false;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setDrawBarShadow(boolean enabled) { mDrawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; }
    public boolean isHighlightFullBarEnabled() { return mHighlightFullBar; }
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBar = enabled; }
    /** Makes room for half a bar at both ends of the x range. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        notifyDataSetChanged();
    }

    /** Selects the bar at [x] of data set [dataSetIndex], at stack part [stackIndex]. */
    public void highlightValue(float x, int dataSetIndex, int stackIndex) {
        highlightValue(highlightFor(x, dataSetIndex, stackIndex), false);
    }

    @Override
    protected float xRangeExtra() {
        return mFitBars && mData != null ? mData.getBarWidth() / 2f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (IBarDataSet iset : mData.getDataSets()) {
            BarDataSet set = (BarDataSet) iset;
            YAxis axis = axisOf(set);
            float base = pixelY(Math.max(axis.getAxisMinimum(), Math.min(0f, axis.getAxisMaximum())), axis);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (e == null) continue;
                float left = pixelX(e.getX() - half), right = pixelX(e.getX() + half);
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mViewPortHandler.getContentRect().top, right, base, mPaint);
                }
                if (e.isStacked()) {
                    float sum = 0f;
                    float[] vals = e.getYVals();
                    for (int j = 0; j < vals.length; j++) {
                        mPaint.setColor(set.getColor(j));
                        // Parts stack in order whatever their sign; MPAndroidChart stacks negative
                        // parts down from zero, apart from positive ones.
                        canvas.drawRect(left, pixelY(sum + vals[j], axis), right, sum == 0f ? base : pixelY(sum, axis), mPaint);
                        sum += vals[j];
                    }
                } else {
                    mPaint.setColor(set.getColor(i));
                    canvas.drawRect(left, pixelY(e.getY(), axis), right, base, mPaint);
                }
            }
        }
    }

    @Override
    protected void drawHighlight(Canvas canvas) {
        if (mHighlighted == null) return;
        BarDataSet set = (BarDataSet) mData.getDataSetByIndex(mHighlighted.getDataSetIndex());
        if (!set.isHighlightEnabled()) return;
        YAxis axis = axisOf(set);
        float half = mData.getBarWidth() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha(set.getHighLightAlpha());
        float base = pixelY(Math.max(axis.getAxisMinimum(), 0f), axis);
        // Always spans base to highlight y, ignoring mHighlightFullBar; MPAndroidChart covers just
        // the chosen stack part unless full-bar highlighting is on.
        canvas.drawRect(pixelX(mHighlighted.getX() - half), pixelY(mHighlighted.getY(), axis),
                pixelX(mHighlighted.getX() + half), base, mPaint);
        mPaint.setAlpha(255);
    }

    @Override
    protected float[] markerPosition(Highlight high) {
        IBarDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
        return new float[]{pixelX(high.getX()), pixelY(high.getY(), axisOf(set))};
    }
}
