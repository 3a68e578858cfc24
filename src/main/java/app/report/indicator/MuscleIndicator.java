/*
 * Builds the muscle percentage row from model.getMuscle() and compares it against one of two
 * constant bound pairs chosen by model.isMale(). It also overrides the category, index, title and
 * report icon from BaseMuscleIndicator, returning 18, 8 and the muscle resources. Its unit is the
 * literal "%", not the user's weight unit.
 */
package app.report.indicator;

import android.content.Context;

import app.report.index.BaseMuscleIndicator;
import app.report.item2.ReportItemData;
import app.units.weight.WeightConverter;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class MuscleIndicator extends BaseMuscleIndicator {

    public MuscleIndicator(Context context) {
        super(context);
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                this.context.getResources().getString(R.string.substandard),
                this.context.getResources().getString(R.string.scale_target_qualified),
                this.context.getResources().getString(R.string.overproof)
        };
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar3_1;
    }

    @Override
    public int getCategory() {
        return 18;
    }

    @Override
    public int getTitleRes() {
        return R.string.muscle;
    }

    @Override
    public int getIndex() {
        return 8;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_muscle;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel info) {
        ReportItemData data = new ReportItemData();
        data.setUnit("%");
        data.setValue(model.getMuscle());
        float[] bounds = computeRanges(model);
        int[] colorRes = {1, 0};
        // Classification uses the same getMuscle() reading that is stored as the value, with no
        // display rounding in between.
        applyStandard(data, bounds, colorRes, model.getMuscle(), 1);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_muscle));
        return data;
    }

    /**
     * The bounds ignore height, weight and gender code. Each is a fixed double passed through
     * WeightConverter.roundToTenth on every call, so each sex always gets the same two numbers
     * whatever the measurement.
     */
    private float[] computeRanges(MeasuredDataModel model) {
        if (model.isMale()) {
            return new float[]{
                    WeightConverter.roundToTenth(42.86609888076782),
                    WeightConverter.roundToTenth(52.39189863204956)
            };
        }
        return new float[]{
                WeightConverter.roundToTenth(37.768498957157135),
                WeightConverter.roundToTenth(46.161498725414276)
        };
    }
}
