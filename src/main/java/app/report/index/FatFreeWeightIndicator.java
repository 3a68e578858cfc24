/*
 * Builds the fat-free weight item, which is display-only: no standard range is applied. A stored
 * value of 0 is replaced by one computed from weight and body fat. Other stored values get the
 * Japanese-locale rounding. The item is flagged as override and given a fixed green pointer. A
 * single label is returned to match.
 */
package app.report.index;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.base.config.FeatureFlags;

import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;
import app.util4.WeightUnits;

import cz.umax.uscale.R;

/**
 * 瘦体重
 */
public class FatFreeWeightIndicator extends BaseIndicator {

	public FatFreeWeightIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		ReportItemData itemData = new ReportItemData();
		itemData.setType(1);
		itemData.setUnit(WeightUnits.getWeightUnitLabel(context));
		// no stored value: derive it from weight and body fat
		if (latestMeasureModel.getFfm() == 0) {
			// A computed value bypasses the locale rounding applied to stored values.
			itemData.setValue(calcFatFreeWeight(latestMeasureModel));
		} else if (FeatureFlags.isJapaneseLocale(context)) {
			float dValue = WeightConverter.roundToTwoDecimals(latestMeasureModel.getFfm());
			if (String.valueOf(dValue).endsWith("0")) {
				itemData.setValue(WeightConverter.roundFloatToTenth(latestMeasureModel.getFfm()));
			} else {
				itemData.setValue(dValue);
			}
		} else {
			itemData.setValue(latestMeasureModel.getFfm());
		}
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_fatFreeWeight));
        itemData.setOverride(true);
		itemData.setPointerColor(Color.argb(255, 99, 201, 23));
		return itemData;
	}

	public static float calcFatFreeWeight(MeasuredDataModel latestMeasureModel) {
		// Weight times the non-fat fraction, scaled to two decimals; for example, 70 kg at 20 %
		// body fat gives 70 × 0.8 = 56.
		return (float) WeightConverter.parseScaledDouble(String.valueOf(latestMeasureModel.getWeight() *
                (1 - latestMeasureModel.getBodyFat() / 100)), 2);
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
                context.getResources().getString(R.string.scale_target_qualified)
        };
	}

	@Override
	public int getIndex() {
		return 1;
	}

	@Override
	public int getTitleRes() {
		return R.string.fatFreeWeight;
	}

	@Override
	public int getBarIcon() {
		// Returns 0 rather than a drawable id.
		return 0;
	}

	@Override
	public int getReportIcon() {
		return R.drawable.report_ffm;
	}
}
