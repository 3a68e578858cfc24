/*
 * Builds the body-weight row and supplies calcIdealWeight, the height-based ideal weight that
 * InorganicSaltIndicator and SinewIndicator also call. computeRanges turns the ideal weight into
 * bounds at 85 and 115 percent, and buildReport rounds those bounds for the locale and classifies
 * the raw weight. When the weight falls outside the bounds, its distance to the nearer bound is
 * recorded as the fixed value.
 */
package app.report.indicator;

import android.content.Context;

import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;
import app.util4.WeightUnits;

import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class WeightIndicator extends app.report.index.WeightIndicator {

    public WeightIndicator(Context context) {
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
        data.setType(2);
        data.setUnit(WeightUnits.getWeightUnitLabel(this.context));
        // In the Japanese-locale branch, only whole two-decimal values such as 60.0 are rounded to
        // a tenth, because Float.toString prints no other trailing zero. All other readings are
        // stored as measured.
        if (FeatureFlags.isJapaneseLocale(this.context)) {
            if (String.valueOf(WeightConverter.roundToTwoDecimals(model.getWeight())).endsWith("0")) {
                data.setValue(WeightConverter.roundFloatToTenth(model.getWeight()));
            } else {
                data.setValue(model.getWeight());
            }
        } else {
            data.setValue(model.getWeight());
        }
        float[] bounds = computeRanges(model.getGender(), model.getUserHeight());
        // computeRanges has already rounded the bounds to two decimals. This pass reapplies
        // two-decimal rounding, or tenth rounding for a whole value under the Japanese locale.
        for (int i = 0; i < bounds.length; i++) {
            if (FeatureFlags.isJapaneseLocale(this.context)) {
                float value = bounds[i];
                float rounded = WeightConverter.roundToTwoDecimals(value);
                if (String.valueOf(rounded).endsWith("0")) {
                    bounds[i] = WeightConverter.roundFloatToTenth(value);
                } else {
                    bounds[i] = rounded;
                }
            } else {
                bounds[i] = WeightConverter.roundToTwoDecimals(bounds[i]);
            }
        }
        int level = 1;
        int[] colorRes = {1, 0};
        applyStandard(data, bounds, colorRes, model.getWeight(), level);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_weight));
        // Example: with bounds of about 52.81 and 71.46, a weight of 75.0 flagged above standard
        // gives a fixed value of about 3.54.
        if (!data.isAtStandard()) {
            if (data.isLevelAboveStand()) {
                data.setFixedValue(Math.abs(bounds[1] - model.getWeight()));
            } else {
                data.setFixedValue(Math.abs(bounds[0] - model.getWeight()));
            }
        }
        return data;
    }

    private float[] computeRanges(int gender, float height) {
        float idealWeight = calcIdealWeight(gender, height);
        float[] multipliers = {0.85f, 1.15f};
        float[] result = new float[multipliers.length];
        for (int i = 0; i < multipliers.length; i++) {
            result[i] = (float) WeightConverter.roundDouble((double) (multipliers[i] * idealWeight), 2);
        }
        return result;
    }

    /**
     * Example: code 0 and height 170 give 21.5 x 28900 / 10000, about 62.14. Any other code uses
     * 22.0 and gives 63.58.
     */
    protected static float calcIdealWeight(int gender, float height) {
        return (gender == 0 ? 21.5f : 22.0f) * height * height / 10000.0f;
    }
}
