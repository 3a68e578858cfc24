/*
 * Reports the visceral fat rating on a three-limit scale with four labels. Override is set for
 * levels 0 and 1, and only levels above 1 receive a fixed value.
 */
package app.report.index;

import android.content.Context;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class VisceralFatIndex extends VisceralFatIndicator {

    public VisceralFatIndex(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel deviceInfoOld) {
        ReportItemData data = new ReportItemData();
        int type = 6;
        data.setType(type);
        data.setValueType(1);
        data.setValue(resultOld.getVisceralFat());
        final float[] limits = new float[]{6, 11, 15};
        // Levels 0, 0 and 1 pair with limits 6, 11 and 15; applyStandard also receives standard
        // index 1.
        final int[] levels = new int[]{0, 0, 1};
        data.setValueType(1);
        applyStandard(data, limits, levels, resultOld.getVisceralFat(), 1);
        // Level 0 or 1 gives override true; levels 2 and above give false and take the fixed-value
        // branch below.
        data.setOverride(data.getLevel() <= 1);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_visfat));

        // Above level 1 the fixed value is measured from 11, not from 15: getVisceralFat() of 13 gives 2.
        if (data.getLevel() > 1) {
            data.setFixedValue((float) Math.abs((resultOld.getVisceralFat() - 11)));
        } else {
            data.setFixedValue(0f);
        }
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_excellent),
                context.getResources().getString(R.string.scale_target_acceptable),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.scale_target_severely_high)

        };
    }

    @Override
    public int getBarIcon() {
        int barIcon = R.drawable.bar_visfat;
        return barIcon;
    }
}
