// Stand-in for the scale SDK's BleScaleData (com.dravanex.scale.model): one weighing and its body composition.
package com.dravanex.scale.model;

import java.util.Date;

/**
 * A weighing (weight, impedances at 50 and 500 kHz) and the body composition computed from it and the user by
 * {@link #init}, with published formulas. The method chooses the body-fat formula:
 * 2 Deurenberg 1991 (from BMI, age, sex; no impedance), 3 Sun 2003 fat-free mass from R50, 4 Sun 2003 from R500,
 * 5 Kyle 2001 (no reactance term) from R50. Without impedance every method falls back to Deurenberg.
 * Water is 73 % of fat-free mass, bone 5 % of it, muscle (a rate, % of the weight) the rest of the lean mass,
 * skeletal muscle (kg) Janssen 2000, BMR Katch-McArdle, protein the lean mass that is neither water nor bone.
 * Visceral fat is the share of all fat a review gives (Wajchenberg 2000: 10-20 % in men, 5-8 % in women; the
 * middle is taken), subcutaneous fat (% of the weight) the rest; the visceral fat level counts 250 g a level
 * (1-59). Body age is the age at which the Harris-Benedict BMR (Roza and Shizgal 1984) equals this BMR.
 */
public class BleScaleData {
    private double weight;
    private int resistance50;
    private int resistance500;
    private int trueResistance50;
    private int trueResistance500;
    private String mac;
    private int method;
    private Date measureTime;
    private boolean hasMeasured;
    private int resistanceState;

    private double bmi;
    private double bodyfat;
    private double water;
    private double muscle;
    private double skeletalMuscle;
    private double subFat;
    private int visceralFat;
    private int bodyAge;
    private double bone;
    private double bmr;
    private double protein;
    private int bodyShape;

    /** Computes the body composition for this weighing and user with the given method. */
    public void init(int method, BleUser user) {
        this.method = method;
        double h = user.getHeight();
        int sex = user.getGender() == 1 ? 1 : 0;
        int age = user.getAge(measureTime != null ? measureTime : new Date());
        double w = weight;
        if (w <= 0 || h <= 0) return;
        bmi = round1(w / Math.pow(h / 100.0, 2));
        double ht2 = h * h;
        double ffm;
        if (method == 3 && resistance50 > 0) {
            ffm = sex == 1 ? -10.68 + 0.65 * ht2 / resistance50 + 0.26 * w + 0.02 * resistance50
                    : -9.53 + 0.69 * ht2 / resistance50 + 0.17 * w + 0.02 * resistance50;
        } else if (method == 4 && resistance500 > 0) {
            ffm = sex == 1 ? -10.68 + 0.65 * ht2 / resistance500 + 0.26 * w + 0.02 * resistance500
                    : -9.53 + 0.69 * ht2 / resistance500 + 0.17 * w + 0.02 * resistance500;
        } else if (method == 5 && resistance50 > 0) {
            ffm = -4.104 + 0.518 * ht2 / resistance50 + 0.231 * w + 4.229 * sex;
        } else {
            double fat = 1.2 * bmi + 0.23 * age - 10.8 * sex - 5.4;
            ffm = w * (1 - fat / 100.0);
        }
        double fat = Math.max(5, Math.min(75, (w - ffm) / w * 100.0));
        ffm = w * (1 - fat / 100.0);
        bodyfat = round1(fat);
        double tbw = 0.73 * ffm;
        double boneKg = 0.05 * ffm;
        water = round1(tbw / w * 100.0);
        bone = round1(boneKg);
        muscle = round1((ffm - boneKg) / w * 100.0);
        double smm = resistance50 > 0 ? 0.401 * ht2 / resistance50 + 3.825 * sex - 0.071 * age + 5.102 : 0.5 * ffm;
        skeletalMuscle = round1(smm);
        bmr = Math.round(370 + 21.6 * ffm);
        double visceralShare = sex == 1 ? 0.15 : 0.065;
        subFat = round1(fat * (1 - visceralShare));
        visceralFat = (int) Math.max(1, Math.min(59, Math.round(w * fat / 100.0 * visceralShare / 0.25)));
        double ageAtBmr = sex == 1 ? (88.362 + 13.397 * w + 4.799 * h - bmr) / 5.677 : (447.593 + 9.247 * w + 3.098 * h - bmr) / 4.330;
        bodyAge = (int) Math.max(1, Math.round(ageAtBmr));
        protein = round1(Math.max(0, ffm - tbw - boneKg) / w * 100.0);
        bodyShape = calcBodyShape(bodyfat, bmi, sex);
    }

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

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public int getResistance50() { return resistance50; }
    public void setResistance50(int resistance50) { this.resistance50 = resistance50; }
    public int getResistance500() { return resistance500; }
    public void setResistance500(int resistance500) { this.resistance500 = resistance500; }
    public int getTrueResistance50() { return trueResistance50; }
    public void setTrueResistance50(int trueResistance50) { this.trueResistance50 = trueResistance50; }
    public int getTrueResistance500() { return trueResistance500; }
    public void setTrueResistance500(int trueResistance500) { this.trueResistance500 = trueResistance500; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public int getMethod() { return method; }
    public void setMethod(int method) { this.method = method; }
    public Date getMeasureTime() { return measureTime; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public boolean isHasMeasured() { return hasMeasured; }
    public void setHasMeasured(boolean hasMeasured) { this.hasMeasured = hasMeasured; }
    public int getResistanceState() { return resistanceState; }
    public void setResistanceState(int resistanceState) { this.resistanceState = resistanceState; }

    public double getBmi() { return bmi; }
    public double getBodyfat() { return bodyfat; }
    public double getWater() { return water; }
    public double getMuscle() { return muscle; }
    public double getSkeletalMuscle() { return skeletalMuscle; }
    public double getSubFat() { return subFat; }
    public int getVisceralFat() { return visceralFat; }
    public int getBodyAge() { return bodyAge; }
    public double getBone() { return bone; }
    public double getBmr() { return bmr; }
    public double getProtein() { return protein; }
    public int getBodyShape() { return bodyShape; }
}
