/*
 * Gathers rounding, text formatting and weight-unit conversion behind @JvmStatic functions, so
 * Java can call them as static methods. All but getPrecisionShow and cmToInch pass the work to
 * WeightConverter. getPrecisionShow builds a BigDecimal from the value's decimal string, so 2.675
 * to 2 digits gives "2.68". NaN and infinity, which BigDecimal cannot parse, give "0".
 */
package app.scale.main.common.utils.number

import app.units.weight.WeightConverter
import java.math.BigDecimal
import java.math.RoundingMode

/** Number rounding and kg/lb/st text for the charts and reports; the unit math is WeightConverter's. */
object NumberUtils {
    /** One decimal, rounded half up. */
    @JvmStatic fun format(value: Float): String = WeightConverter.formatOneDecimal(value)
    /** Two decimals, rounded half up. */
    @JvmStatic fun format2(value: Float): String = WeightConverter.formatTwoDecimal(value)

    /** [value] with exactly [digits] decimals, rounded half up. */
    @JvmStatic fun getPrecisionShow(value: Double, digits: Int): String =
        if (value.isNaN() || value.isInfinite()) "0"
        else BigDecimal(value.toString()).setScale(digits, RoundingMode.HALF_UP).toPlainString()

    @JvmStatic fun formatDecimals(value: Double, maxDecimals: Int): String = WeightConverter.formatDecimals(value, maxDecimals)

    /**
     * roundOne and the Float form of roundToTenth reach the tenth through different
     * WeightConverter calls.
     */
    @JvmStatic fun roundOne(value: Float): Float = WeightConverter.roundFloatToTenth(value)
    @JvmStatic fun roundToTenth(value: Double): Float = WeightConverter.roundToTenth(value)
    /**
     * The float is widened to double first, which is exact.
     */
    @JvmStatic fun roundToTenth(value: Float): Float = WeightConverter.roundToTenth(value.toDouble())
    @JvmStatic fun roundToTwoDecimals(value: Double): Float = WeightConverter.roundToTwoDecimals(value)
    @JvmStatic fun roundToTwoDecimals(value: Float): Float = WeightConverter.roundToTwoDecimals(value.toDouble())
    @JvmStatic fun roundToInt(value: Double): Int = WeightConverter.roundToInt(value)
    @JvmStatic fun roundUp(value: Double): Int = WeightConverter.roundUp(value)
    @JvmStatic fun roundDown(value: Double): Int = WeightConverter.roundDown(value)

    /**
     * kgToLb below does the same conversion under a second name.
     */
    @JvmStatic fun kgToPounds(kg: Float): Float = WeightConverter.kgToPounds(kg)
    @JvmStatic fun kgToLb(kg: Float): Float = WeightConverter.kgToPounds(kg)
    @JvmStatic fun lbToStone(lb: Float): Float = WeightConverter.poundsToStone(lb)
    /** Kilograms as stones with one decimal. */
    @JvmStatic fun kgToSt(kg: Float): String = WeightConverter.roundFloatToTenth(lbToStone(kgToLb(kg))).toString()
    /** Pounds as "Nst M lb" text. */
    @JvmStatic fun lbToStLb(lb: Float): String = WeightConverter.formatStonePounds(lb)
    /**
     * Gives the same result as lbToStLb.
     */
    @JvmStatic fun formatStLb(lb: Float): String = WeightConverter.formatStonePounds(lb)
    @JvmStatic fun formatKgAsStonePounds(kg: Float): String = WeightConverter.formatKgAsStonePounds(kg)
    /**
     * Gives the same result as formatKgAsStonePounds.
     */
    @JvmStatic fun formatStLbWeight(kg: Float): String = WeightConverter.formatKgAsStonePounds(kg)

    /**
     * Uses 2.54 cm to the inch with no rounding: 180 cm gives about 70.87.
     */
    @JvmStatic fun cmToInch(cm: Float): Float = cm / 2.54f
}
