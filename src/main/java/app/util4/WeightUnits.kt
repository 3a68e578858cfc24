/*
 * Turns stored raw weights into numbers and text for the user's chosen weight unit, which is read
 * from system config on each call. The unit type is 1 for kg, 2 for lb (also the default when
 * unset) and 3 for st. The is...Unit checks drive most formatters' when blocks, so branch order
 * decides how unknown codes are shown. Japanese locales show kg values whose two-decimal text
 * starts with 0 with one decimal. Some methods match units against localized label strings rather
 * than the type code.
 */
package app.util4

import android.content.Context

import app.systemconfig.SystemConfigHelper
import app.units.weight.WeightConverter
import app.report.metrics.ReportMetricIds
import app.debug.log.Logger

import com.torravel.foreign.base.ext.isJapaneseLocale

import cz.umax.uscale.R

object WeightUnits {
    @JvmStatic
    fun getWeightUnitType() : Int {
        // With nothing stored this yields 2, so isLbUnit is true until the user picks another
        // unit.
        return SystemConfigHelper.getInt("unit_weight", 2)
    }

    fun getHeightUnit() : String {
        // Height unit text, "cm" when unset; isInchUnit needs exactly "inch", so any other stored
        // value counts as not inch.
        return SystemConfigHelper.getString("unit_height", "cm", 0L)
    }

    @JvmStatic
    fun isInchUnit() : Boolean {
        return getHeightUnit() == "inch"
    }

    @JvmStatic
    fun isKgUnit() : Boolean {
        return getWeightUnitType() == 1
    }

    @JvmStatic
    fun isLbUnit() : Boolean {
        return getWeightUnitType() == 2
    }

    @JvmStatic
    fun isStUnit() : Boolean {
        return getWeightUnitType() == 3
    }
    
    @JvmStatic
    fun convertWeight(context: Context,v : Float) : Float{
        // Lb and st are tested before the locale, so the Japanese rule only applies to type 1 or
        // an unknown code, and both of those are rounded as kg.
        return when {
            isLbUnit() -> {
                WeightConverter.rawToPounds(v)
            }
            isStUnit() -> {
                WeightConverter.rawToStone(v)
            }
            context.isJapaneseLocale() -> {
                val currentWeightUnit = WeightConverter.roundFloat(v,2)
                // Text starting with 0 means the value is below one; 0.456 rounded to two places
                // is 0.46, so it is rounded to one decimal instead.
                if (currentWeightUnit.toString().startsWith("0")) {
                    WeightConverter.roundFloat(v,1)
                } else {
                    WeightConverter.roundFloat(v,2)
                }
            }
            else -> WeightConverter.roundFloat(v,2) 
        }
    }

    @JvmStatic
    fun formatWeight(context: Context, raw: Float): String {
        return when {

            // Lb is checked first; type 3 and any unknown code fall through to the stone-pound
            // text in else.
            isLbUnit() -> {
                WeightConverter.formatOneDecimal(raw)
            }

            isKgUnit() -> {
                if(context.isJapaneseLocale()){
                    val kgText = WeightConverter.roundToTwoDecimals(raw.toDouble()).toString()
                    if (kgText.startsWith("0")) {
                        WeightConverter.roundFloatToTenth(raw).toString()
                    } else {
                        kgText
                    }
                } else {
                    WeightConverter.roundToTwoDecimals(raw.toDouble()).toString()
                }
            }

            else -> {

                WeightConverter.formatRawAsStonePounds(raw)
            }
        }
    }

    @JvmStatic
    fun formatStonePounds(st: Float): String {
        //因为st传过来的值是3.4 比如 不能直接把小数点后的弄出来 需要算出来再给
        Logger.logDebug("he", "传过来的值:${st.toString()}")
        // Rounding st times 14 to whole pounds first keeps the carry right: 3.5 gives 49, split
        // into 49 / 14 = 3 stone and 49 % 14 = 7 pounds, so "3st7lb"; 3.99 gives 56, so "4st0lb"
        // rather than 3 stone 14 pounds.
        val stInt = Math.round(st * 14) / 14 // 整数部分
        val lbInt = Math.round(st * 14) % 14 // 小数部分换算成磅
        return "${stInt}st${lbInt}lb"
    }

    @JvmStatic
    fun getWeightUnitName() : String {
        // Type 3 and any unrecognised code both end up as "st", and getWeightUnitLabel follows the
        // same rule.
        return when {
            isKgUnit() -> {
                "kg"
            }

            isLbUnit() -> {
                "lb"
            }

            else -> {
                "st"
            }
        }
    }

