// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components): the chart's description text.
package com.github.mikephil.charting.components;

/** The chart's description; the app only switches it off, and it has no text of its own. */
public class Description extends ComponentBase {
}
