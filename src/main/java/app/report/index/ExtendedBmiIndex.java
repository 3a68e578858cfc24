/*
 * Replaces BmiIndex's report, labels and bar icon with a four-band rating and keeps BmiIndex's
 * other getters.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

import cz.umax.uscale.R;

/**
 * BMI, indicator mode 2 (index): underweight below 18.5, normal to 25, overweight to 30, obese above.
 */
public class ExtendedBmiIndex extends BmiIndex {

    public ExtendedBmiIndex(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        // No unit is set, since BMI is shown as a bare index.
        ReportItemData data = new ReportItemData();
        data.setValue(md.getBmi());
        // Three boundaries split the scale into four stretches, matching the four labels. For
        // example, a BMI of 27 lies between 25 and 30, in the third stretch.
        applyStandard(data, new float[]{18.5f, 25.0f, 30.0f}, md.getBmi(), 1);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi));
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_underweight),
                context.getResources().getString(R.string.normality),
                context.getResources().getString(R.string.scale_target_overweight),
                context.getResources().getString(R.string.scale_target_obesity)
        };
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar_bmi_weight;
    }
}
