/*
 * Turns a measured BMI into a ReportItemData row for the analysis report, using the fixed bounds
 * 18.5 and 25.0 and the helpers inherited from BmiIndex. buildReport sets the value, hands it to
 * applyStandard, then records how far an out-of-range value lies from the nearer bound.
 */
package app.report.indicator;

import android.content.Context;

import app.report.index.BmiIndex;
import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BmiIndicator extends BmiIndex {

    public BmiIndicator(Context context) {
        super(context);
    }

    @Override
    public String[] getTargetLabels() {
        // Allocates a new array of three localized labels on every call, in the order substandard,
        // qualified, overproof.
        return new String[]{
                this.context.getResources().getString(R.string.substandard),
                this.context.getResources().getString(R.string.scale_target_qualified),
                this.context.getResources().getString(R.string.overproof)
        };
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar3_1;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel info) {
        float bmiValue = model.getBmi();
        ReportItemData data = new ReportItemData();
        data.setType(3);
        data.setValue(bmiValue);
        data.setStandIndex(1);
        float[] standardBounds = {18.5f, 25.0f};
        int[] colorRes = new int[0];
        applyStandard(data, standardBounds, colorRes, bmiValue, 1);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi));
        // Example: a BMI of 27.0 flagged above standard gives a fixed value of |25.0 - 27.0| =
        // 2.0. When the reading is at standard, the fixed value is left unset.
        if (!data.isAtStandard()) {
            if (data.isLevelAboveStand()) {
                data.setFixedValue(Math.abs(standardBounds[1] - model.getBmi()));
            } else {
                data.setFixedValue(Math.abs(standardBounds[0] - model.getBmi()));
            }
        }
        return data;
    }
}
