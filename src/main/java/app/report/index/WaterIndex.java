/*
 * Reports body water percentage against two gender-specific limits and sets override whenever
 * applyStandard leaves a level above 0.
 */
package app.report.index;

import android.content.Context;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class WaterIndex extends WaterIndicator {
    public WaterIndex(Context context) {
        super(context);
    }

    @Override
    public String[] getTargetLabels() {
        // Three labels, low, normality and high, for the two limits.
        return new String[]{context.getResources().getString(R.string.scale_target_low), context.getResources().getString(R.string.normality), context.getResources().getString(R.string.scale_target_hight)};
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel deviceInfoOld) {
        ReportItemData data = new ReportItemData();
        data.setUnit("%");

        // Bands are 50–65 with isMale() true and 45–60 otherwise; 55 without isMale() falls in the middle
        // band.
        final float value = resultOld.getWater();
        data.setValue(value);
        float[] limits;
        if (resultOld.isMale()) {
            limits = new float[]{50, 65};
        } else {
            limits = new float[]{45, 60};
        }
        // Levels 1 and 0 pair with the two limits; standard index 1 is passed to applyStandard.
        final int[] levels = new int[]{1, 0};

        // The value passed here is getWater() again, the same reading stored by setValue above.
        applyStandard(data, limits, levels, resultOld.getWater(), 1);
        data.setOverride(data.getLevel() > 0);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_water));
        return data;
    }


    @Override
    public int getBarIcon() {
        int barIcon = R.drawable.bar_water;
        return barIcon;
    }
}
