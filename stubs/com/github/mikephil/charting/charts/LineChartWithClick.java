// Stand-in for the app's fork of MPAndroidChart, LineChartWithClick (com.github.mikephil.charting.charts):
// a line chart whose shown marker can be tapped.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

/** A line chart; a tap on its shown marker goes to the marker's onMarkerClick instead of selecting a point. */
public class LineChartWithClick extends LineChart {

    public LineChartWithClick(Context context) { super(context); }
    public LineChartWithClick(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChartWithClick(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void onTap(float px, float py) {
        RectF bounds = markerBounds();
        if (bounds != null && bounds.contains(px, py)) {
            mMarker.onMarkerClick(this);
            return;
        }
        super.onTap(px, py);
    }
}
