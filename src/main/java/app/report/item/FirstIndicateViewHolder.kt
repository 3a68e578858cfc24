/*
 * Renders one indicator row of a measurement report. createView inflates the row and caches its
 * child views, and bindData fills them, so createView must run first. prepareItem registers each
 * item with the shared IndicateGridLayoutManager. bindData compares the row index with that
 * manager's item count to decide whether the divider shows. The value text, unit and color come
 * from the item's type, validity and value.
 */
package app.report.item

import org.jetbrains.anko.dip
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.adapter.RowHolder
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.report.formatWeightForUnit
import app.report.normalizeUnit
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.*

class FirstIndicateViewHolder(viewType: Int, private val gridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View

    override fun createView(context: Context): View {
        var view = LayoutInflater.from(context).inflate(R.layout.first_measure_indicate_item, null)
        nameTv = view.findViewById(R.id.item_first_measure_name)
        valueTv = view.findViewById(R.id.item_first_measure_value)
        icon = view.findViewById(R.id.item_first_measure_icon)
        arrow = view.findViewById(R.id.item_first_measure_arrow)
        line = view.findViewById(R.id.item_first_measure_line)
        return view
    }

    // Adds the item to the grid layout manager unless it has a nonzero pregnantFlag and is type
    // 18. The manager's item count is what bindData compares rows against.
    override fun prepareItem(item: ReportItemData, row: Int) {
        if (item.pregnantFlag == 0 || !item.isType18) {
            gridLayoutManager.addItem(item)
        }
    }

    override fun bindData(item: ReportItemData, row: Int) {
        // These defaults stand for an invalid or zero-valued item: the value reads "--" with no
        // unit.
        var valueStr = "--"
        var unit = ""
        var color: Int
        if (item.pointerColor != 0) {
            color = item.pointerColor
        } else {
            color = getGray4d4d4d(context)
        }
        if (item.isValid) {
            // Types 2 and 3 treat a zero as empty. Type 3 with 0f shows a gray "--", while type 3
            // with 12.5 is formatted. Other types format zero like any other value.
            if (!(item.type == 2 || item.type == 3) || item.value != 0f) {
                if (item.type == 0) {
                    // Type 0 stores a body-shape index in value, so 2.0f picks the third name in
                    // the list.
                    valueStr = BodyShapeIndex.loadShapeNames(context)[item.value.toInt()]
                } else {
                    val unitStr = item.unit
                    unit = unitStr.normalizeUnit(context)
                    if (item.valueType == 1) {
                        valueStr = item.value.toInt().toString()
                    } else {
                        valueStr = item.value.formatWeightForUnit(unit, item.type, context)
                    }
                }
            } else {
                color = getGray4d4d4d(context)
            }
        } else {
            color = getGray4d4d4d(context)
        }
        // Reset before the type-0 check so the padding reflects only the current item.
        nameTv.topPadding = 0
        var fontFlag = 18
        if (item.type == 0) {
            fontFlag = 17
            nameTv.topPadding = context.dip(3)
        }
        // A unit of "st" is passed as empty text, so no unit label follows the value.
        if (unit == "st") {
            valueTv.setValueWithUnit(valueStr, fontFlag, color, "", 10)
        } else
            valueTv.setValueWithUnit(valueStr, fontFlag, color, unit, 10)
        nameTv.text = item.name
        icon.setImageResource(item.logoResId)
        if (row == gridLayoutManager.items.size) {
            line.visibility = View.GONE
        } else
            line.visibility = View.VISIBLE
        // An expanded item hides the divider and marks the arrow selected. Otherwise the divider
        // shows except when row equals the manager's item count.
        if (item.isExpanded) {
            line.visibility = View.GONE
            arrow.isSelected = true
        } else {
            line.visibility = if (row == gridLayoutManager.items.size) View.GONE else View.VISIBLE
            arrow.isSelected = false
        }
    }
}
