/*
 * Builds the BMI report item, but the value it reports is body weight, judged against weight
 * limits derived from BMI cutoffs. computeWeightRanges turns BMI 18.5, 25 and 30 into weights for
 * the person's height. Those limits are rounded for the locale and passed with the weight to
 * applyStandard. Afterwards, an item that is off standard gets its gap to the nearer limit as the
 * fixed value. Index, title, category and the primary flag are inherited from WeightIndicator.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.base.config.FeatureFlags;

import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;
import app.util4.WeightUnits;

import cz.umax.uscale.R;

/**
 * 代表BMI指标
 */
public class BmiIndicator extends WeightIndicator {

	public BmiIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		ReportItemData itemData = new ReportItemData();
		// A measured height of 0 or less falls back to the height stored for the user.
		float height = latestMeasureModel.getHeight() > 0
                ? (float) latestMeasureModel.getHeight() : latestMeasureModel.getUserHeight();
		itemData.setType(2);
		itemData.setUnit(WeightUnits.getWeightUnitLabel(context));
		if (FeatureFlags.isJapaneseLocale(context)) {
			// In the Japanese locale, a weight whose two-decimal text ends in "0", such as 62.0,
			// is shown rounded to tenths. Otherwise, as for 62.37, the unrounded weight is kept.
			String bmi = String.valueOf(WeightConverter.roundToTwoDecimals(latestMeasureModel.getWeight()));
			if (bmi.endsWith("0")) {
				itemData.setValue(WeightConverter.roundFloatToTenth(latestMeasureModel.getWeight()));
			} else {
				itemData.setValue(latestMeasureModel.getWeight());
			}
		} else {
			itemData.setValue(latestMeasureModel.getWeight());
		}

		// The cast truncates the height to whole centimetres, so 170.9 is treated as 170.
		float[] weightStandardRange = computeWeightRanges((int) height);
		for (int i = 0; i < weightStandardRange.length; i++) {
			if (FeatureFlags.isJapaneseLocale(context)) {
				float v = WeightConverter.roundToTwoDecimals(weightStandardRange[i]);
				if (String.valueOf(v).endsWith("0")) {
					weightStandardRange[i] = WeightConverter.roundFloatToTenth(weightStandardRange[i]);
				} else {
					weightStandardRange[i] = v;
				}
			} else {
				weightStandardRange[i] = WeightConverter.roundToTwoDecimals(weightStandardRange[i]);
			}
		}
		applyStandard(itemData,
                weightStandardRange,
                new int[] { 1, 0, 1 },
                latestMeasureModel.getWeight(),
                1);
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_weight));
        // Only an item not at standard gets a fixed value. Above standard it is the gap to the BMI
        // 25 weight, below it the gap to the BMI 18.5 weight; for example, 80 kg at 170 cm gives
        // 80 - 72.25 = 7.75.
        if (!itemData.isAtStandard()) {
            if (itemData.isLevelAboveStand()) {
                itemData.setFixedValue(Math.abs(
                        weightStandardRange[1] - latestMeasureModel.getWeight()
                ));
            } else {
                itemData.setFixedValue(Math.abs(
                        weightStandardRange[0] - latestMeasureModel.getWeight()
                ));
            }
        }
		return itemData;
	}

	private float[] computeWeightRanges(int height) {
		float[] bmiRange = new float[] {18.5F, 25F, 30F};
		float[] weightRange = new float[bmiRange.length];
		for (int i = 0; i < bmiRange.length; i++) {
			// BMI times height in centimetres squared, divided by 10000; at 170 cm the three
			// cutoffs give 53.465, 72.25 and 86.7 before being scaled to two decimals.
			String w = String.valueOf(bmiRange[i] * height * height / 10000F);
			weightRange[i] = (float) WeightConverter.parseScaledDouble(w, 2);
		}
		return weightRange;
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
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
