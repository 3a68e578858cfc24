/*
 * Binds one report indicator row in the grid run by IndicateGridLayoutManager. The row shows an
 * icon, a name, a colored value with its unit, a divider line and an expand arrow. createView
 * inflates the layout and caches its views in the lateinit fields, so it must run before bindData.
 * bindData takes its text and color from the ReportItemData, and sets the divider and arrow from
 * the item's position in layoutManager.items and its expanded flag.
 */
package app.measure.adapter

import org.jetbrains.anko.dip
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.util4.WeightUnits
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.*
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit

class FirstIndicateItem(type: Int, private val layoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var valueTv: TextView
    lateinit var nameTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View
    override fun createView(ctx: Context): View {
        val view = LayoutInflater.from(ctx).inflate(R.layout.first_measure_indicate_item, null)
        nameTv = view.findViewById(R.id.item_first_measure_name)
        valueTv = view.findViewById(R.id.item_first_measure_value)
        icon = view.findViewById(R.id.item_first_measure_icon)
        arrow = view.findViewById(R.id.item_first_measure_arrow)
        line = view.findViewById(R.id.item_first_measure_line)
        return view
    }

    /**
     * Selection is skipped only when pregnantFlag is nonzero and isType18 is true together; any
     * other combination reaches selectItem.
     */
    override fun notifyListener(data: ReportItemData, position: Int) {
        if (data.pregnantFlag == 0 || !data.isType18)
            layoutManager.selectItem(data)
    }

    override fun bindData(data: ReportItemData, position: Int) {
        // A pointerColor of 0 counts as unset and falls back to gray; the "--" placeholder stays
        // unless a later branch replaces it.
        var color = if (data.pointerColor != 0) data.pointerColor else getGray4d4d4d(context)
        var valueStr = "--"
        var unit = ""
        if (!data.isValid) {
            // 未测量，显示默认色
            color = getGray4d4d4d(context)
        } else if ((data.type == 2 || data.type == 3) && data.value == 0f) {
            // 类型2、3的值为0时只显示"--"
        } else if (data.type == 0) {
            // For type 0 the value is an index into the shape name list, so 2.9f truncates to 2
            // and shows the third name.
            valueStr = BodyShapeIndex.loadShapeNames(context)[data.value.toInt()]
        } else {
            unit = WeightUnits.normalizeUnit(data.unit ,context)
            if (data.valueType == 1) {
                // valueType 1 shows the value as a whole number by truncation, so 23.7f becomes
                // "23", and the normalized unit is still appended.
                valueStr = data.value.toInt().toString()
            } else {
                valueStr = WeightUnits.formatWeightForUnit(data.value, unit, data.type, context)
            }

        }

        // Reset first because the holder may be rebound with a different item; only type 0 rows
        // get the 3dp offset and the smaller 17sp text.
        nameTv.topPadding = 0
        var textSizeSp = 18
        if (data.type == 0) {
            textSizeSp = 17
            nameTv.topPadding = context.dip(3)
        }

        if (unit == "st"){
            // 单位为st时不单独显示单位
            valueTv.setValueWithUnit(valueStr, textSizeSp, color, "", 10)
        }else{
            valueTv.setValueWithUnit(valueStr, textSizeSp, color,unit,10 )
        }

        nameTv.text = data.name
        icon.setImageResource(data.logoResId)

        // position 为最后一项时隐藏行分割线
        if (position == layoutManager.items.size - 1)
            line.visibility = View.GONE
        else
            line.visibility = View.VISIBLE

        // 展开收起
        if (data.isExpanded) {
            // This is applied after the position check, so an expanded row always hides its
            // divider.
            line.visibility = View.GONE
            // The arrow's selected state follows the expanded flag, so its drawable state changes
            // with it.
            arrow.isSelected = true
        } else {
            line.visibility = if (position == layoutManager.items.size - 1) View.GONE else View.VISIBLE
            arrow.isSelected = false
        }
    }
}
