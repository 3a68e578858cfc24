/*
 * Builds the skeletal-muscle row in the user's weight unit. Its bounds sit ten percent each way
 * around a gender-specific share of the ideal weight from WeightIndicator.calcIdealWeight.
 * roundBound applies to each bound the same locale-dependent rounding that buildReport applies to
 * the shown value. Classification uses the raw skeletal-muscle reading, any non-zero level sets
 * the override, and the fixed value is reset to 0.
 */
package app.report.indicator;

import android.content.Context;

import app.report.index.SkeletalMuscleIndicator;
import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;
import app.util4.WeightUnits;

import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class SinewIndicator extends SkeletalMuscleIndicator {

    public SinewIndicator(Context context) {
        super(context);
    }

    // Keeps one decimal when the two-decimal form ends in zero, otherwise two decimals
    private float roundBound(float value) {
        // Float.toString drops trailing zeros, so for ordinary magnitudes the endsWith("0") test
        // matches only whole values such as 40.0. Other values keep the two-decimal roundFloat
        // result.
        if (FeatureFlags.isJapaneseLocale(this.context) &&
                String.valueOf(WeightConverter.roundToTwoDecimals(value)).endsWith("0")) {
            return WeightConverter.roundFloatToTenth(value);
        }
        return WeightConverter.roundFloat(value, 2);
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
        data.setType(9);
        data.setUnit(WeightUnits.getWeightUnitLabel(this.context));
        if (FeatureFlags.isJapaneseLocale(this.context)) {
            if (String.valueOf(WeightConverter.roundToTwoDecimals(model.getSkeletalMuscle())).endsWith("0")) {
                data.setValue(WeightConverter.roundFloatToTenth(model.getSkeletalMuscle()));
            } else {
                data.setValue(WeightConverter.roundToTwoDecimals(model.getSkeletalMuscle()));
            }
        } else {
            // Outside the Japanese-locale branch the reading is stored unrounded, while the bounds
            // are still rounded to two decimals by roundBound.
            data.setValue(model.getSkeletalMuscle());
        }
        float[] bounds = computeRanges(model.getGender(), model.getUserHeight());
        int[] colorRes = {1, 0};
        applyStandard(data, bounds, colorRes, model.getSkeletalMuscle(), 1);
        data.setOverride(data.getLevel() != 0);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_sinew));
        data.setFixedValue(0.0f);
        return data;
    }

    /**
     * Example: code 0 and height 170 give an ideal weight of about 62.14 and a target of about
     * 44.72. The bounds come out near 40.24 and 49.19.
     */
    private float[] computeRanges(int gender, float height) {
        float idealWeight = WeightIndicator.calcIdealWeight(gender, height);
        float[] bounds;
        if (gender == 0) {
            float target = idealWeight * 0.71965f;
            bounds = new float[]{roundBound(target * 0.9f), roundBound(target * 1.1f)};
        } else {
            float target = idealWeight * 0.79191f;
            bounds = new float[]{roundBound(target * 0.9f), roundBound(target * 1.1f)};
        }
        return bounds;
    }
}
