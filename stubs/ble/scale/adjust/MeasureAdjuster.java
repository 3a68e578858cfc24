// Stand-in for the scale SDK's MeasureAdjuster hook (ble.scale.adjust): the app's chance to mend a weighing.
package ble.scale.adjust;

import com.dravanex.scale.model.ScaleMeasuredBean;

/** Called with a weighing before its body composition is computed; returns the weighing to use. */
public interface MeasureAdjuster {
    ScaleMeasuredBean adjust(ScaleMeasuredBean data);
}
