/*
 * Rates the protein mass a scale sends. buildReport derives two limits from the user's height and
 * sex, rates the raw reading with applyStandard, and stores a copy rounded to two decimals for
 * display. The getters give labels, title and icons; getCategory is left to BaseIndicator.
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
 * Protein mass (kg), sent by some scales: ideal weight (BMI 22 m / 21.5 f) × 0.16785 (m) / 0.1526 (f),
 * ±10 %. Valid only when measured (type 16).
 */
public class ProteinMassIndicator extends BaseIndicator {

    public ProteinMassIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        ReportItemData data = new ReportItemData();
        data.setUnit(WeightUnits.getWeightUnitLabel(context));
        data.setValue(WeightConverter.roundToTwoDecimals(md.getProteinMass()));
        // Dividing height squared by 10000 turns centimetres into square metres. A woman 165 cm
        // tall gets 21.5 × 2.7225 ≈ 58.53 kg. A height of 0 gives limits of 0.
        float ideal = (md.isMale() ? 22.0f : 21.5f) * md.getUserHeight() * md.getUserHeight() / 10000.0f;
        float target = ideal * (md.isMale() ? 0.16785f : 0.1526f);
        // Continuing the example, 58.53 × 0.1526 ≈ 8.93, so the limits come to about 8.04 and 9.83
        // after rounding to two decimals.
        float[] limits = {WeightConverter.roundToTwoDecimals(target * 0.9f), WeightConverter.roundToTwoDecimals(target * 1.1f)};
        // The unrounded reading is rated, while the value shown is the rounded one.
        applyStandard(data, limits, md.getProteinMass(), 1);
        // The help text is the same string the protein-percentage indicator uses.
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_protein));
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{
                context.getResources().getString(R.string.substandard),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.overproof)
        };
    }

    @Override
    public int getIndex() {
        return 16;
    }

    @Override
    public int getTitleRes() {
        return R.string.protein_mass;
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
