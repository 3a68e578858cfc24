/*
 * Reports bone mass against two limits scaled from body weight, with gender-specific factors. The
 * displayed value is rounded to two decimals, or, under the Japanese locale flag, to one decimal
 * when the two-decimal text ends in 0. The banding in applyStandard uses the unrounded getBone().
 * Only level 0 receives a non-zero fixed value.
 */
package app.report.index;

import android.content.Context;

import app.report.item2.ReportItemData;
import app.util4.WeightUnits;

import app.units.weight.WeightConverter;

import com.torravel.foreign.base.config.FeatureFlags;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BoneIndex extends BoneIndicator {
    public BoneIndex(Context context) {
        super(context);
    }

    /**
     * Bands are scaled from getWeight(): 0.03 and 0.05 with isMale() true, otherwise 0.025 and
     * 0.04. With getWeight() of 70 and isMale() true, the bands are 2.1 and 3.5.
     */
    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel deviceInfoOld) {
        ReportItemData data = new ReportItemData();
        float valueKG = resultOld.getBone();
        data.setType(10);
        data.setUnit(WeightUnits.getWeightUnitLabel(context));
        // Only this branch can show one decimal; every other locale keeps two places via
        // roundDouble.
        if (FeatureFlags.isJapaneseLocale(context)) {
            // 两位小数末位为 0 时改为保留一位小数
            double value1 = valueKG;
            String doubleStr = String.valueOf(WeightConverter.roundToTwoDecimals(value1));

            if (doubleStr.endsWith("0")) {
                data.setValue(WeightConverter.roundFloatToTenth(valueKG));
            } else {
                data.setValue((float) WeightConverter.roundDouble(value1, 2));
            }
        } else {
            data.setValue((float) WeightConverter.roundDouble(valueKG, 2));
        }

        float[] limits;
        if (resultOld.isMale()) {
            limits = new float[2];
            double male3 = 0.03;
            double male5 = 0.05;
            // The lower limit passes through parseRange on its text form, while the upper limit is
            // cast straight to float.
            limits[0] = parseRange(String.valueOf((resultOld.getWeight() * male3)));
            limits[1] = (float) (resultOld.getWeight() * male5);
        } else {
            limits = new float[2];
            double female3 = 0.025;
            double female5 = 0.04;
            limits[0] = parseRange(String.valueOf((resultOld.getWeight() * female3)));
            limits[1] = (float) (resultOld.getWeight() * female5);

        }
        int[] levels = new int[]{1, 0};

        int standIndex = 1;
        // valueKG, not the rounded data value, is banded, so a reading just under a limit stays
        // under it even if rounding would reach the limit.
        applyStandard(data, limits, levels, valueKG, standIndex);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bone));
        // Below the lower band the fixed value is the shortfall: getWeight() of 60 without isMale() gives a
        // lower band of 1.5, so 1.2 yields 0.3.
        if (data.getLevel() < 1) {
            if (resultOld.isMale()) {
                double male3 = 0.03;
                // The shortfall recomputes the lower limit the same way as above, subtracts it
                // from the rounded display value, and passes the result through parseRange again.
                data.setFixedValue(parseRange(String.valueOf(Math.abs(data.getValue() - parseRange(String.valueOf((resultOld.getWeight() * male3)))))));
            } else {
                double female3 = 0.025;
                data.setFixedValue(parseRange(String.valueOf(Math.abs(data.getValue() - parseRange(String.valueOf((resultOld.getWeight() * female3)))))));
            }
        } else {
            // Any level of 1 or more gets 0, so no excess is reported.
            data.setFixedValue(0);
        }

        return data;
    }


    @Override
    public String[] getTargetLabels() {
        return new String[]{context.getResources().getString(R.string.scale_below_average), context.getResources().getString(R.string.scale_target_average), context.getResources().getString(R.string.scale_above_average)};

    }

    @Override
    public int getBarIcon() {
        int barIcon = R.drawable.bar_bone;
        return barIcon;
    }
}
