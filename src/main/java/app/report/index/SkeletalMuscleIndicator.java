/*
 * Builds the skeletal muscle item, judged against a two-value range chosen by sex and height.
 * formatValue applies the Japanese-locale rounding to the range bounds and the gap. After
 * applyStandard, the item is flagged as override whenever its level is not 0. The fixed value is
 * the gap to the band's lower bound when the level is below 1, and 0 otherwise.
 * ExtendedSkeletalMuscleIndicator inherits all of this.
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
 * 代表骨骼肌
 */
public class SkeletalMuscleIndicator extends BaseIndicator {

	public SkeletalMuscleIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		ReportItemData itemData = new ReportItemData();
		// A measured height of 0 or less falls back to the user's stored height, which then
		// selects the band.
		float height = latestMeasureModel.getHeight() > 0
                ? (float) latestMeasureModel.getHeight() : latestMeasureModel.getUserHeight();
		itemData.setType(9);
		itemData.setUnit(WeightUnits.getWeightUnitLabel(context));
		// In the Japanese locale, a two-decimal value ending in "0", such as 45.0, is shown
		// rounded to tenths; 45.37 is shown at two decimals. Other locales show the raw value.
		if (FeatureFlags.isJapaneseLocale(context)) {
			float dValue = WeightConverter.roundToTwoDecimals(latestMeasureModel.getSkeletalMuscle());
			if (String.valueOf(dValue).endsWith("0")) {
				itemData.setValue(WeightConverter.roundFloatToTenth(latestMeasureModel.getSkeletalMuscle()));
			} else {
				itemData.setValue(dValue);
			}
		} else {
			itemData.setValue(latestMeasureModel.getSkeletalMuscle());
		}

		float[] standardRange;
		if (latestMeasureModel.isMale()) {
			// Men use the bands < 160, ≤ 170 and above; women use < 150, ≤ 160 and above. So a 160
			// cm man falls into the middle band.
			if (height < 160) {
				standardRange = new float[] { formatValue(38.5f), formatValue(46.5f) };
			} else if (height <= 170) {
				standardRange = new float[] { formatValue(44.0f), formatValue(52.4f) };
			} else {
				standardRange = new float[] { formatValue(49.4f), formatValue(59.4f) };
			}
		} else {
			if (height < 150) {
				standardRange = new float[] { formatValue(29.1f), formatValue(34.7f) };
			} else if (height <= 160) {
				standardRange = new float[] { formatValue(32.9f), formatValue(37.5f) };
			} else {
				standardRange = new float[] { formatValue(36.5f), formatValue(42.5f) };
			}
		}
		applyStandard(
                itemData,
                standardRange,
                new int[] { 1, 0 },
                latestMeasureModel.getSkeletalMuscle(),
                1);
		// The override flag is read after applyStandard, so it reflects the level that call
		// produced.
		itemData.setOverride(itemData.getLevel() != 0);
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_sinew));
        // The subtracted constants repeat the lower bounds chosen above and must change with them.
        // For example, a 175 cm man with 45.0 kg of muscle gets 49.4 - 45.0 = 4.4.
        if (itemData.getLevel() < 1) {
            if (latestMeasureModel.isMale()) {//男性
                if (height < 160) {
                    itemData.setFixedValue(formatValue(Math.abs(latestMeasureModel.getSkeletalMuscle() - 38.5f)));
                } else if (height <= 170) {
                    itemData.setFixedValue(formatValue(Math.abs(latestMeasureModel.getSkeletalMuscle() - 44.0f)));
                } else {
                    itemData.setFixedValue(formatValue(Math.abs(latestMeasureModel.getSkeletalMuscle() - 49.4f)));
                }
            } else {
                if (height < 150) {
                    itemData.setFixedValue(formatValue(Math.abs(latestMeasureModel.getSkeletalMuscle() - 29.1f)));
                } else if (height <= 160) {
                    itemData.setFixedValue(formatValue(Math.abs(latestMeasureModel.getSkeletalMuscle() - 32.9f)));
                } else {
                    itemData.setFixedValue(formatValue(Math.abs(latestMeasureModel.getSkeletalMuscle() - 36.5f)));
                }
            }
        } else {
            // At level 1 or higher, no gap is reported.
            itemData.setFixedValue(0f);
        }
        return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
				context.getResources().getString(R.string.report_skeleta_muscle_inadequate),
				context.getResources().getString(R.string.scale_target_qualified),
				context.getResources().getString(R.string.scale_target_enough)
		};
	}

	@Override
	public int getIndex() {
		return 9;
	}

	/**
	 * Only the Japanese locale changes the value; elsewhere it is returned as passed in.
	 */
	public float formatValue(float value) {
		if (FeatureFlags.isJapaneseLocale(context)) {
			float dValue = WeightConverter.roundToTwoDecimals(value);
			if (String.valueOf(dValue).endsWith("0")) {
				value = WeightConverter.roundFloatToTenth(value);
			}
		}
		return value;
	}

	@Override
	public int getCategory() {
		return 18;
	}

	@Override
	public int getTitleRes() {
		return R.string.sinew;
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar3_3;
	}

	@Override
	public int getReportIcon() {
		return R.drawable.report_skeletal_muscle;
	}
}
