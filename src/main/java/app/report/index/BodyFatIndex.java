/*
 * Reports body fat percentage on a gender-dependent scale, and extends the non-male scale with an
 * extra low band when the value is under 10. buildReport records which scale it used in
 * lowBodyFatRange, and getBarIcon and getTargetLabels read that flag afterwards, so an instance
 * holds the choice of its most recent report. Separately from the banded level, override and fixed
 * value compare the value with a fixed outer range per gender: 6–25 for isMale(), 14–32 otherwise.
 */
package app.report.index;

import android.content.Context;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BodyFatIndex extends BodyFatIndicator {
    /**
     * Starts false, so before any buildReport the five labels and bar_bodyfat_lack are returned.
     */
    private boolean lowBodyFatRange;

    public BodyFatIndex(Context context) {
        super(context);
    }

    /**
     * With isMale() true the scale has four limits; otherwise a value below 10 adds a fifth limit at
     * 10, giving six labels instead of five.
     */
    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel deviceInfoOld) {
        ReportItemData data = new ReportItemData();
        float[] limits;
        int type = 4;
        data.setType(type);
        data.setUnit("%");
        data.setValue(resultOld.getBodyFat());
        if (resultOld.isMale()) {
            lowBodyFatRange = false;
            limits = new float[]{6, 13, 17, 25};
        } else {
            if (data.getValue() < 10) {
                // getBarIcon and getTargetLabels read this flag, so call buildReport first; the
                // isMale() branch clears it.
                lowBodyFatRange = true;
                limits = new float[]{10, 14, 21, 25, 32};
            } else {
                lowBodyFatRange = false;
                limits = new float[]{14, 21, 25, 32};
            }
        }
        // levels always has one entry per limit and ends in 0: five entries for the five-limit
        // scale, four otherwise.
        int[] levels = new int[]{1, 1, 1, 1, 0};
        if (limits.length == 4) {
            levels = new int[]{1, 1, 1, 0};
        }
        // The standard band stays at the same limit value (17 for isMale(), 21 otherwise) whether the
        // scale has four or five limits.
        int standIndex = limits.length == 4 ? 2 : 3;
        applyStandard(data, limits, levels, resultOld.getBodyFat(), standIndex);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyfat));
        if (resultOld.isMale()) {
            // Bounds are inclusive, so 6 and 25 both count; this range spans all four male limits.
            data.setOverride(data.getValue() >= 6 && data.getValue() <= 25);
            // Below or above the range, the fixed value is the distance to the nearer bound: 4
            // gives 2 and 28 gives 3.
            if (data.getValue() < 6) {
                data.setFixedValue(Math.abs((data.getValue() - 6)));
            } else if (data.getValue() > 25) {
                data.setFixedValue(Math.abs((data.getValue() - 25)));
            } else {
                data.setFixedValue(0);
            }
        } else {
            // The non-male range is 14–32 inclusive, so a value under 10 that used the five-limit
            // scale is also outside it: 8 gives a fixed value of 6.
            data.setOverride(data.getValue() >= 14 && data.getValue() <= 32);
            if (data.getValue() < 14) {
                data.setFixedValue(Math.abs((data.getValue() - 14)));
            } else if (data.getValue() > 32) {
                data.setFixedValue(Math.abs((data.getValue() - 32)));
            } else {
                data.setFixedValue(0);
            }
        }
        return data;
    }

    @Override
    public int getBarIcon() {
        if (lowBodyFatRange) {
            return R.drawable.bar_bodyfat;
        }
        return R.drawable.bar_bodyfat_lack;
    }

    @Override
    public String[] getTargetLabels() {
        // Six labels, one more than the five-limit scale has limits, with the extra extremely_low
        // label first.
        if(lowBodyFatRange){
            return new String[]{
                    context.getResources().getString(R.string.scale_target_extremely_low),
                    context.getResources().getString(R.string.scale_target_thin),
                    context.getResources().getString(R.string.scale_target_robust),
                    context.getResources().getString(R.string.scale_target_fitness),
                    context.getResources().getString(R.string.scale_target_acceptable),
                    context.getResources().getString(R.string.scale_target_obesity)
            };
        }else{
            // Five labels for the four-limit scale, used for isMale() and for non-male values of
            // 10 or more.
            return new String[]{
                    context.getResources().getString(R.string.scale_target_thin),
                    context.getResources().getString(R.string.scale_target_robust),
                    context.getResources().getString(R.string.scale_target_fitness),
                    context.getResources().getString(R.string.scale_target_acceptable),
                    context.getResources().getString(R.string.scale_target_obesity)
            };
        }

    }
}
