/*
 * Builds the body water percentage item, judged against a range that depends on sex: 55 to 65 for
 * men and 45 to 60 for women. After applyStandard, the item is flagged as override only when its
 * level is positive. That differs from SkeletalMuscleIndicator, which flags any non-zero level.
 * The three labels run low, qualified and enough.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

import cz.umax.uscale.R;

/**
 * 代表水分
 */
public class WaterIndicator extends BaseIndicator {

	public WaterIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		float[] rightRang;
		if (latestMeasureModel.isMale()) {//男性
			rightRang = new float[] {55f, 65f};
		} else {
			rightRang = new float[] {45f, 60f};
		}
		ReportItemData itemData = new ReportItemData();
		itemData.setUnit("%");
		itemData.setValue(latestMeasureModel.getWater());
		applyStandard(itemData, rightRang, new int[] { 1, 0 }, latestMeasureModel.getWater(), 1);
		// This reads the level that applyStandard has just set, so it must stay after that call.
		itemData.setOverride(itemData.getLevel() > 0);
		itemData.setTextInfo(
                context.getResources().getString(R.string.AnalysisReportViewController_standand_water));
		return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		return new String[] {
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_enough)
        };
	}

	@Override
	public int getIndex() {
		return 7;
	}

	@Override
	public int getTitleRes() {
		return R.string.water;
	}

	@Override
	public int getBarIcon() {
		return R.drawable.bar3_3;
	}

	@Override
	public int getReportIcon() {
		return R.drawable.report_water;
	}
}
