package app.report

import android.content.Context
import app.util4.WeightUnits

/** This value as text in [unit] (see WeightUnits.formatWeightForUnit). */
fun Float.formatWeightForUnit(unit: String, valueType: Int, context: Context): String =
        WeightUnits.formatWeightForUnit(this, unit, valueType, context)

/** A weight unit label turned into the current unit's label (see WeightUnits.normalizeUnit). */
fun String.normalizeUnit(context: Context): String = WeightUnits.normalizeUnit(this, context)
