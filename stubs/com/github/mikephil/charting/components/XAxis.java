// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components): the x axis and where its labels go.
package com.github.mikephil.charting.components;

/** The x axis; its labels go below the data (BOTTOM) or above it. */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private boolean mAvoidFirstLastClipping = false;

    public XAxisPosition getPosition() { return mPosition; }
    public void setPosition(XAxisPosition position) { mPosition = position; }
    /** Keeps the first and last label inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }
    public boolean isAvoidFirstLastClippingEnabled() { return mAvoidFirstLastClipping; }
}
