/*
 * Builds the body-fat percentage row. It picks bounds 10 to 20 when model.isMale() is true and 18
 * to 28 otherwise, then classifies the raw body-fat reading through the inherited applyStandard.
 * Unlike the neighbouring rows, it selects by isMale rather than by the numeric gender code.
 */
package app.report.indicator;

import android.content.Context;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BodyFatIndicator extends app.report.index.BodyFatIndicator {

    public BodyFatIndicator(Context context) {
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
        data.setType(4);
        data.setUnit("%");
        data.setValue(model.getBodyFat());
        int standIndex = 1;
        // The bounds are constants, so no model field other than the isMale flag changes them.
        float[] bounds = model.isMale() ? new float[]{10.0f, 20.0f} : new float[]{18.0f, 28.0f};
        int[] colorRes = {1, 0};
        applyStandard(data, bounds, colorRes, model.getBodyFat(), standIndex);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyfat));
        return data;
    }
}
