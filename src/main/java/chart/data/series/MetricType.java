/*
 * Lists the six body metrics a chart series can plot, each tied to a title string, a small logo
 * drawable and a unit suffix; ChartPoint.getValue maps each constant to its own field.
 */
package chart.data.series;

import cz.umax.uscale.R;

public enum MetricType {
    WEIGHT(R.string.weight, R.drawable.chart_logo_weight_small, ""),
    BMI(R.string.bmi, R.drawable.chart_logo_bmi_small, ""),
    BODYFAT(R.string.bodyfat, R.drawable.chart_logo_bodyfat_small, "%"),
    WATER(R.string.water, R.drawable.chart_logo_water_small, "%"),
    MUSCLE(R.string.muscle, R.drawable.chart_logo_muscle_small, "%"),
    BMR(R.string.bmr, R.drawable.chart_logo_bmr_small, "kcal");

    String unit;

    private MetricType(int titleId, int logoId, String unit) {
        this.unit = unit;
    }

    /**
     * Returns the suffix given in the constant's declaration, such as "%" for BODYFAT or "kcal"
     * for BMR.
     */
    public String getUnit() {
        return unit;
    }
}
