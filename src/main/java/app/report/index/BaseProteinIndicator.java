/*
 * Rates a measurement's protein percentage against one fixed pair of limits for both sexes.
 * buildReport fills a new ReportItemData with the reading, the rating from applyStandard and the
 * help text. The getters give the labels, title, icons and numbers the report shows it with.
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
 * Protein (%): standard 16–20 %; from 18 years.
 */
public class BaseProteinIndicator extends BaseIndicator {

    public BaseProteinIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        ReportItemData data = new ReportItemData();
        data.setUnit("%");
        data.setValue(md.getProtein());
        // There is no sex split here. Unlike the muscle indicator, the override flag is left as
        // the new ReportItemData has it.
        applyStandard(data, new float[]{16f, 20f}, md.getProtein(), 1);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_protein));
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        // The three labels cover the stretches below 16, between 16 and 20, and above 20.
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)
        };
    }

    @Override
    public int getIndex() {
        return 11;
    }

    @Override
    public int getTitleRes() {
        return R.string.protein;
    }

    @Override
    public int getCategory() {
        return 18;
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar3_1;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_protein;
    }
}
