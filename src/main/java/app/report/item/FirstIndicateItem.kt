/*
 * Binds one indicator row of the first measurement report grid: name, icon, value with unit,
 * expand arrow and separator line. createView inflates the layout and caches the child views, and
 * bindData then fills them from a ReportItemData for the given position. The shared
 * IndicateGridLayoutManager supplies the item count that decides whether the separator shows. It
 * also receives taps through notifyListener, which ignores type-18 rows whose pregnantFlag is
 * non-zero.
 */
package app.report.item

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.report.formatWeightForUnit
import app.report.normalizeUnit
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.*
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit

class FirstIndicateItem(index: Int, private val gridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.first_measure_indicate_item, null)
        nameTv = view.findViewById(R.id.item_first_measure_name)
        valueTv = view.findViewById(R.id.item_first_measure_value)
        icon = view.findViewById(R.id.item_first_measure_icon)
        arrow = view.findViewById(R.id.item_first_measure_arrow)
        line = view.findViewById(R.id.item_first_measure_line)
        return view
    }

    override fun bindData(item: ReportItemData, position: Int) {

        // A pointerColor of 0 means no color was given, so the gray default is used; invalid items
        // are forced to gray further down.
        var color = if (item.pointerColor != 0) item.pointerColor else getGray4d4d4d(context)

        var unitSize = 18

        val value: String
        var unit = ""

        if (item.isValid) {
            // Types 2 and 3 treat a zero value as missing and show the placeholder instead of 0.
            if ((item.type == 2 || item.type == 3) && item.value == 0f) {
                value = "--"
            } else {
                if (item.type == 0) { //体型
                    // For body shape the float value is truncated to an index into the localized
                    // shape names, so 2.0 picks the third name; an out-of-range value throws.
                    value = BodyShapeIndex.loadShapeNames(context)[item.value.toInt()]
                } else {
                    unit = item.unit.normalizeUnit(context)
                    // valueType 1 truncates the fraction, so 65.8 is shown as 65; every other
                    // value goes through the unit-aware formatter.
                    value = if (item.valueType == 1) {
                        "${item.value.toInt()}"
                    } else {
                        item.value.formatWeightForUnit(unit, item.type, context)
                    }
                }
            }
        } else {
            value = "--"
            color = getGray4d4d4d(context)
        }

        // Reset on every bind so a reused holder does not keep the extra top padding from a
        // body-shape row.
        nameTv.topPadding = 0
        if (item.type == 0) {
            unitSize = 17
            nameTv.topPadding = context.dip(3)
        }
        if (item.isType18){
            arrow.visibility = View.INVISIBLE
            color = ContextCompat.getColor(context, R.color.color_FF88CC5A)
        }else{
            arrow.visibility = View.VISIBLE
        }
        // When the unit is stone, no separate unit label is passed after the formatted value.
        if (unit == "st") valueTv.setValueWithUnit(value, unitSize, color, "", 10)
        else valueTv.setValueWithUnit(value, unitSize, color, unit, 10)
        nameTv.text = item.name
        icon.setImageResource(item.logoResId)

        //最后一个item不显示线
        if (position == gridLayoutManager.items.size) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }

        //设置箭头方向
        if (item.isExpanded) { //展开时的样式
            line.visibility = View.GONE
            arrow.isSelected = true
        } else { //收起时的样式
            line.visibility = if (position == gridLayoutManager.items.size) View.GONE else View.VISIBLE
            arrow.isSelected = false
        }
    }

    override fun notifyListener(item: ReportItemData, position: Int) {
        if (item.pregnantFlag != 0 && item.isType18) {
            return
        }
        gridLayoutManager.selectItem(item)
    }
}
