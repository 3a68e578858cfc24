/*
 * Holds one report item's measured value, its level, the index of the standard level, the level
 * boundaries and display settings, and derives status and text from them. isAtStandard feeds
 * isLevelAboveStand, and both choose which boundary resolvedDistance measures against, unless a
 * flag set by the override or fixedValue setter bypasses the computation. formatValue reads the
 * global unit state in WeightUnits on each call, so the same item can format differently after a
 * unit change.
 */
package app.report.item2

import android.content.Context
import app.units.weight.WeightConverter
import app.util4.WeightUnits
import kotlin.math.abs
import kotlin.math.max

/**
 * fixedValue and override live in the body, so copy(), equals() and hashCode() ignore them.
 */
data class ReportItemData(
    var type: Int = 0,
    var level: Int = 0,
    var standIndex: Int = 0,
    var textInfo: String? = null,
    var levelNames: Array<String>? = null,
    var boundaries: FloatArray? = null,
    var name: String? = null,
    var isValid: Boolean = true,
    var unit: String = "",
    var value: Float = 0f,
    var valueType: Int = 0,
    var logoResId: Int = 0,
    var barResId: Int = 0,
    var pointerResId: Int = 0,
    var pointerColor: Int = 0,
    var colors: IntArray? = null,
    var showMark: Boolean = false,
    var isExtend: Boolean = false,
    var isExpanded: Boolean = false,
    var score: Float = 0f,
    var isWeightScaleData: Boolean = false,
    var pregnantFlag: Int = 0
) {
    /**
     * level and standIndex are compared as plain indices, so level 1 with standIndex 1 is at
     * standard.
     */
    val isAtStandard: Boolean get() = if (hasOverride) override else level == standIndex

    // Distance from the value to the nearest boundary of the standard range; 0 without boundaries
    private val boundaryDistance: Float
        get() = if (isAtStandard) 0f else {
            // Above the standard range the upper edge is boundaries[standIndex]; below it,
            // boundaries[standIndex - 1], clamped to 0. With boundaries [18.5, 24, 28] and
            // standIndex 1, level 2 at 26 gives |24 - 26| = 2, and level 0 at 17 gives |18.5 - 17|
            // = 1.5.
            if (isLevelAboveStand) {
                boundaries?.let { abs(it[standIndex] - value) } ?: 0f
            } else {
                boundaries?.let { abs(it[max(0, standIndex - 1)] - value) } ?: 0f
            }
        }

    /**
     * An override of true makes this false even when level is above standIndex.
     */
    val isLevelAboveStand: Boolean get() = !isAtStandard && level > standIndex
    val isType18: Boolean get() = type == 18

    // Once set, takes precedence over the computed boundary distance
    private var hasFixedValue: Boolean = false
    var fixedValue: Float = 0f
        set(value) { field = value; hasFixedValue = true }

    // Once set, takes precedence over the level == standIndex check
    private var hasOverride: Boolean = false
    var override: Boolean = false
        set(value) { field = value; hasOverride = true }

    val resolvedDistance: Float
        get() = if (hasFixedValue) fixedValue else boundaryDistance

    /**
     * level must be a valid index into levelNames; an invalid item or missing names yields an
     * empty string.
     */
    val levelName: String get() {
        if (!isValid || levelNames.isNullOrEmpty()) return ""
        return levelNames!![level]
    }

    /**
     * Type 14 always gets two decimals, and so do types 2, 9 and 10 in kg; in other units those
     * three use formatWeightForUnit, which gets no appended unit for stone.
     */
    fun formatValue(f: Float, ctx: Context): String {
        if ((type == 2 || type == 10 || type == 9) && WeightUnits.isKgUnit()) {
            return WeightConverter.formatTwoDecimal(f) + unit
        }
        if (type == 14) return WeightConverter.formatTwoDecimal(f) + unit
        if (!WeightUnits.isKgUnit()) {
            return when (type) {
                2, 10, 9 -> {
                    if (WeightUnits.isStUnit()) {
                        WeightUnits.formatWeightForUnit(f, unit, type, ctx)
                    } else {
                        WeightUnits.formatWeightForUnit(f, unit, type, ctx) + unit
                    }
                }
                else -> {
                    // valueType 1 truncates through toInt, so 72.9 shows as 72 before the unit.
                    if (valueType == 1) {
                        f.toInt().toString() + unit
                    } else {
                        WeightConverter.roundFloatToTenth(f).toString() + unit
                    }
                }
            }
        }
        // Kg path for types other than 2, 9, 10 and 14, with the same integer or tenth rule.
        if (valueType == 1) {
            return f.toInt().toString() + unit
        }
        return WeightConverter.roundFloatToTenth(f).toString() + unit
    }
}
