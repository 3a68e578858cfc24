/*
 * Builds the same sex-based body fat item as BodyFatIndicator, with the same cutoffs and flags. It
 * additionally tags the item with type 4, which the parent never sets. Labels and bar icon are
 * restated with the same four entries and drawable. Index, title and report icon are inherited.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

import cz.umax.uscale.R;

/**
 * 体脂扩展指标
 */
public class ExtendedBodyFatIndicator extends BodyFatIndicator {

	public ExtendedBodyFatIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		float[] rightRang;
		// The cutoffs must stay in step with BodyFatIndicator: 11, 21 and 26 for men, and 21, 31
		// and 36 for women.
		if (latestMeasureModel.isMale()) {
			rightRang = new float[] {11.0F, 21.0F, 26.0F};
		} else {
			rightRang = new float[] {21.0F, 31.0F, 36.0F};
		}
		ReportItemData itemData = new ReportItemData();
		// This type tag is the only difference from the parent's item.
		itemData.setType(4);
		itemData.setUnit("%");
		itemData.setValue(latestMeasureModel.getBodyFat());
		applyStandard(itemData, rightRang, new int[] {1, 0, 0}, latestMeasureModel.getBodyFat(), 1);
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyfat));
		return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard),
        };
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar4;
	}
}
