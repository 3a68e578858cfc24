/*
 * Builds the visceral fat item, marked with value type 1 and given no unit. The value is judged
 * against the bounds 9 and 14 through the applyStandard overload that takes no int array. The last
 * argument to that overload is 0, where the other indicators pass 1 or 2. The three labels start
 * at "qualified", so the lowest band is the acceptable one.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

import cz.umax.uscale.R;

/**
 * 内脏脂肪
 */
public class VisceralFatIndicator extends BaseIndicator {

	public VisceralFatIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		ReportItemData itemData = new ReportItemData();
		itemData.setValueType(1);
		itemData.setValue(latestMeasureModel.getVisceralFat());
		float[] rightRang = new float[] {9f, 14f};
		itemData.setValueType(1);
		// This four-argument overload is separate from the five-argument one that the other
		// indicators call.
		applyStandard(itemData, rightRang, latestMeasureModel.getVisceralFat(), 0);
		itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_visfat));
		return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		// The bands run qualified up to 9, high from 9 to 14, and seriously exceeding beyond 14.
		return new String[] {
				context.getResources().getString(R.string.scale_target_qualified),
				context.getResources().getString(R.string.scale_target_hight),
				context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard)
        };
	}

	@Override
	public int getIndex() {
		return 6;
	}

	@Override
	public int getCategory() {
		return 18;
	}

	@Override
	public int getTitleRes() {
		return R.string.visfat;
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar3_2;
	}

	@Override
	public int getReportIcon() {
		return R.drawable.report_visfat;
	}
}
