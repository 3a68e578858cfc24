package chart.axis;

import android.content.Context;

import app.util.date.DateUtils;

import chart.data.series.TimeRange;

import cz.umax.uscale.R;

import java.util.Date;

// Utility functions for handling chart dates and time ranges
public class ChartDates {

    // Computes the end date for a chart period given a start date and time range
    public static Date getPeriodEnd(Date startDate, TimeRange range) {
        // A WEEK period spans six calendar days, start plus five. This matches the six-day step in
        // shiftByPeriods, so the 1st to the 6th is followed by a period starting on the 7th.
        Date endDate = null;
        switch (range) {
            case WEEK:
                endDate = DateUtils.addDays(startDate, 5);
                break;
            case MONTH:
                // A month period ends the day before the same day of the next month, so starting
                // on the 15th gives an end on the 14th of the following month.
                endDate = DateUtils.addDays(DateUtils.addMonths(startDate, 1), -1);
                break;
            case YEAR:
                endDate = DateUtils.addDays(DateUtils.addYears(startDate, 1), -1);
                break;
        }
        return endDate;
    }

    // Returns a label string for the given date and time range, or null for a week
    public static String getAxisLabel(Context context, Date date, TimeRange range) {
        String label = null;
        switch (range) {
            case MONTH:
                label = DateUtils.format(date, "yyyy-MM");
                break;
            case YEAR:
                // The year label is the four-digit year followed by the localized year string,
                // with no separator added.
                label = DateUtils.format(date, "yyyy") + context.getResources().getString(R.string.ChartViewController_year);
                break;
        }
        return label;
    }

    // Shifts a date by a given number of periods according to the time range
    public static Date shiftByPeriods(Date date, TimeRange range, int periods) {
        Date shiftedDate = null;
        switch (range) {
            case WEEK:
                shiftedDate = DateUtils.addDays(date, periods * 6);
                break;
            case MONTH:
                shiftedDate = DateUtils.addMonths(date, periods);
                break;
            case YEAR:
                shiftedDate = DateUtils.addYears(date, periods);
                break;
        }
        return shiftedDate;
    }

    // Counts the number of periods between two dates based on the time range
    public static int countPeriods(Date startDate, Date endDate, TimeRange range) {
        int periods = 0;
        switch (range) {
            case WEEK:
                // WEEK counts single days between the dates, not six-day periods.
                periods = DateUtils.daysBetween(startDate, endDate);
                break;
            case MONTH:
                periods = DateUtils.monthsBetween(startDate, endDate) * 6;
                // getDate() is the day of the month, 1 to 31, in the default time zone.
                int day = endDate.getDate();
                // Each month is split into six slots to match the factor of 6. Days 1 to 30 map
                // through (day - 1) / 5 to 0 to 5, so day 6 gives 1 and day 30 gives 5. Day 31
                // uses (day - 2) / 5 so it also gives 5 instead of spilling into a seventh slot.
                periods += (day < 31) ? (day - 1) / 5 : (day - 2) / 5;
                break;
            case YEAR:
                // YEAR counts two-month steps with truncation, so 7 months gives 3.
                periods = DateUtils.monthsBetween(startDate, endDate) / 2;
                break;
        }
        return periods;
    }
}
