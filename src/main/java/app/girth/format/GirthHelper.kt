/*
 * Formats girth data for display: it builds two-size spanned labels, the chart index items for
 * each girth, and values converted according to the app's inch setting. getGirthValue compares
 * each measurement's stored unit flag with WeightUnits.isInchUnit() and calls WeightConverter only
 * when the two differ. buildGirthItems reads labels and icons from ZalreTecConfig with the same
 * integer keys that it assigns to the items.
 */
package app.girth.format

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.zalretec.ZalreTecConfig
import app.units.weight.WeightConverter
import app.util4.WeightUnits
import chart.data.series.ChartIndexItem
import com.torravel.foreign.girth.model.OnGirthModel

/**
 * 围度格式化工具
 */
object GirthHelper {

    /**
     * The first src.length characters use srcSize and the rest use unitSize, both in dip because
     * the second argument is true. For example, src "36.5" with unit "cm" gives 0..4 at srcSize
     * and 4..6 at unitSize.
     */
    fun buildUnitLabel(src: String, unit: String, srcSize: Int, unitSize: Int): SpannableStringBuilder {
        val tmp = StringBuilder(src).append(unit)
        return SpannableStringBuilder(tmp).apply {
            setSpan(AbsoluteSizeSpan(srcSize, true), 0, src.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(AbsoluteSizeSpan(unitSize, true), src.length, tmp.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    /**
     * Only unitType 0 returns the value unchanged; every other unitType, not just 1, goes through
     * rawToKg.
     */
    fun toDisplayValue(value: Float, unitType: Int): Float {
        return if (unitType == 0) value else WeightConverter.rawToKg(value)
    }

    /**
     * Builds eleven items keyed 1 to 11, each label and icon looked up by that key. Keys 3/4, 7/8
     * and 9/10 are left/right pairs and get "L-" and "R-" prefixes. A null lookup for any of these
     * keys throws NullPointerException at !!.
     */
    fun buildGirthItems(context: Context): ArrayList<ChartIndexItem> {
        val items = ArrayList<ChartIndexItem>()
        val labels = ZalreTecConfig.circumferenceLabels
        val icons = ZalreTecConfig.reportIcons
        items.add(ChartIndexItem(context.getString(labels[1]!!), icons[1]!!, 1))
        items.add(ChartIndexItem(context.getString(labels[2]!!), icons[2]!!, 2))
        items.add(ChartIndexItem("L-" + context.getString(labels[3]!!), icons[3]!!, 3))
        items.add(ChartIndexItem("R-" + context.getString(labels[4]!!), icons[4]!!, 4))
        items.add(ChartIndexItem(context.getString(labels[5]!!), icons[5]!!, 5))
        items.add(ChartIndexItem(context.getString(labels[6]!!), icons[6]!!, 6))
        items.add(ChartIndexItem("L-" + context.getString(labels[7]!!), icons[7]!!, 7))
        items.add(ChartIndexItem("R-" + context.getString(labels[8]!!), icons[8]!!, 8))
        items.add(ChartIndexItem("L-" + context.getString(labels[9]!!), icons[9]!!, 9))
        items.add(ChartIndexItem("R-" + context.getString(labels[10]!!), icons[10]!!, 10))
        items.add(ChartIndexItem(context.getString(labels[11]!!), icons[11]!!, 11))
        return items
    }

    /**
     * For types 0 to 10 the branch works like this: with the inch setting on, unit flag 1 returns
     * the stored value and any other flag goes through rawToKg. With the setting off, flag 1 goes
     * through kgToRaw and any other flag returns the value as is. For example, inch on with
     * neckUnit 0 gives rawToKg(neckValue).
     */
    fun getGirthValue(type: Int, model: OnGirthModel): Float {
        val inch = WeightUnits.isInchUnit()
        return when (type) {
            0 -> if (inch) (if (model.neckUnit == 1) model.neckValue else WeightConverter.rawToKg(model.neckValue)) else if (model.neckUnit == 1) WeightConverter.kgToRaw(model.neckValue) else model.neckValue
            1 -> if (inch) (if (model.shoulderUnit == 1) model.shoulderValue else WeightConverter.rawToKg(model.shoulderValue)) else if (model.shoulderUnit == 1) WeightConverter.kgToRaw(model.shoulderValue) else model.shoulderValue
            2 -> if (inch) (if (model.chestUnit == 1) model.chestValue else WeightConverter.rawToKg(model.chestValue)) else if (model.chestUnit == 1) WeightConverter.kgToRaw(model.chestValue) else model.chestValue
            3 -> if (inch) (if (model.leftArmUnit == 1) model.leftArmValue else WeightConverter.rawToKg(model.leftArmValue)) else if (model.leftArmUnit == 1) WeightConverter.kgToRaw(model.leftArmValue) else model.leftArmValue
            4 -> if (inch) (if (model.rightArmUnit == 1) model.rightArmValue else WeightConverter.rawToKg(model.rightArmValue)) else if (model.rightArmUnit == 1) WeightConverter.kgToRaw(model.rightArmValue) else model.rightArmValue
            5 -> if (inch) (if (model.waistUnit == 1) model.waistValue else WeightConverter.rawToKg(model.waistValue)) else if (model.waistUnit == 1) WeightConverter.kgToRaw(model.waistValue) else model.waistValue
            6 -> if (inch) (if (model.hipUnit == 1) model.hipValue else WeightConverter.rawToKg(model.hipValue)) else if (model.hipUnit == 1) WeightConverter.kgToRaw(model.hipValue) else model.hipValue
            7 -> if (inch) (if (model.leftThighUnit == 1) model.leftThighValue else WeightConverter.rawToKg(model.leftThighValue)) else if (model.leftThighUnit == 1) WeightConverter.kgToRaw(model.leftThighValue) else model.leftThighValue
            8 -> if (inch) (if (model.rightThighUnit == 1) model.rightThighValue else WeightConverter.rawToKg(model.rightThighValue)) else if (model.rightThighUnit == 1) WeightConverter.kgToRaw(model.rightThighValue) else model.rightThighValue
            9 -> if (inch) (if (model.leftCalfUnit == 1) model.leftCalfValue else WeightConverter.rawToKg(model.leftCalfValue)) else if (model.leftCalfUnit == 1) WeightConverter.kgToRaw(model.leftCalfValue) else model.leftCalfValue
            10 -> if (inch) (if (model.rightCalfUnit == 1) model.rightCalfValue else WeightConverter.rawToKg(model.rightCalfValue)) else if (model.rightCalfUnit == 1) WeightConverter.kgToRaw(model.rightCalfValue) else model.rightCalfValue
            // Type 11 returns whrValue without any unit conversion, and any type outside 0 to 11
            // returns 0f.
            11 -> model.whrValue
            else -> 0f
        }
    }
}
