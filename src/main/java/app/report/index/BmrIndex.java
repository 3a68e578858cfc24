/*
 * Compares the measured basal metabolic rate in kcal against a reference computed from height,
 * weight and an age- and gender-specific coefficient, and stores that reference as the single
 * boundary. calcBmrReference and getStandardBmr supply the reference. buildReport rounds it, sets
 * level 1 at or above it and level 0 below, and picks the pointer color and fixed value from
 * isAtStandard().
 */
package app.report.index;

import android.content.Context;
import android.graphics.Color;

import app.report.item2.ReportItemData;

import app.units.weight.WeightConverter;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

import cz.umax.uscale.R;

public class BmrIndex extends BaseIndicator {
    public BmrIndex(Context context) {
        super(context);
    }

    @Override
    public int getTitleRes() {
        return R.string.bmr;
    }

    @Override
    public int getIndex() {
        return 12;
    }

    @Override
    public String[] getTargetLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_noStandard), context.getResources().getString(R.string.scale_target_standard)};
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel resultOld, DeviceInfoModel infoOld) {
        float valueKCal = resultOld.getBmr();
        ReportItemData data = new ReportItemData();
        data.setValue(valueKCal);
        data.setUnit("kcal");
        data.setValueType(1);
        float standardValue = calcBmrReference(resultOld, getStandardBmr(resultOld.getGender(), resultOld.getAge()));
        // The reference is rounded with roundFloat to zero places and then truncated by the int
        // cast, so the boundary, the level test and the fixed value all use a whole number.
        standardValue = (int) WeightConverter.roundFloat(standardValue, 0);
        data.setBoundaries(new float[]{standardValue});
        data.setStandIndex(1);
        // A value equal to the reference counts as level 1; the two labels are noStandard at index
        // 0 and standard at index 1.
        if (valueKCal >= standardValue) {
            data.setLevel(1);
        } else {
            data.setLevel(0);
        }

        data.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmr));

        if (data.isAtStandard()) {
            data.setPointerColor(Color.argb(255, 99, 201, 23));
            data.setFixedValue(0);
        } else {
            data.setPointerColor(Color.argb(255, 255, 192, 40));
            data.setFixedValue(Math.abs((data.getValue() - standardValue)));
        }
        return data;
    }

    /**
     * 基础代谢率.
     * 对应属性 height 或者 userHeight,
     *
     * @param entity 测量出的实体数据
     * @param coefficient     K 的系数
     */
    public static float calcBmrReference(MeasuredDataModel entity, float coefficient) {
        // Uses getHeight() when positive, otherwise getUserHeight(). With getHeight() = 170,
        // getWeight() = 65 and coefficient 37.7:
        // (1.037 + 0.832 − 0.1529) × 24 × 37.7 − 80 ≈ 1472.7.
        return (float)(((entity.getHeight()>0? (float)entity.getHeight():entity.getUserHeight()) * 0.0061 + entity.getWeight() * 0.0128 - 0.1529)*24*coefficient - 80);
    }

    /**
     * Gender 1 reads the first table and any other value reads the second. Age brackets are
     * inclusive at the top: up to 15, 16–17, 18–19, 20–30, 31–40, 41–50 and over 50. So age 30
     * with gender 1 gives 37.7 and age 31 gives 37.9. Zero or negative ages fall in the first
     * bracket.
     */
    protected float getStandardBmr(int gender, int age) {
        if(gender == 1){
            if(age<=15){
                return 46.7f;
            }else if(age<=17){
                return 46.2f;
            }else if(age<=19){
                return 39.7f;
            }else if(age<=30){
                return 37.7f;
            }else if(age<=40){
                return 37.9f;
            }else if(age<=50){
                return 36.8f;
            }else {
                return 35.6f;
            }
        }else {
            if(age<=15){
                return 41.2f;
            }else if(age<=17){
                return 43.4f;
            }else if(age<=19){
                return 36.8f;
            }else if(age<=30){
                return 35f;
            }else if(age<=40){
                return 35f;
            }else if(age<=50){
                return 34f;
            }else {
                return 33.1f;
            }
        }
    }

    @Override
    public int getBarIcon() {
        return R.drawable.bar2_2;
    }

    @Override
    public int getReportIcon() {
        return R.drawable.report_bmr;
    }
}
