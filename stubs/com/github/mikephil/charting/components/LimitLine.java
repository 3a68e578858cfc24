// Stand-in for MPAndroidChart's LimitLine (com.github.mikephil.charting.components), with the app's fork additions:
// an icon drawn on the line, a line across the whole width and a label outside the plot on the right.
package com.github.mikephil.charting.components;

import android.graphics.Bitmap;
import android.graphics.Color;

/** A horizontal line at a value of a y axis, with a label and optionally an icon. */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }
    /** Fork: the line runs across the labels' margins too, not only the plot. */
    public enum LineSpan { HORIZONTAL_FULL }
    /** Fork: the label sits outside the plot, at the right, above the line (a custom axis label). */
    public enum LabelArea { OUTSIDE_RIGHT_TOP }

    private final float mLimit;
    private final String mLabel;
    private int mLineColor = Color.rgb(237, 91, 91);
    private float mLineWidth = 2f;
    private float[] mDash;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT_TOP;
    private LineSpan mLineSpan;
    private LabelArea mLabelArea;
    private Bitmap mIcon;

    public LimitLine(float limit, String label) {
        mLimit = limit;
        mLabel = label;
    }

    public float getLimit() { return mLimit; }
    public String getLabel() { return mLabel; }
    public int getLineColor() { return mLineColor; }
    public void setLineColor(int color) { mLineColor = color; }
    public float getLineWidth() { return mLineWidth; }
    /** Line width in dp, 0.2 to 12 as the library keeps it. */
    public void setLineWidth(float width) { mLineWidth = Math.max(0.2f, Math.min(12f, width)); }
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[]{lineLength, spaceLength, phase};
    }
    public float[] getDash() { return mDash; }
    public LimitLabelPosition getLabelPosition() { return mLabelPosition; }
    public void setLabelPosition(LimitLabelPosition position) { mLabelPosition = position; }
    public LineSpan getLineSpan() { return mLineSpan; }
    public void setLineSpan(LineSpan span) { mLineSpan = span; }
    public LabelArea getLabelArea() { return mLabelArea; }
    public void setLabelArea(LabelArea area) { mLabelArea = area; }
    public Bitmap getIcon() { return mIcon; }
    public void setIcon(Bitmap icon) { mIcon = icon; }
}
