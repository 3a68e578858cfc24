// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils): the chart's content area.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The area in pixels where a chart draws its data. */
public class ViewPortHandler {
    final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
