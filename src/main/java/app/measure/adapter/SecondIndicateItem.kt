/*
 * Binds the detailed report indicator row in the grid run by IndicateGridLayoutManager. It handles
 * the value, color, name, icon, divider and expand arrow the same way as the simpler row. It also
 * adds a sentence comparing the value with the standard and a level badge outlined in the value
 * color. createView must run first to fill the lateinit view fields that bindData writes.
 * notifyListener passes the item to the layout manager's selectItem, except when pregnantFlag is
 * nonzero and isType18 is true.
 */
package app.measure.adapter

import org.jetbrains.anko.dip
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.debug.format.StringFormatter
import app.debug.log.Logger
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.util4.WeightUnits
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.*
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit

class SecondIndicateItem(type: Int, private val layoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var desTV: TextView
    lateinit var markTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View
    override fun createView(ctx: Context): View {
        val view = LayoutInflater.from(ctx).inflate(R.layout.second_measure_indicate_item, null)
        nameTv = view.findViewById(R.id.item_second_measure_name)
        valueTv = view.findViewById(R.id.item_second_measure_value)
        desTV = view.findViewById(R.id.item_second_measure_des)
        markTv = view.findViewById(R.id.item_second_measure_mark)
        icon = view.findViewById(R.id.item_second_measure_icon)
        arrow = view.findViewById(R.id.item_second_measure_arrow)
        line = view.findViewById(R.id.item_second_measure_line)
        return view
    }

    override fun notifyListener(data: ReportItemData, position: Int) {
        if (data.pregnantFlag == 0 || !data.isType18)
            layoutManager.selectItem(data)

    }

    override fun bindData(data: ReportItemData, position: Int) {
        // When the item is unmeasured, or is type 2 or 3 with a zero value, the color falls back
        // to gray and the value stays "--".
        var color = if (data.pointerColor != 0) data.pointerColor else getGray4d4d4d(context)
        var valueStr = "--"
        var unit = ""

        if (!data.isValid) {
            // 未测量，显示默认色
            color = getGray4d4d4d(context)
        } else if ((data.type == 2 || data.type == 3) && data.value == 0f) {
            // 类型2、3的值为0时显示默认色
            color = getGray4d4d4d(context)
        } else if (data.type == 0) {
            // Type 0 uses the value as an index into the shape name list; other types get a
            // normalized unit and either a truncated integer or a unit-specific weight string.
            valueStr = BodyShapeIndex.loadShapeNames(context)[data.value.toInt()]
        } else {
            unit = WeightUnits.normalizeUnit(data.unit ,context)
            if (data.valueType == 1) {
                valueStr = data.value.toInt().toString()
            } else {
                valueStr = WeightUnits.formatWeightForUnit(data.value, unit, data.type, context)
            }
        }

        var textSizeSp = 18
        if (data.type == 0) {
            textSizeSp = 17
            // Only type 0 rows get the 3dp top padding and the 17sp value text.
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

        // 比较文案
        val compareStr = if (data.isLevelAboveStand)
            if (data.type == 13) context.resources.getString(R.string.measure_compareAge_old) // 体年龄（类型13）超过标准值时 单独显示 文案
            else context.resources.getString(R.string.measure_compare_more)
        else
            if (data.type == 13) context.resources.getString(R.string.measure_compareAge_young)
            else context.resources.getString(R.string.measure_compare_less)

        desTV.text = StringFormatter.format(compareStr, data.formatValue(data.resolvedDistance, context))

        Logger.logDebug("SecondIndicateAdapter",data.name + ";" + data.resolvedDistance)

        // 离标准值等于0时隐藏
        if (data.resolvedDistance == 0f) {
            desTV.visibility = View.GONE
        } else {
            desTV.visibility = View.VISIBLE
        }

        markTv.setTextColor(color)
        // A new GradientDrawable is built on each bind so that the badge outline and text share
        // the current value color, with a 13dp corner radius and a 1dp stroke.
        val drawable = GradientDrawable()
        drawable.cornerRadius = context.dip(13).toFloat()
        drawable.setStroke(context.dip(1), color)
        markTv.background = drawable

        // 根据type来设置文本框，其中0是体型
        if (data.type == 0) {
            // For type 0 the level indexes the shape name list, but the badge is then hidden, so
            // only other types show a visible badge with levelName.
            markTv.text = BodyShapeIndex.loadShapeNames(context)[data.level]
            markTv.visibility = View.GONE
        } else {
            markTv.visibility = View.VISIBLE
            markTv.text = data.levelName
        }

        // 展开收起
        if (data.isExpanded) {
            // This runs after the position check, so an expanded row always hides its divider.
            line.visibility = View.GONE
            arrow.isSelected = true
        } else {
            line.visibility = if (position == layoutManager.items.size - 1) View.GONE else View.VISIBLE
            arrow.isSelected = false
        }
    }
}
