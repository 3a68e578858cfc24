// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): the selected data point.
package com.github.mikephil.charting.highlight;

/** A selected point: its x and y, its data set and, in a stacked bar, its stack (-1 for none). */
public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;
    private final int mStackIndex;

    public Highlight(float x, float y, int dataSetIndex, int stackIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
        mStackIndex = stackIndex;
    }

    public float getX() { return mX; }
    public float getY() { return mY; }
    public int getDataSetIndex() { return mDataSetIndex; }
    public int getStackIndex() { return mStackIndex; }
}
