/*
 * Builds the bone mass item, judged against a two-value range chosen by sex and body weight. The
 * bone value is scaled to two decimals for display. The raw value is the one passed to
 * applyStandard. parseRange turns each range literal into a float and applies the Japanese-locale
 * rounding. The category 18 and index 10 are shared with ExtendedBoneIndicator, which overrides
 * only the item building.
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
 * 代表骨量
 */
public class BoneIndicator extends BaseIndicator {

	public BoneIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		float[] standardRange;
		float weight = latestMeasureModel.getBone();
		ReportItemData itemData = new ReportItemData();
		itemData.setUnit(WeightUnits.getWeightUnitLabel(context));
		// The display value is scaled to two decimals, while the unscaled bone value is what
		// applyStandard classifies below.
		itemData.setValue((float) WeightConverter.parseScaledDouble(String.valueOf(weight), 2));
		if (latestMeasureModel.isMale()) {//男性
			// The weight bands are inclusive at the lower edge only for men at 60 and women at 45.
			// A man of exactly 75 kg falls into the top band, and a woman of exactly 60 kg
			// likewise.
			if (latestMeasureModel.getWeight() <= 60) {
				standardRange = new float[] {parseRange("2.3"), parseRange("2.7")};
			} else if (latestMeasureModel.getWeight() < 75) {
				standardRange = new float[] {parseRange("2.7"), parseRange("3.1")};
			} else {
				standardRange = new float[] {parseRange("3.0"), parseRange("3.4")};
			}
		} else {//女性
			if (latestMeasureModel.getWeight() <= 45) {
				standardRange = new float[] {parseRange("1.6"), parseRange("2.0")};
			} else if (latestMeasureModel.getWeight() < 60) {
				standardRange = new float[] {parseRange("2.0"), parseRange("2.4")};
			} else {
				standardRange = new float[] {parseRange("2.3"), parseRange("2.7")};
			}
		}
		applyStandard(
                itemData,
                standardRange,
                new int[] {1, 0},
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
				context.getResources().getString(R.string.scale_target_hight),
		};
	}

	@Override
	public int getIndex() {
		return 10;
	}

	/**
	 * Scales the text to two decimals. In the Japanese locale, a result whose text ends in "0",
	 * such as 2.0 from "2.0", is re-scaled to one decimal instead.
	 */
	public float parseRange(String range) {
		float result = (float) WeightConverter.parseScaledDouble(range, 2);
		if (FeatureFlags.isJapaneseLocale(context)) {
			if (String.valueOf(result).endsWith("0")) {
				result = (float) WeightConverter.parseScaledDouble(range, 1);
			}
		}
		return result;
	}

	@Override
	public int getCategory() {
		return 18;
	}

	@Override
	public int getTitleRes() {
		return R.string.bone;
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
