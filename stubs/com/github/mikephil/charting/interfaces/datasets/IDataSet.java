// Stand-in for MPAndroidChart's IDataSet (com.github.mikephil.charting.interfaces.datasets): a chart's series of entries.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** A series of entries with its range, drawn in one style. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();
    T getEntryForIndex(int index);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    void calcMinMax();
    String getLabel();
}
