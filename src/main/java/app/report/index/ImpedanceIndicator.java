/*
 * Shows the scale's extra value as impedance with no rating. buildReport copies the value into a
 * ReportItemData with a fixed unit, value type 1, override switched on and the normal pointer
 * colour. The label array is empty, so there are no band names.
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
 * The impedance (Ω) of an eight-electrode weighing, shown as a value with no bands (type 18);
 * valid only when measured.
 */
public class ImpedanceIndicator extends BaseIndicator {

    public ImpedanceIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel md, DeviceInfoModel device) {
        ReportItemData data = new ReportItemData();
        data.setUnit("Ω");
        // There is no applyStandard call, so no limits or level are computed here. The pointer
        // colour is set directly instead.
        data.setValueType(1);
        data.setValue((float) md.getExtraValue());
        data.setOverride(true);
        data.setPointerColor(NORMAL_COLOR);
        data.setTextInfo(context.getResources().getString(R.string.impedance_desc));
        return data;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[0];
    }

    @Override
    public int getIndex() {
        // This is the same number as the type in the class comment.
        return 18;
    }

    @Override
    public int getTitleRes() {
        return R.string.impedance;
    }

    @Override
    public int getCategory() {
        return 0;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_ffm;
    }
}