    @JvmStatic
    fun getWeightUnitLabel(context: Context) : String {
        return when {
            isKgUnit() -> {
                context.getString(R.string.system_weight_kg)
            }

            isLbUnit() -> {
                context.getString(R.string.system_weight_lb)
            }

            else -> {
                context.getString(R.string.system_weight_st)
            }
        }
    }

    @JvmStatic
    fun formatWeightText(raw: Float, context: Context): String? {

        // Kg and lb text get the localized unit label appended; the stone branch returns the
        // converter's stone-pound text with nothing added.
        return when {
            isKgUnit() -> {
                val tempText = WeightConverter.roundToTwoDecimals(raw.toDouble())
                if (context.isJapaneseLocale() && tempText.toString().startsWith("0")) {
                    // A Japanese-locale value below one switches to one decimal, so 0.456 shows as
                    // about 0.5 plus the kg label.
                    WeightConverter.roundToTenth(raw.toDouble()).toString() + getWeightUnitLabel(context)
                } else {
                    WeightConverter.roundToTwoDecimals(raw.toDouble()).toString() + getWeightUnitLabel(context)
                }
            }

            isLbUnit() -> {
                val value = WeightConverter.rawToPounds(raw).toString()
                value + getWeightUnitLabel(context)
            }

            else -> {
                WeightConverter.formatRawAsStonePounds(raw)
            }
        }
    }

    @JvmStatic
    fun formatWeightValue(context: Context, raw: Float): String{
        // Unknown codes are formatted as kg here, whereas formatWeight gives them stone-pound
        // text.
        return when {
            isLbUnit() -> {
                WeightConverter.rawToPounds(raw).toString()
            }
            isStUnit() -> {
               WeightConverter.formatRawAsStonePounds(raw)
            }
            else -> {
                val kgText = WeightConverter.roundFloat(raw,2)
                if (context.isJapaneseLocale() && kgText.toString().startsWith("0")) {
                    WeightConverter.roundFloat(raw,1).toString()
                } else {
                    kgText.toString()
                }
            }
        }
    }

    @JvmStatic
    fun getWeightUnitLabelByType(currentWeightUnitType : Int,context: Context) : String {
        return when {
            currentWeightUnitType == 1 -> { context.getString(R.string.system_weight_kg)}
            currentWeightUnitType == 2 -> { context.getString(R.string.system_weight_lb)}
            currentWeightUnitType == 3 -> { context.getString(R.string.system_weight_st)}
            else -> {  context.getString(R.string.system_weight_kg)}
        }
    }

    @JvmStatic
    fun getUnitLabel(valueType: Int,context: Context): String {
        // unit label shown for each value type
        val map = HashMap<Int, String>()
        // The map is rebuilt on every call, and each weight entry reads the unit preference again.
        map[0] = ""
        map[1] = getWeightUnitLabel(context)
        map[2] = getWeightUnitLabel(context)
        map[3] = ""
        map[4] = "%"
        map[5] = "%"
        map[6] = ""
        map[7] = "%"
        map[8] = "%"
        map[9] = getWeightUnitLabel(context)
        map[10] = getWeightUnitLabel(context)
        map[11] = "%"
        map[12] = "kcal"
        map[13] = ""
        map[14] = ""
        map[15] = "bpm"
        map[16] = "L/Min/M\u00b2"
        // Key 17 is not set, so it and any other missing key take the empty-string return below.
        map[18] = getHeightUnit()
        if (map[valueType] == null) {
            return ""
        }
        return map[valueType]!!
    }

    @JvmStatic
    fun getStonePoundsValue(context: Context, weightValue: Float): Float {
        // Works in pounds throughout. Below 14 lb, or on an exact stone boundary, the whole value
        // is rounded to a tenth; otherwise only the pound remainder is rounded, so the stone count
        // cannot change. For 30.26 lb the result is 2 * 14 = 28 plus 2.26 rounded to a tenth.
        val lbWeight = WeightConverter.rawToPounds(weightValue)
        return if (lbWeight < 14 || lbWeight % 14 == 0f) {
            WeightConverter.roundFloatToTenth(lbWeight)
        } else {
            val stonePart = (lbWeight / 14).toInt()
            val poundsPart = lbWeight % 14
            stonePart * 14 + WeightConverter.roundFloatToTenth(poundsPart)
        }
    }

    @JvmStatic
    fun normalizeUnit(unit: String, context: Context): String {
        // Any of the three localized weight labels is replaced by the current preference's label,
        // so a kg label becomes the lb label when lb is chosen; the number is not converted, and
        // other strings such as "%" come back unchanged.
        val all = setOf(
            context.getString(R.string.system_weight_kg),
            context.getString(R.string.system_weight_lb),
            context.getString(R.string.system_weight_st)
        )
        return if (unit in all) getWeightUnitLabel(context) else unit
    }

