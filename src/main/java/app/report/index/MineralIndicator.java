/*
 * Rates the mineral mass a scale sends. buildReport derives two limits from the user's height and
 * sex, rates the raw reading with applyStandard, and stores a copy rounded to two decimals for
 * display. The getters give labels, title and icons; getCategory is left to BaseIndicator.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;
import app.util4.WeightUnits;

import cz.umax.uscale.R;

/**
 * Mineral (kg), sent by some scales: ideal weight (BMI 22 m / 21.5 f) × 0.05782 (m) / 0.05235 (f),
 * ±10 %. Valid only when measured (type 15).
 */
public class MineralIndicator extends BaseIndicator {

    public MineralIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        ReportItemData data = new ReportItemData();
        data.setUnit(WeightUnits.getWeightUnitLabel(context));
        data.setValue(WeightConverter.roundToTwoDecimals(md.getMineral()));
        // Dividing height squared by 10000 turns centimetres into square metres. A man 180 cm tall
        // gets 22 × 3.24 = 71.28 kg. A height of 0 gives 0, so both limits become 0.
        float ideal = (md.isMale() ? 22.0f : 21.5f) * md.getUserHeight() * md.getUserHeight() / 10000.0f;
        float target = ideal * (md.isMale() ? 0.05782f : 0.05235f);
        // Continuing the example, 71.28 × 0.05782 ≈ 4.121, so the limits come to about 3.71 and
        // 4.53 after rounding to two decimals.
        float[] limits = {WeightConverter.roundToTwoDecimals(target * 0.9f), WeightConverter.roundToTwoDecimals(target * 1.1f)};
        // The unrounded reading is rated, while the value shown is the rounded one.
        applyStandard(data, limits, md.getMineral(), 1);
        data.setTextInfo(context.getResources().getString(R.string.inorganic_salt_desc));
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                context.getResources().getString(R.string.substandard),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.overproof)
        };
    }

    @Override
    public int getIndex() {
        return 15;
    }

    @Override
    public int getTitleRes() {
        return R.string.inorganic_salt;
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar3_1;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_bone;
    }
}
