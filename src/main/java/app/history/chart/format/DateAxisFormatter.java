/*
 * Turns chart x-axis positions into month-day labels by using each position as an index into the
 * date array given through setDates. Positions with no matching date get an empty label.
 */
package app.history.chart.format;

import android.content.Context;

import app.util.date.DateUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import cz.umax.uscale.R;

import java.util.Date;

/**
 * 坐标轴日期文本格式化
 */
public class DateAxisFormatter implements IAxisValueFormatter {
    private Context context;
    private Date[] dates;

    public DateAxisFormatter(Context context, com.github.mikephil.charting.charts.BarLineChartBase<?> chart, int nPoints) {
        this.context = context;
    }

    public void setDates(Date[] dates) {
        this.dates = dates;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // Before setDates has run, or for a position at or past the end of the array, the label is
        // empty and the array is not indexed.
        if(dates == null || value>=dates.length) {
            return "";
        }
        // The float position is truncated to an int index, so 2.7 is labelled with dates[2]. The
        // pattern comes from a string resource, not a fixed string.
        return DateUtils.format(dates[(int) value], context.getResources().getString(R.string.date_format_month_day));
    }
}
