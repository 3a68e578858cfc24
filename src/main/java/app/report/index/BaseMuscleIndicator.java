/*
 * Rates a measurement's muscle percentage for the report. buildReport fills a new ReportItemData
 * with the reading, passes a sex-dependent pair of limits to applyStandard, sets the override flag
 * from the resulting level and adds the help text. The getters give the labels, title, icons and
 * fixed numbers the report shows the item with.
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
 * Muscle rate (%): standard 40–60 % for men, 30–50 % for women; from 18 years.
 */
public class BaseMuscleIndicator extends BaseIndicator {

    public BaseMuscleIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        ReportItemData data = new ReportItemData();
        data.setUnit("%");
        data.setValue(md.getMuscle());
        // The limits are picked before rating: a man at 55 % is checked against {40, 60}, a woman
        // at 55 % against {30, 50}.
        float[] limits = md.isMale() ? new float[]{40f, 60f} : new float[]{30f, 50f};
        applyStandard(data, limits, md.getMuscle(), 1);
        // This is read after applyStandard, so override is true only when the level data holds at
        // that point is above 0.
        data.setOverride(data.getLevel() > 0);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_muscle));
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        // There are three labels, one for each stretch the two limits mark off.
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_enough)
        };
    }

    @Override
    public int getIndex() {
        return 8;
    }

    @Override
    public int getTitleRes() {
        return R.string.muscle;
    }

    @Override
    public int getCategory() {
        return 18;
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar3_3;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_muscle;
    }
}
