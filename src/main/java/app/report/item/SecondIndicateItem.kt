/*
 * Binds one indicator row of the second measurement report grid. Besides name, icon, value, arrow
 * and separator, it has a comparison sentence and a rounded level badge. createView inflates the
 * layout and caches the child views that bindData fills from ReportItemData; the value, the badge
 * stroke and the badge text all take item.pointerColor. IndicateGridLayoutManager provides the
 * item count used for the separator and receives taps through notifyListener, which skips type-18
 * rows with a non-zero pregnantFlag.
 */
package app.report.item

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.debug.format.StringFormatter
import app.debug.log.Logger
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.report.formatWeightForUnit
import app.report.normalizeUnit
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.*
import org.jetbrains.anko.textColor
import ui.style.setValueWithUnit

class SecondIndicateItem(index: Int,private val gridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var descTv: TextView
    lateinit var markTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View

    override fun createView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.second_measure_indicate_item, null)
        nameTv = view.findViewById(R.id.item_second_measure_name)
        valueTv = view.findViewById(R.id.item_second_measure_value)
        descTv = view.findViewById(R.id.item_second_measure_des)
        markTv = view.findViewById(R.id.item_second_measure_mark)
        icon = view.findViewById(R.id.item_second_measure_icon)
        arrow = view.findViewById(R.id.item_second_measure_arrow)
        line = view.findViewById(R.id.item_second_measure_line)
        return view
    }


    override fun bindData(item: ReportItemData, position: Int) {
        var value = ""
        var unit = ""
        var unitSize = 18
        // Invalid items and zero values of types 2 and 3 share the placeholder; unlike the first
        // grid, the color stays pointerColor here.
        if (!item.isValid || ((item.type == 2 || item.type == 3) && item.value == 0f)){
            value = "--"
        } else {
            if (item.type == 0){  //体型
                value = BodyShapeIndex.loadShapeNames(context)[item.value.toInt()]
            } else {
                unit = item.unit.normalizeUnit(context)
                value = if (item.valueType == 1) {
                    "${item.value.toInt()}"
                } else {
                    item.value.formatWeightForUnit(unit, item.type, context)
                }
            }
        }

        // Reset on every bind so a reused holder drops the 3dp body-shape padding.
        nameTv.topPadding = 0
        if (item.type == 0) {
            nameTv.topPadding = context.dip(3)
            unitSize = 17
        }
        if (unit == "st") valueTv.setValueWithUnit(value, unitSize, item.pointerColor, "", 10)
        else valueTv.setValueWithUnit(value, unitSize, item.pointerColor, unit, 10)
        nameTv.text = item.name
        icon.setImageResource(item.logoResId)

        //最后一个item不显示线
        if (position == gridLayoutManager.items.size){
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }

        // Picks the comparison template: above standard gives the "more" wording and below gives
        // "less", while type 13 uses the older/younger strings instead.
        val desc = if (item.isLevelAboveStand) {
            if (item.type == 13) context.resources.getString(R.string.measure_compareAge_old)
            else context.resources.getString(R.string.measure_compare_more)
        } else {
            if (item.type == 13) context.resources.getString(R.string.measure_compareAge_young)
            else context.resources.getString(R.string.measure_compare_less)
        }

        //设置名字垂直位置
        val params = nameTv.layoutParams as RelativeLayout.LayoutParams
        // With social features on, vertical centering is removed from the name and the comparison
        // shown. Otherwise centering is added back (-1 is RelativeLayout.TRUE) and descTv becomes
        // invisible while still taking its space. Both branches must set the rule because holders
        // are reused.
        if (FeatureFlags.isSocialEnabled()){
            params.removeRule(RelativeLayout.CENTER_VERTICAL)
            descTv.visibility = View.VISIBLE
            // The item formats resolvedDistance, and that text is substituted into the chosen
            // template.
            descTv.text = StringFormatter.format(desc, item.formatValue(item.resolvedDistance, context))
            Logger.logDebug("SecondIndicateAdapter", item.name + ";" + item.resolvedDistance)
            // A zero distance hides the sentence, overriding the VISIBLE set just above.
            if (item.resolvedDistance == 0f) {
                descTv.visibility = View.GONE
            } else {
                descTv.visibility = View.VISIBLE
            }
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL,-1)
            descTv.visibility = View.INVISIBLE
        }

        // Assigning the params back makes the changed rule take effect on the next layout pass.
        nameTv.layoutParams = params

        //设置mark
        markTv.setTextColor(item.pointerColor)

        // A new outlined drawable is made per bind: 13dp corner radius and a 1dp stroke in
        // pointerColor, with no fill color set.
        val drawable = GradientDrawable()
        drawable.cornerRadius = context.dip(13).toFloat()
        drawable.setStroke(context.dip(1),item.pointerColor)

        markTv.background = drawable

        // Body-shape badges use item.level as an index into the same shape name list; other types
        // show levelName.
        if (item.type == 0){
            markTv.text = BodyShapeIndex.loadShapeNames(context)[item.level]
        } else {
            markTv.text = item.levelName
        }

        //设置箭头方向
        if (item.isExpanded){ //展开时的样式
            line.visibility = View.GONE
            arrow.isSelected = true
        } else { //收起时的样式
            line.visibility = if (position == gridLayoutManager.items.size) View.GONE else View.VISIBLE
            arrow.isSelected = false
        }
        // Type-18 rows hide the arrow without collapsing its space and switch the value view's
        // text color to the color_FF88CC5A resource.
        if (item.isType18){
            arrow.visibility = View.INVISIBLE
            valueTv.textColor = ContextCompat.getColor(context, R.color.color_FF88CC5A)
        }else{
            arrow.visibility = View.VISIBLE
        }
    }

    override fun notifyListener(item: ReportItemData, position: Int) {
        if (item.pregnantFlag != 0 && item.isType18) {
            return
        }
        gridLayoutManager.selectItem(item)
    }
}