    @JvmStatic
    fun convertForMetric(
        context: Context,
        accessor: Int,
        data: Float
    ): Float {
        return when {
            // Only these four mass metrics are converted; every other metric id returns data
            // unchanged.
            accessor == ReportMetricIds.weight
                    || accessor == ReportMetricIds.bone
                    || accessor == ReportMetricIds.fatFreeMass
                    || accessor == ReportMetricIds.skeletalMuscle -> {
                when {
                    // Kg keeps two decimals, or one for Japanese values below one; lb and every
                    // other type, stone included, return the rawToPounds value.
                    isKgUnit() -> {
                        val weight = WeightConverter.roundToTwoDecimals(data.toDouble())
                        if (context.isJapaneseLocale() && weight.toString().startsWith("0")) {
                            (WeightConverter.roundFloatToTenth(data))
                        } else {
                            (WeightConverter.roundToTwoDecimals(data.toDouble()))
                        }
                    }
                    isLbUnit() -> WeightConverter.rawToPounds(data)
                    else -> {
                        //stone
                        WeightConverter.rawToPounds(data)
                    }
                }
            }
            else -> data
        }
    }

    @JvmStatic
    fun formatWeightWithUnit(
        value: Float,
        unit: String,
        valueType: Int,
        context: Context
    ): String {
        // The unit is compared with localized label strings, so it must exactly equal one of them
        // to match a branch; only lb changes the number.
        val converted = when (unit) {
            context.getString(R.string.system_weight_kg) -> value
            context.getString(R.string.system_weight_lb) -> WeightConverter.rawToPounds(value)
            context.getString(R.string.system_weight_st) -> value
            else -> value
        }
        // Value types 1, 2, 9 and 10 get two decimals in kg; all others get one.
        val isDecimal = valueType == 2 ||
                valueType == 9 ||
                valueType == 1 ||
                valueType == 10

        return when (unit) {
            context.getString(R.string.system_weight_kg) -> {
                if (isDecimal) {
                    val text = WeightConverter.formatTwoDecimal(value)
                    if (context.isJapaneseLocale() && text.startsWith("0")) {
                        "${WeightConverter.roundFloatToTenth(value)}$unit"
                    } else "$text$unit"
                } else {
                    "${WeightConverter.formatOneDecimal(value)}$unit"
                }
            }
            context.getString(R.string.system_weight_lb) -> {
                val lbValue = converted
                "${WeightConverter.formatOneDecimal(lbValue)}$unit"
            }
            // Stone text comes from the raw value and carries no unit suffix, unlike the other
            // branches.
            context.getString(R.string.system_weight_st) -> {
                WeightConverter.formatRawAsStonePounds(value)
            }
            else -> "${WeightConverter.formatOneDecimal(value)}$unit"
        }
    }

    @JvmStatic
    fun formatWeightForUnit(
        value: Float,
        unit: String,
        valueType: Int,
        context: Context
    ): String {
        // Mirrors formatWeightWithUnit but returns only the number, with no unit appended.
        val converted = when (unit) {
            context.getString(R.string.system_weight_kg) -> value
            context.getString(R.string.system_weight_lb) -> WeightConverter.rawToPounds(value)
            context.getString(R.string.system_weight_st) -> value
            else -> value
        }
        val isDecimal = valueType == 2 ||
                valueType == 9 ||
                valueType == 10 ||
                valueType == 1

        return when (unit) {
            context.getString(R.string.system_weight_kg) -> {
                if (isDecimal) {
                    // Japanese kg text whose two-decimal form starts with 0 is redone with one
                    // decimal.
                    if (context.isJapaneseLocale()) {
                        val text = WeightConverter.formatDecimals(value.toDouble(), 2)
                        if (text.toString().startsWith("0")) {
                            WeightConverter.formatDecimals(value.toDouble(), 1)
                        } else {
                            WeightConverter.formatDecimals(value.toDouble(), 2)
                        }
                    } else {
                        "${WeightConverter.formatDecimals(value.toDouble(), 2)}"
                    }
                } else {
                    "${WeightConverter.formatOneDecimal(value)}"
                }
            }
            context.getString(R.string.system_weight_lb) -> {
                WeightConverter.formatOneDecimal(converted)
            }
            context.getString(R.string.system_weight_st) -> {
                WeightConverter.formatRawAsStonePounds(value)
            }
            else -> "${WeightConverter.formatOneDecimal(value)}"
        }
    }
}
