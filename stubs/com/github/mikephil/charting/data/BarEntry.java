// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data): a bar, plain or stacked.
package com.github.mikephil.charting.data;

/** A bar at x: one value, or a stack of values whose sum is its y. */
public class BarEntry extends Entry {
    private final float[] mYVals;

    public BarEntry(float x, float y) {
        super(x, y);
        mYVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    /** The stack's values, null for a plain bar. */
    public float[] getYVals() { return mYVals; }

    public boolean isStacked() { return mYVals != null; }

    private static float sum(float[] vals) {
        float s = 0f;
        if (vals != null) for (float v : vals) s += v;
        return s;
    }
}
