/*
 * Turns the left and right weight readings of a measurement into a signed difference and picks one
 * of three text, pointer color and override settings by how far apart they are. It supplies no bar
 * icon and no target labels.
 */
package app.report.index;

import android.content.Context;

import app.report.item2.ReportItemData;
import app.util4.WeightUnits;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BalanceIndex extends BaseIndicator {
    public BalanceIndex(Context context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.index_balance;
    }

    @Override
    public int getIndex() {
        return 17;
    }

    /**
     * distance is getLeftWeight() minus getRightWeight(); anything within ±5 counts as balanced.
     * For example, getLeftWeight() of 32 and getRightWeight() of 30 gives 2, which is balanced.
     */
    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel deviceInfoOld) {
        ReportItemData data = new ReportItemData();

        float rightWeightKG = resultOld.getRightWeight();
        float leftWeightKG = resultOld.getLeftWeight();
        // Positive means the left reading is larger; left 20 and right 30 give −10, which takes
        // the stand_left branch with ALERT_COLOR.
        float distance = leftWeightKG - rightWeightKG;
        // Only the label comes from WeightUnits; the difference is stored as read from the model,
        // without conversion.
        data.setUnit(WeightUnits.getWeightUnitLabel(context));
        data.setValue(distance);
        // The bounds are inclusive, and a NaN difference matches none of the three branches,
        // leaving text, color and override unset.
        if (distance >= -5 && distance <= 5) {
            data.setTextInfo(context.getResources().getString(R.string.stand_balabce));
            data.setPointerColor(BaseIndicator.NORMAL_COLOR);
            data.setOverride(true);
        } else if (distance < -5) {
            data.setTextInfo(context.getResources().getString(R.string.stand_left));
            data.setPointerColor(BaseIndicator.ALERT_COLOR);
            data.setOverride(true);
        } else if (distance > 5) {
            data.setTextInfo(context.getResources().getString(R.string.stand_ringht));
            data.setPointerColor(BaseIndicator.ALERT_COLOR);
            data.setOverride(true);
        }
        return data;
    }


    @Override
    public int getBarIcon() {
        // Returns 0 for no bar icon, just as getTargetLabels below returns an empty array.
        return 0;
    }


    @Override
    public String[] getTargetLabels() {
        return new String[0];
    }

    @Override
    public int getReportIcon() {
        int reportIcon = R.drawable.report_degree_balance;
        return reportIcon;
    }
}
