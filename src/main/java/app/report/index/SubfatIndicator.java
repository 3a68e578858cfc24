/*
 * Builds the subcutaneous fat percentage item. The value is judged by applyStandard against a
 * range that depends on sex: 8.6 to 16.7 for men and 18.5 to 26.7 for women. Unlike the bone and
 * muscle indicators, no locale rounding or fixed value is applied. The value is reported as
 * stored.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

import cz.umax.uscale.R;

/**
 * 代表皮下脂肪
 */
public class SubfatIndicator extends BaseIndicator {

	public SubfatIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		float[] rightRang;
		if (latestMeasureModel.isMale()) {
			// For example, a woman at 17 % lies below her range start, while the same value for a
			// man lies above his range end.
			rightRang = new float[] {8.6f, 16.7f};
		} else {
			rightRang = new float[] {18.5f, 26.7f};
		}
		ReportItemData itemData = new ReportItemData();
		itemData.setUnit("%");
		itemData.setValue(latestMeasureModel.getSubFat());
		applyStandard(itemData, rightRang, new int[] {1, 0}, latestMeasureModel.getSubFat(), 1);
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_subfat));
		return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		// Three labels match the bands below, inside and above the two bounds.
		return new String[] {
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)
        };
	}

	@Override
	public int getIndex() {
		return 5;
	}

	@Override
	public int getTitleRes() {
		return R.string.subfat;
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar3_1;
	}

	@Override
	public int getReportIcon() {
		return R.drawable.report_subfat;
	}
}
