// Stand-in for MPAndroidChart's IAxisValueFormatter (com.github.mikephil.charting.formatter): an axis label's text.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

/** Gives the label text of an axis value. */
public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
