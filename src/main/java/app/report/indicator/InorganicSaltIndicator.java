/*
 * Builds the row labelled inorganic salt, taking its reading from model.getBone() and showing it
 * in the user's weight unit. The bounds come from the ideal weight that
 * WeightIndicator.calcIdealWeight derives from gender code and height. That weight is scaled by a
 * gender-specific factor and widened by ten percent each way. The shown value and the bounds go
 * through the same locale-dependent rounding, while applyStandard receives the unrounded reading.
 */
package app.report.indicator;

import android.content.Context;

import app.report.index.BoneIndicator;
import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;
import app.util4.WeightUnits;

import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class InorganicSaltIndicator extends BoneIndicator {

    public InorganicSaltIndicator(Context context) {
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
    public int getTitleRes() {
        return R.string.inorganic_salt;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel info) {
        ReportItemData data = new ReportItemData();
        float saltValue = model.getBone();
        data.setType(10);
        data.setUnit(WeightUnits.getWeightUnitLabel(this.context));
        // Float.toString writes no trailing zero beyond a single ".0". For ordinary magnitudes,
        // this test is therefore true only when the two-decimal value is whole, such as 3.0, which
        // is then rounded to a tenth.
        if (FeatureFlags.isJapaneseLocale(this.context)) {
            if (String.valueOf(WeightConverter.roundToTwoDecimals(saltValue)).endsWith("0")) {
                data.setValue(WeightConverter.roundFloatToTenth(saltValue));
            } else {
                data.setValue((float) WeightConverter.roundDouble(saltValue, 2));
            }
        } else {
            data.setValue((float) WeightConverter.roundDouble(saltValue, 2));
        }
        // Example: code 0 and height 170 give an ideal weight of about 62.14 and a target near
        // 3.253. The bounds come out near 2.93 and 3.58.
        float[] bounds = computeRanges(model.getGender(), model.getUserHeight());
        int[] colorRes = {1, 0};
        // applyStandard gets the unrounded saltValue, not the rounded value stored above.
        applyStandard(data, bounds, colorRes, saltValue, 1);
        data.setTextInfo(this.context.getResources().getString(R.string.inorganic_salt_desc));
        return data;
    }

    private float[] computeRanges(int gender, float height) {
        float idealWeight = WeightIndicator.calcIdealWeight(gender, height);
        float[] bounds;
        if (gender == 0) {
            float target = idealWeight * 0.05235f;
            bounds = new float[]{roundBound(target * 0.9f), roundBound(target * 1.1f)};
        } else {
            float target = idealWeight * 0.05782f;
            bounds = new float[]{roundBound(target * 0.9f), roundBound(target * 1.1f)};
        }
        return bounds;
    }

    // Keeps one decimal when the two-decimal form ends in zero, otherwise two decimals
    private float roundBound(float value) {
        if (FeatureFlags.isJapaneseLocale(this.context) &&
                String.valueOf(WeightConverter.roundToTwoDecimals(value)).endsWith("0")) {
            return WeightConverter.roundFloatToTenth(value);
        }
        return WeightConverter.roundFloat(value, 2);
    }
}
