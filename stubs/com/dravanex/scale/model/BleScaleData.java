// Stand-in for the scale SDK's BleScaleData (com.dravanex.scale.model), which no registry serves:
// here only its body-shape classification, worked out from body fat, BMI and sex.
package com.dravanex.scale.model;

public class BleScaleData {

    /**
     * The body shape, 1–9, from the body-fat band (low / standard / high: men 11–21 %, women
     * 21–31 %) and the BMI band (under 18.5 / to 25 / above):
     * high fat: 1 invisible obese, 2 lacking exercise, 6 obese; standard fat: 3 slim, 4 standard,
     * 7 overweight; low fat: 5 slim and muscular, 8 standard muscular, 9 very muscular.
     */
    public int calcBodyShape(double bodyFat, double bmi, int gender) {
        double low = gender == 1 ? 11 : 21;
        double high = gender == 1 ? 21 : 31;
        int bmiBand = bmi < 18.5 ? 0 : (bmi < 25 ? 1 : 2);
        if (bodyFat > high) {
            return new int[]{1, 2, 6}[bmiBand];
        }
        if (bodyFat >= low) {
            return new int[]{3, 4, 7}[bmiBand];
        }
        return new int[]{5, 8, 9}[bmiBand];
    }
}
