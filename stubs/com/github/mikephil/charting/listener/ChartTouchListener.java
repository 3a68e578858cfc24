// Stand-in for MPAndroidChart's ChartTouchListener (com.github.mikephil.charting.listener): the kinds of chart gestures.
package com.github.mikephil.charting.listener;

/** Names the gesture a chart saw last; the charts do their own touch handling. */
public abstract class ChartTouchListener {
    public enum ChartGesture { NONE, DRAG, SINGLE_TAP, FLING }
}
