package chart.data.series;

import java.util.Date;

// Represents a point in a chart series, containing date and various metric values
public class ChartPoint {
    public Date date;
    /**
     * Aggregated points for the containing month and year; either may be null.
     */
    public ChartPoint monthValue;
    public ChartPoint yearValue;
    public float weight;
    public float bmi;
    public float bodyFat;
    public float water;
    public float muscle;
    public float bmr;

    // Returns the date of the chart point
    public Date getDate() {
        return date;
    }

    // Returns the value of a specific metric type
    public float getValue(MetricType type) {
        switch (type) {
            case WEIGHT:
                return weight;
            case BMI:
                return bmi;
            case BODYFAT:
                return bodyFat;
            case WATER:
                return water;
            case MUSCLE:
                return muscle;
            case BMR:
                return bmr;
            // Every current constant has a case, so a constant added without one reads as 0.
            default:
                return 0f;
        }
    }

    // Returns the aggregated chart point for a given time range
    public ChartPoint getPeriodPoint(TimeRange range) {
        switch (range) {
            case MONTH:
                return monthValue;
            case YEAR:
                return yearValue;
            // WEEK has no aggregated point, so callers get null for it.
            default:
                return null;
        }
    }
}
