/*
 * Builds the bone mass item like BoneIndicator but tags it with type 10 and rounds the displayed
 * value differently. Outside the Japanese locale, and for Japanese values not ending in "0", the
 * value is rounded to two decimals with roundDouble. Range selection and parseRange are inherited
 * and behave as in the parent. The unrounded bone value is still what applyStandard classifies.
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
 * 骨量-扩展指标
 */
public class ExtendedBoneIndicator extends BoneIndicator {

	public ExtendedBoneIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		float[] standardRange;
		ReportItemData itemData = new ReportItemData();
        float weight = latestMeasureModel.getBone();
		itemData.setType(10);
		itemData.setUnit(WeightUnits.getWeightUnitLabel(context));
		// For example, a bone mass of 3.0 shows as the tenths-rounded value in the Japanese
		// locale, while 2.87 shows as 2.87 in every locale.
		if (FeatureFlags.isJapaneseLocale(context)) {
            float weightV = WeightConverter.roundToTwoDecimals(weight);
			if (String.valueOf(weightV).endsWith("0")) {
				itemData.setValue(WeightConverter.roundFloatToTenth(weight));
			} else {
				itemData.setValue((float) WeightConverter.roundDouble(weight, 2));
			}
		} else {
			itemData.setValue((float) WeightConverter.roundDouble(weight,2));
		}
		// The weight bands and range literals must match BoneIndicator's: for men ≤ 60, < 75, then
		// the rest; for women ≤ 45, < 60, then the rest.
		if (latestMeasureModel.isMale()) {//男性
			if (latestMeasureModel.getWeight() <= 60) {
				standardRange = new float[] {parseRange("2.3"), parseRange("2.7")};
			} else if (latestMeasureModel.getWeight() < 75) {
				standardRange = new float[] {parseRange("2.7"), parseRange("3.1")};
			} else {
				standardRange = new float[] {parseRange("3.0"), parseRange("3.4")};
			}
		} else {
			if (latestMeasureModel.getWeight() <= 45) {
				standardRange = new float[] {parseRange("1.6"), parseRange("2.0")};
			} else if (latestMeasureModel.getWeight() < 60) {
				standardRange = new float[] {parseRange("2.0"), parseRange("2.4")};
			} else {
				standardRange = new float[] {parseRange("2.3"), parseRange("2.7")};
			}
		}
		applyStandard(itemData,
                standardRange,
                new int[] { 1, 0 },
                weight,
                1);
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_bone));
		return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)
        };
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar3_1;
	}
}
