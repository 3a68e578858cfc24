/*
 * Names the three chart periods, each paired with a title string and a color resource; ChartDates
 * switches on them.
 */
package chart.data.series;

import cz.umax.uscale.R;

public enum TimeRange {
    WEEK(R.string.ChartViewController_week, R.color.service_chart_week),
    MONTH(R.string.ChartViewController_month, R.color.service_chart_month),
    YEAR(R.string.ChartViewController_year, R.color.service_chart_year);

    private TimeRange(int titleId, int colorId) {}
}
