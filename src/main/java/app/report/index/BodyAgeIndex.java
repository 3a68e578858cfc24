/*
 * Reports body age against the person's actual age, which becomes the single boundary. A body age
 * at or below the real age sets override, and isAtStandard() then selects the level, pointer color
 * and fixed value.
 */
package app.report.index;

import android.content.Context;
import android.graphics.Color;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BodyAgeIndex extends BaseIndicator {

    public BodyAgeIndex(Context context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.bodyage;
    }

    @Override
    public int getIndex() {
        return 13;
    }

    @Override
    public int getCategory() {
        return 18;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel infoOld) {
        final ReportItemData data = new ReportItemData();
        data.setValue((float) resultOld.getBodyAge());
        data.setValueType(1);
        data.setUnit("");
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyage));

        data.setValueType(1);
        data.setOverride(resultOld.getBodyAge() <= resultOld.getAge());
        data.setBoundaries(new float[]{resultOld.getAge()});
        // 身体年龄是否标准
        if (data.isAtStandard()) {
            data.setPointerColor(Color.argb(255, 99, 201, 23));
            data.setFixedValue(0);
            // Level 0 matches the first label, standard, and level 1 matches the second,
            // noStandard.
            data.setLevel(0);
        } else {
            data.setLevel(1);
            data.setPointerColor(Color.argb(255, 255, 192, 40));
            // The difference is in whole years with the sign dropped: body age 38 at age 35 gives
            // 3.
            data.setFixedValue((float) Math.abs((resultOld.getBodyAge() - resultOld.getAge())));
        }
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_standard), context.getResources().getString(R.string.scale_target_noStandard)};
    }

    @Override
    public int getBarIcon() {
        int barIcon = R.drawable.bar2_1;
        return barIcon;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_bodyage;
    }
}
