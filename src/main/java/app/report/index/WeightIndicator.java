/*
 * Builds the body weight item, judged against four limits at 80 %, 90 %, 110 % and 120 % of an
 * ideal weight derived from sex and height. These give five bands, matching the five labels. The
 * type is the primary one, with index 2 and category 0, and BmiIndicator inherits those fixed
 * values along with the title and report icon. calcIdealWeight and scaleValue are shared with
 * subclasses.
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
 * 代表体重
 */
public class WeightIndicator extends BaseIndicator {

	public WeightIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(
            MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		ReportItemData itemData = new ReportItemData();
		// A measured height of 0 or less falls back to the user's stored height.
		float height = latestMeasureModel.getHeight() > 0 ?
                (float) latestMeasureModel.getHeight() : latestMeasureModel.getUserHeight();
		itemData.setUnit(WeightUnits.getWeightUnitLabel(context));
		itemData.setValue(latestMeasureModel.getWeight());
		float standard_weight = calcIdealWeight(latestMeasureModel.getGender(), height);
		// For an ideal weight of 63, the limits are 50.4, 56.7, 69.3 and 75.6.
		float[] weightStandardRange = new float[] {
                scaleValue(standard_weight, 0.8F),
                scaleValue(standard_weight, 0.9F),
                scaleValue(standard_weight, 1.1F),
                scaleValue(standard_weight, 1.2F),
        };
		for (int i = 0; i < weightStandardRange.length; i++) {
			weightStandardRange[i] = WeightConverter.roundToTwoDecimals(weightStandardRange[i]);
		}
		// The last argument here is 2, where BmiIndicator passes 1 to the same call.
		applyStandard(itemData,
            weightStandardRange,
            new int[] {},
            latestMeasureModel.getWeight(),
            2);
		itemData.setTextInfo(
            context.getResources().getString(R.string.AnalysisReportViewController_standand_weight)
        );
		return itemData;
	}

	protected float scaleValue(float value, float scale) {
		return WeightConverter.roundToTwoDecimals(value * scale);
	}

	/**
	 * Gender 0 uses (1.37 × height - 110) × 0.45, so 170 cm gives 55.305. Any other gender uses
	 * (height - 80) × 0.70, so 170 cm gives 63. Heights below about 80 cm make the result
	 * negative.
	 */
	protected static float calcIdealWeight(int gender, float height) {
		float coff;
		float subject;
		if (gender == 0) {
			coff = 0.45f;
			subject = height * 1.37f - 110;
		} else {
			coff = 0.70f;
			subject = height - 80;
		}
		return subject * coff;
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
                context.getResources().getString(R.string.AnalysisReportViewController_seriousShortage),
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard)
		};
	}

	@Override
	public int getIndex() {
		return 2;
	}

	@Override
	public int getTitleRes() {
		return R.string.weight;
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar5;
	}

	@Override
	public int getReportIcon() {
		return R.drawable.report_weight;
	}

	@Override
	public int getCategory() {
		return 0;
	}

	@Override
	public boolean isPrimary() {
		return true;
	}
}
