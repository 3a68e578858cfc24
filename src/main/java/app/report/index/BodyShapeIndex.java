/*
 * Classifies body shape from body fat, BMI and gender through BleScaleData.calcBodyShape, then
 * uses the resulting 0–8 index to pick an icon, name color and name from three parallel arrays.
 * The names live in a static array filled by loadShapeNames, so it must run with a Context before
 * buildReport or getTargetLabels; otherwise both hand out null.
 */
package app.report.index;

import android.content.Context;
import android.graphics.Color;

import app.report.item2.ReportItemData;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.dravanex.scale.model.BleScaleData;

import cz.umax.uscale.R;

/**
 * 体型.
 */
public class BodyShapeIndex extends BaseIndicator {

    /**
     * 测量结果中，体型对应的icon.
     */
    private int[] shapeIcons = new int[]{
            R.drawable.bodyshape7, R.drawable.bodyshape3,
            R.drawable.bodyshape1, R.drawable.bodyshape4,
            R.drawable.bodyshape2, R.drawable.bodyshape9,
            R.drawable.bodyshape8, R.drawable.bodyshape5,
            R.drawable.bodyshape6};
    /**
     * 体型名称
     */
    private static String[] shapeNames;
    /**
     * 体型名称颜色.
     */
    private int[] shapeColors = new int[]{Color.parseColor("#f7b92b"), Color.parseColor("#f7b92b"), Color.parseColor("#4472c4"),
            Color.parseColor("#a1e244"), Color.parseColor("#65d643"), Color.parseColor("#ff0000"),
            Color.parseColor("#ff0000"), Color.parseColor("#65d643"), Color.parseColor("#29af1d")};

    public BodyShapeIndex(Context context) {
        super(context);
    }

    /**
     * Each call replaces the shared array for every instance with strings from this Context; the
     * order must match shapeIcons and shapeColors index for index.
     */
    public static String[] loadShapeNames(Context context) {
        shapeNames = new String[9];
        shapeNames[0] = context.getResources().getString(R.string.userFigure_InvisibleObese);
        shapeNames[1] =  context.getResources().getString(R.string.userFigure_LackEexercise);
        shapeNames[2] =  context.getResources().getString(R.string.userFigure_Slim);
        shapeNames[3] =  context.getResources().getString(R.string.userFigure_Normal);
        shapeNames[4] =  context.getResources().getString(R.string.userFigure_SlimMuscle);
        shapeNames[5] =  context.getResources().getString(R.string.userFigure_Obese);
        shapeNames[6] = context.getResources().getString(R.string.userFigure_Overweight);
        shapeNames[7] =  context.getResources().getString(R.string.userFigure_NormalMuscle);
        shapeNames[8] =  context.getResources().getString(R.string.userFigure_VeryMuscular);
        return shapeNames;
    }

    @Override
    public int getTitleRes() {
        return R.string.bodyShape;
    }

    @Override
    public int getIndex() {
        return 0;
    }


    @Override
    public int getBarIcon() {
        // Returns 0; buildReport sets a per-shape bar image with setBarResId instead.
        return 0;
    }

    @Override
    public String[] getTargetLabels() {
        return shapeNames;
    }

    /**
     * No bounds check: a type outside 0–8 throws ArrayIndexOutOfBoundsException.
     */
    private int getShapeColor(int type) {
        return shapeColors[type];
    }

    /**
     * One is subtracted so the result can index the nine-entry arrays directly; a fresh
     * BleScaleData is created on each call.
     */
    public static int classifyBodyShape(double bfr, double bmi, int gender) {
        return new BleScaleData().calcBodyShape(bfr, bmi, gender)-1;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel result, DeviceInfoModel info) {
        int value = classifyBodyShape(result.getBodyFat(), result.getBmi(), result.getGender());
        final ReportItemData data = new ReportItemData();
        data.setValue(value);
        // The index serves as value, level and array position, so shapeIcons[value] and
        // getShapeColor(value) describe the same shape as shapeNames[value].
        data.setLevel(value);
        data.setLevelNames(shapeNames);
        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyShape));
        data.setBarResId(shapeIcons[value]);

        data.setOverride(isAlertShape(value));
        data.setPointerColor(getShapeColor(value));
        return data;
    }

    /**
     * True for indices 3, 7 and 8, whose names come from userFigure_Normal,
     * userFigure_NormalMuscle and userFigure_VeryMuscular.
     */
    private static boolean isAlertShape(int value) {
        return value == 3 || value == 7 || value == 8;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_bodyshape;
    }
}
