// Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils): a point in pixels.
package com.github.mikephil.charting.utils;

/** A point in pixels, as a marker's offset. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
