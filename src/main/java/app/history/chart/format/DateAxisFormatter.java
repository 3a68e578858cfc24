package app.history.chart.format;

import android.content.Context;

import app.util.date.DateUtils;

import b.c.a.a.c.a_2;
import b.c.a.a.d.d_2;

import cz.umax.uscale.R;

import java.util.Date;

/**
 * 坐标轴日期文本格式化
 */
public class DateAxisFormatter implements d_2 {
    private Context context;
    private Date[] dates;

    /**
     * chart and nPoints are accepted but not kept.
     */
    public DateAxisFormatter(Context context, com.github.mikephil.charting.charts.a_2<?> chart, int nPoints) {
        this.context = context;
    }

    public void setDates(Date[] dates) {
        this.dates = dates;
    }

    /**
     * value is truncated to an index into dates, so 3.7 labels dates[3]. Before setDates, or at or
     * past the end, the label is empty.
     */
    @Override
    public String a(float value, a_2 axis) {
        if(dates == null || value>=dates.length) {
            return "";
        }
        return DateUtils.format(dates[(int) value], context.getResources().getString(R.string.date_format_month_day));
    }
}
