/*
 * Keeps WeightIndicator's rating and adds fixedValue, the distance from the reading to the nearer
 * edge of the standard band.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

/**
 * Weight, indicator mode 1 (range): the default bands, with the distance to the standard band as fixedValue.
 */
public class ExtendedWeightIndicator extends WeightIndicator {

    public ExtendedWeightIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        ReportItemData data = super.buildReport(md, device);
        float[] limits = data.getBoundaries();
        int stand = data.getStandIndex();
        if (data.isAtStandard() || limits == null || limits.length == 0) {
            data.setFixedValue(0f);
        } else if (data.isLevelAboveStand()) {
            data.setFixedValue(Math.abs(data.getValue() - limits[Math.min(stand, limits.length - 1)]));
        } else {
            data.setFixedValue(Math.abs(limits[Math.max(0, stand - 1)] - data.getValue()));
        }
        return data;
    }
}
