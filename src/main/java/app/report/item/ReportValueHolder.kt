/*
 * Fills one report grid cell with a formatted value over an item name and reports taps to the
 * grid's layout manager. createView builds the two text views that bindData later fills. bindData
 * picks the text color, works out the value string and unit from validity, type and valueType, and
 * then renders them through setValueWithUnit. notifyListener passes the item to the layout
 * manager's selectItem, which lets ReportBarHolder position its triangle.
 */
package app.report.item

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.report.formatWeightForUnit
import app.report.normalizeUnit
import app.ui.adapter.RowHolder
import app.util.generateViewId
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.*
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import ui.style.applyTextSizeAndColor
import ui.style.getGray4d4d4d
import ui.style.getNormalTextColor
import ui.style.setValueWithUnit

class ReportValueHolder(
    private val valueColor: Int,
    private val gridLayoutManager: IndicateGridLayoutManager
) : RowHolder<ReportItemData>() {

    lateinit var valueTv: TextView
    lateinit var nameTv: TextView

    override fun notifyListener(data: ReportItemData, i: Int) {
        // The item is skipped only when pregnantFlag is nonzero and isType18 is true at the same
        // time.
        if (data.pregnantFlag == 0 || !data.isType18) {
            gridLayoutManager.selectItem(
                data
            )
        }
    }
    override fun bindData(data: ReportItemData, i: Int) {
        var textColor: Int
        val value: String
        // A pointerColor of 0 means no color was set, so the text falls back to gray.
        if (data.pointerColor != 0) {
            textColor = data.pointerColor
        } else {
            textColor = getGray4d4d4d(context)
        }

        var unit = ""
        if (data.isValid) {
            // Types 2 and 3 show "--" in gray when the value is exactly zero, even if the data is
            // valid.
            if ((data.type == 2 || data.type == 3) && data.value == 0.0f) {
                value = "--"
                unit = ""
                textColor = getGray4d4d4d(context)
            } else {
                if (data.type == 0) {
                    val shapeNames = BodyShapeIndex.loadShapeNames(context)
                    // The float is cut to an index, so 2.7 selects name 2; an index outside the
                    // list throws IndexOutOfBoundsException.
                    value = shapeNames[data.value.toInt()]
                    unit = ""
                } else {
                    unit = data.unit.normalizeUnit(context)
                    if (data.valueType == 1) {
                        // Truncates rather than rounds: 72.9 shows as "72".
                        value = data.value.toInt().toString()
                    } else {
                        value = data.value.formatWeightForUnit(unit, data.type, context)
                    }
                }
            }
        } else {
            value = "--"
            unit = ""
            textColor = getGray4d4d4d(context)
        }
        var numberSize = 20
        // Padding is reset before the type check, so a type-0 bind does not leave its 3dp padding
        // on a later bind.
        nameTv.topPadding = 0
        if (data.type == 0) {
            numberSize = 17
            nameTv.topPadding = context.dip(3)
        }
        var clr = textColor
        // Black overrides every other color, including the gray used for "--".
        if (data.pregnantFlag == 1) {
            clr = context.resources.getColor(R.color.black)
        }
        // For "st" the unit suffix is left empty; every other unit, including "", is passed
        // through.
        if (unit == "st") {
            valueTv.setValueWithUnit(value, numberSize, clr, "", 12)
        } else {
            valueTv.setValueWithUnit(value, numberSize, clr, unit, 12)
        }

        nameTv.text = data.name
    }
override fun createView(context: Context): RelativeLayout {
    return context.relativeLayout {

        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dip(81)
        )
        bottomPadding = dip(3)

        valueTv = textView {
            id = generateViewId()
            applyTextSizeAndColor(19f, valueColor)
            // The 0.7 multiplier squeezes wrapped lines together, and minHeight keeps a
            // single-line value at least 23dp tall.
            setLineSpacing(0f, 0.7f)
            minHeight = dip(23)
            gravity = Gravity.CENTER_HORIZONTAL
        }.lparams {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            topMargin = dip(15)
        }

        nameTv = textView {
            applyTextSizeAndColor(13f, getNormalTextColor(context))
            gravity = Gravity.CENTER_HORIZONTAL
        }.lparams {
            topMargin = dip(3)
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            below(valueTv)
        }
    }
}
}
