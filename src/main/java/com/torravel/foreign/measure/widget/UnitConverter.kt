/*
 * Reads the height unit from SystemConfigHelper and defaults to "inch". convertToDisplayUnit
 * passes the value through WeightConverter.rawToKg only for "inch", then hands the result to
 * WeightConverter.roundToTenth.
 */
package com.torravel.foreign.measure.widget

import app.systemconfig.SystemConfigHelper
import app.units.weight.WeightConverter

object UnitConverter {
    fun getUnitName(): String {
        val v= SystemConfigHelper.getString("unit_height","inch")
        return v
    }
    fun convertToDisplayUnit(value: Float): Float {
        val unit= SystemConfigHelper.getString("unit_height","inch")
        return if(unit=="inch"){
            val cm= WeightConverter.rawToKg(value).toDouble()
            WeightConverter.roundToTenth(cm)
        }else{
            WeightConverter.roundToTenth(value.toDouble())
        }
    }
}
