/*
 * Builds the body-water percentage row the same way ProteinIndicator builds its row. A
 * gender-dependent coefficient from getCoefficient is scaled to percent and widened by ten percent
 * each way into two bounds rounded to a tenth. Those bounds are then used to classify
 * model.getWater().
 */
package app.report.indicator;

import android.content.Context;

import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class WaterIndicator extends app.report.index.WaterIndicator {

    public WaterIndicator(Context context) {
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
        data.setUnit("%");
        data.setValue(model.getWater());
        float coeff = getCoefficient(model.getGender(), model.getUserHeight());
        // Example: code 0 yields 0.56705 x 90, about 51.03, and 0.56705 x 110, about 62.38, before
        // rounding. Any other code yields about 56.17 and 68.65.
        float[] bounds = {
                WeightConverter.roundFloatToTenth(coeff * 0.9f * 100.0f),
                WeightConverter.roundFloatToTenth(coeff * 1.1f * 100.0f)
        };
        int[] colorRes = {1, 0};
        applyStandard(data, bounds, colorRes, model.getWater(), 1);
        // As in the protein row, only a positive level sets the override.
        data.setOverride(data.getLevel() > 0);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_water));
        return data;
    }

    protected static float getCoefficient(int gender, float height) {
        return gender == 0 ? 0.5670500f : 0.6240600f;
    }
}
