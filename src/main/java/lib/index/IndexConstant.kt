/*
 * Fifteen chart metrics numbered 0 to 14, with four parallel arrays whose entry at position n
 * belongs to metric n. typeArray lists the numbers themselves, nameArray holds their string
 * resources, iconArray their picker icons, and reportMetricIds their ids for unit conversion and
 * formatting. The arrays must keep the same order and length, because a reader looks them up by
 * metric number.
 */
package lib.index

import app.report.metrics.ReportMetricIds
import cz.umax.uscale.R

/**
 * The metrics the trend chart can show, numbered as WeightChartFragment.getValueByType reads them;
 * nameArray and iconArray are indexed by that number.
 */
object IndexConstant {
    /**
     * The numbers run from 0 with no gaps, so each one is also an index into the arrays below.
     * Inserting a metric in the middle shifts every later entry in all four arrays.
     */
    const val weight = 0
    const val bmi = 1
    const val bodyFat = 2
    const val subcutaneousFat = 3
    const val visceralFat = 4
    const val bodyWater = 5
    const val skeletalMuscle = 6
    const val boneMass = 7
    const val bmr = 8
    const val protein = 9
    /**
     * This is separate from skeletalMuscle. It pairs with R.string.muscle and
     * ReportMetricIds.muscle, while skeletalMuscle pairs with R.string.sinew.
     */
    const val muscleMass = 10
    /**
     * This pairs with R.string.fatFreeWeight and ReportMetricIds.fatFreeMass.
     */
    const val leanBodyMass = 11
    const val bodyAge = 12
    const val heartRate = 13
    const val bodyScore = 14

    /**
     * The metrics are listed in number order, so typeArray[n] == n.
     */
    val typeArray = arrayOf(weight, bmi, bodyFat, subcutaneousFat, visceralFat, bodyWater, skeletalMuscle, boneMass,
        bmr, protein, muscleMass, leanBodyMass, bodyAge, heartRate, bodyScore)

    /**
     * These are string resource ids, in number order.
     */
    val nameArray = arrayOf(R.string.weight, R.string.bmi, R.string.bodyfat, R.string.subfat, R.string.visfat, R.string.water,
        R.string.sinew, R.string.bone, R.string.bmr, R.string.protein, R.string.muscle, R.string.fatFreeWeight,
        R.string.bodyage, R.string.heartRate, R.string.chart_body_score)

    /**
     * These are drawable resource ids, in number order.
     */
    val iconArray = arrayOf(R.drawable.chart_index_weight, R.drawable.chart_index_bmi, R.drawable.chart_index_bodyfat,
        R.drawable.chart_index_subfat, R.drawable.chart_index_visfat, R.drawable.chart_index_water,
        R.drawable.chart_index_skeletal_muscle, R.drawable.chart_index_bone, R.drawable.chart_index_bmr,
        R.drawable.chart_index_protein, R.drawable.chart_index_muscle, R.drawable.chart_index_lean_mass,
        R.drawable.chart_index_bodyage, R.drawable.chart_index_heart_rate, R.drawable.chart_index_body_score)

    /**
     * Each metric's id in ReportMetricIds, which the chart's marker, value formatter and
     * WeightUnits.convertForMetric read; -1 where ReportMetricIds has none (the body score).
     */
    val reportMetricIds = arrayOf(ReportMetricIds.weight, ReportMetricIds.bmi, ReportMetricIds.bodyFat,
        ReportMetricIds.subcutaneousFat, ReportMetricIds.visceralFat, ReportMetricIds.water, ReportMetricIds.skeletalMuscle,
        ReportMetricIds.bone, ReportMetricIds.bmr, ReportMetricIds.protein, ReportMetricIds.muscle, ReportMetricIds.fatFreeMass,
        ReportMetricIds.bodyAge, ReportMetricIds.heartRate, -1)
}
