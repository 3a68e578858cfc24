/*
 * Shows one report indicator as a grid row: createView inflates the row layout and caches its
 * child views in lateinit fields, so it must run before bindData. bindData builds the value text
 * from a ReportItemData (a body shape name for type 0, a whole number when valueType is 1,
 * otherwise a weight formatted for the normalized unit) and picks the text color. It also sets the
 * divider and arrow state from the row position and the expanded flag. The shared
 * IndicateGridLayoutManager supplies the item count used for the divider and receives the item
 * when notifyListener passes on a selection.
 */
package app.report.item

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util4.WeightUnits.formatWeightForUnit
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.util4.WeightUnits.normalizeUnit
import app.ui.adapter.RowHolder
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit
import org.jetbrains.anko.dip
import org.jetbrains.anko.topPadding

/**
 * Row holder that shows one measured indicator with its value.
 */
class FirstMeasureIndicateAdapter(position: Int, gridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View
    private val gridLayoutManager: IndicateGridLayoutManager = gridLayoutManager
    override fun createView(context: Context): View {
        var value = LayoutInflater.from(context).inflate(R.layout.first_measure_indicate_item, null)
        nameTv = value.findViewById(R.id.item_first_measure_name) as TextView
        valueTv = value.findViewById(R.id.item_first_measure_value) as TextView
        icon = value.findViewById(R.id.item_first_measure_icon) as ImageView
        arrow = value.findViewById(R.id.item_first_measure_arrow) as ImageView
        line = value.findViewById(R.id.item_first_measure_line) as View
        return value
    }

    override fun bindData(data: ReportItemData, position: Int) {

        // A pointerColor of 0 means no color was given, so gray is used; invalid data is forced to
        // gray further down.
        var color = if (data.pointerColor != 0) data.pointerColor else getGray4d4d4d(context)
        var valueStr = "--"
        var unit = ""
        if (data.isValid) {
            // types 2 and 3 with a zero value keep "--"
            if (data.type != 2 && data.type != 3 || data.value != 0f) {
                if (data.type == 0) {
                    // For type 0 the value is an index into the shape name list, so 2.0 shows the
                    // third name.
                    valueStr = BodyShapeIndex.loadShapeNames(context)[data.value.toInt()]
                } else {
                    unit = normalizeUnit(data.unit, context)
                    // When valueType is 1 the value is cut to an integer, so 72.6 is shown as
                    // "72".
                    valueStr = if (data.valueType == 1) data.value.toInt().toString() else formatWeightForUnit(data.value, unit, data.type, context)
                }
            }
        } else {

            color = getGray4d4d4d(context)
        }
        // The padding is reset on every bind so that the 3dp padding set for a type 0 row does not
        // stay when the view is bound to another type.
        nameTv.topPadding = 0
        val textSize = if (data.type == 0) {
            nameTv.topPadding = context.dip(3)
            17
        } else {
            18
        }
        // The color overrides come in order: the pregnant flag sets black, and isType18 then sets
        // green, so isType18 wins when both apply.
        if (data.pregnantFlag == 1) {
            color = context.resources.getColor(R.color.black)
        }
        if (data.isType18) {
            arrow.visibility = View.INVISIBLE
            color = ContextCompat.getColor(context, R.color.color_FF88CC5A)
        } else {
            arrow.visibility = View.VISIBLE
        }
        // When the unit is "st", no unit suffix is passed to setValueWithUnit.
        if (unit == "st") {
            valueTv.setValueWithUnit(valueStr, textSize, color, "", 10)
        } else {
            valueTv.setValueWithUnit(valueStr, textSize, color, unit, 10)
        }
        nameTv.setText(data.name)
        icon.setImageResource(data.logoResId)
        // The divider is hidden only when position equals the item count; with 5 items, that is
        // position 5.
        if (position == gridLayoutManager.items.size) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }

        if (data.isExpanded) {
            line.visibility = View.GONE
            arrow.isSelected = true


        } else {
            // A collapsed row gets its divider back only if it is not the row at position
            // items.size, so that row stays without a divider.
            if (position != gridLayoutManager.items.size) line.visibility = View.VISIBLE
            arrow.isSelected = false
        }
        // This comes last so that it overrides the VISIBLE arrow set in the isType18 check.
        if (data.pregnantFlag == 1) {
            arrow.visibility = View.INVISIBLE
        }
    }

    override fun notifyListener(data: ReportItemData, position: Int) {
        // Selection is skipped only when pregnantFlag is nonzero and isType18 is also true.
        if (data.pregnantFlag == 0 || !data.isType18) {
            gridLayoutManager.selectItem(data)
        }
    }
}
