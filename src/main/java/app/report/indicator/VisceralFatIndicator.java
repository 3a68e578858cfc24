/*
 * Builds the visceral-fat row with fixed bounds 1 and 9. It classifies through the inherited
 * applyIntegerStandard instead of applyStandard, so no colour array is passed, and its last
 * argument is 0 rather than the 1 used by the other rows.
 */
package app.report.indicator;

import android.content.Context;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class VisceralFatIndicator extends app.report.index.VisceralFatIndicator {

    public VisceralFatIndicator(Context context) {
        super(context);
    }

    @Override
    public String[] getTargetLabels() {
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
        ReportItemData data = new ReportItemData();
        data.setValueType(1);
        data.setValue(model.getVisceralFat());
        // The bounds do not depend on gender, height or weight, so every measurement is judged
        // against the same two numbers.
        float[] bounds = {1.0f, 9.0f};
        data.setValueType(1);
        applyIntegerStandard(data, bounds, model.getVisceralFat(), 0);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_visfat));
        return data;
    }
}
