/*
 * Reports BMI on a two-limit scale with three target labels, and offers calcBmi as a static helper
 * that derives BMI from weight and height in centimetres.
 */
package app.report.index;

import android.content.Context;

import app.report.item2.ReportItemData;

import app.units.weight.WeightConverter;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BmiIndex extends BaseIndicator {
    public BmiIndex(Context context) {
        super(context);
    }

    /**
     * Height is converted to metres before squaring: weight 70 and height 175 give 1.75, 3.0625
     * and 22.857…, which is then passed to roundFloatToTenth. A height of 0 divides by zero,
     * giving an infinite or NaN float rather than an exception.
     */
    public static final float calcBmi(float weight, float heightCm) {
        final float heightMeter = heightCm / 100;
        return WeightConverter.roundFloatToTenth(weight / (heightMeter * heightMeter));
    }

    @Override
    public int getIndex() {
        return 3;
    }

    @Override
    public int getTitleRes() {
        return R.string.bmi;
    }

    @Override
    public int getCategory() {
        return 4;
    }

    @Override
    public boolean isInverted() {
        return false;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),};
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel deviceInfoOld) {

        ReportItemData data = new ReportItemData();
        // The report uses getBmi() from the model as is; calcBmi is not called here.
        data.setValue(resultOld.getBmi());
        final int standardIndex = 1;
        data.setStandIndex(standardIndex);
        // Limits 18.5 and 25.0 separate the three labels low, qualified and high; the levels array
        // has one entry per limit.
        final float[] limits = new float[]{18.5f, 25.0f};
        final int[] levels = new int[]{1, 0};
        applyStandard(data, limits, levels, resultOld.getBmi(), standardIndex);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi));

        return data;
    }

    @Override
    public int getBarIcon() {
        int barIcon = R.drawable.bar3_1;
        return barIcon;

    }

    @Override
    public int getReportIcon() {
        int reportIcon = R.drawable.report_bmi;
        return reportIcon;
    }
}
