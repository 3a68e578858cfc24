// Stand-in for MPAndroidChart's Chart (com.github.mikephil.charting.charts): a chart view with its data, legend,
// description, x axis, marker and the selected point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** A chart view: what it draws, its parts, its marker and the point selected by a tap. */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected String mNoDataText = "No chart data available.";
    protected int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected boolean mTouchEnabled = true;
    protected MarkerView mMarker;
    protected boolean mDrawMarkers = true;
    protected Highlight mHighlighted;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    protected boolean mLogEnabled = false;
    protected boolean mDragDecelerationEnabled = true;
    protected int mMaxVisibleCount = 100;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Sets what the chart draws (null: nothing, the no-data text shows); the selection is cleared. */
    public void setData(T data) {
        mData = data;
        mHighlighted = null;
        if (data != null) data.notifyDataChanged();
        notifyDataSetChanged();
    }

    public T getData() { return mData; }

    /** Takes in changes to the data's entries. */
    public abstract void notifyDataSetChanged();

    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public XAxis getXAxis() { return mXAxis; }

    public void setNoDataText(String text) { mNoDataText = text; }
    public String getNoDataText() { return mNoDataText; }
    public void setNoDataTextColor(int color) { mNoDataTextColor = color; }

    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    public void setLogEnabled(boolean enabled) { mLogEnabled = enabled; }
    public void setDragDecelerationEnabled(boolean enabled) { mDragDecelerationEnabled = enabled; }
    /** Values are written at the points only while fewer than [count] entries are visible. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { mSelectionListener = listener; }
    public void setOnChartGestureListener(OnChartGestureListener listener) { mGestureListener = listener; }

    public MarkerView getMarker() { return mMarker; }
    public void setMarker(MarkerView marker) { mMarker = marker; }
    public void setDrawMarkers(boolean enabled) { mDrawMarkers = enabled; }

    public Highlight getHighlighted() { return mHighlighted; }

    /** Selects a point (null: none) and tells the selection listener when [callListener]. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null ? null : entryFor(high);
        mHighlighted = e == null ? null : high;
        if (callListener && mSelectionListener != null) {
            if (mHighlighted == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, mHighlighted);
        }
        invalidate();
    }

    /** Selects the entry at [x] of data set [dataSetIndex] without telling the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(highlightFor(x, dataSetIndex, -1), false);
    }

    /** The highlight of the entry closest to [x] in data set [dataSetIndex], null if there is none. */
    protected abstract Highlight highlightFor(float x, int dataSetIndex, int stackIndex);

    /** The entry a highlight points at. */
    protected abstract Entry entryFor(Highlight high);
}
