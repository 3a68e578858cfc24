/*
 * Holds one comparison between a current and an earlier measurement: both weights, the weight,
 * body-fat and BMI differences, the earlier record and date, and two flags.
 */
package com.torravel.foreign.measure.bean

import app.data.LastMeasureData
import java.util.Date

data class CompareResultData(
        var hasLastMd: Boolean = false,
        var lastData: LastMeasureData? = null,
        var lastDate: Date? = null,
        var weightDif: Float = 0f,
        var thisWeight: Float = 0f,
        var lastWeight: Float = 0f,
        var bodyFatDif: Float = 0f,
        var bmiDif: Float = 0f,
        var isShowBodyFat: Boolean = true)
