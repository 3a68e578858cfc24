/*
 * Produces the BMR row in kcal. Its bounds are not fixed but computed by computeRanges from the
 * gender code and weight, then passed with the reading to the inherited applyStandard. The fixed
 * value is always reset to 0 after classification, unlike in the BMI and weight rows.
 */
package app.report.indicator;

import android.content.Context;

import app.report.index.BmrIndex;
import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BmrIndicator extends BmrIndex {

    public BmrIndicator(Context context) {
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
    public ReportItemData buildReport(MeasuredDataModel model, DeviceInfoModel info) {
        float bmrValue = model.getBmr();
        int[] colorRes = {1, 0};
        ReportItemData data = new ReportItemData();
        data.setValue(bmrValue);
        data.setUnit("kcal");
        data.setValueType(1);
        float[] bounds = computeRanges(model.getGender(), model.getWeight());
        applyStandard(data, bounds, colorRes, bmrValue, 1);
        data.setTextInfo(this.context.getResources().getString(R.string.AnalysisReportViewController_standand_bmr));
        data.setFixedValue(0.0f);
        return data;
    }

    /**
     * Any gender code other than 0 takes the second pair of formulas. Example: weight 60 with code
     * 0 gives 374 + 894 = 1268 and 370 + 1098 = 1468, while code 1 gives 370 + 990 = 1360 and 370
     * + 1212 = 1582.
     */
    private float[] computeRanges(int gender, float weight) {
        if (gender == 0) {
            float low = 374.0f + (14.9f * weight);
            float high = 370.0f + (18.3f * weight);
            return new float[]{low, high};
        } else {
            float low = 370.0f + (16.5f * weight);
            float high = 370.0f + (20.2f * weight);
            return new float[]{low, high};
        }
    }
}
