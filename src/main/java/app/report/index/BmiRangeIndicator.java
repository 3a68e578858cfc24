/*
 * Builds the BMI report item from the stored BMI, judged against the fixed range 18.5 to 25. The
 * item is classified by applyStandard. If it is out of range, the fixed value is set to its
 * distance from the bound it crossed.
 */
package app.report.index;

import android.content.Context;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import app.report.item2.ReportItemData;

import cz.umax.uscale.R;

/**
 * 代表BMI
 */
public class BmiRangeIndicator extends BmiIndex {

	public BmiRangeIndicator(Context context) {
		super(context);
	}

	@Override
	public ReportItemData buildReport(MeasuredDataModel latestMeasureModel, DeviceInfoModel deviceInfoModel) {
		ReportItemData itemData = new ReportItemData();
		itemData.setType(3);
		itemData.setValue(latestMeasureModel.getBmi());
		itemData.setStandIndex(1);
		float[] rightStandRange = new float[] { 18.5f, 25.0f };
		// An empty int array is passed here, unlike the weight-based indicators.
		applyStandard(itemData, rightStandRange, new int[] { }, latestMeasureModel.getBmi(), 1);
		itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi));
        // The upper bound is used when the BMI is above standard, the lower one otherwise; for
        // example, a BMI of 27.3 gives 27.3 - 25 = 2.3, and 17.0 gives 1.5.
        if (!itemData.isAtStandard()) {
            if (itemData.isLevelAboveStand()) {
                itemData.setFixedValue(Math.abs(rightStandRange[1] - latestMeasureModel.getBmi()));
            } else {
                itemData.setFixedValue(Math.abs(rightStandRange[0] - latestMeasureModel.getBmi()));
            }
        }
        return itemData;
	}

	@Override
	public String[] getTargetLabels() {
		// Three labels match the three bands around the two bounds.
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
