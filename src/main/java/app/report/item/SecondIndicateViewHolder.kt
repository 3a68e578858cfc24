/*
 * Renders one indicator row of a measurement report, with a level badge and an optional comparison
 * line. createView inflates the row and caches its child views for bindData. prepareItem registers
 * items with the shared IndicateGridLayoutManager, whose item count bindData uses to hide the
 * divider. bindData derives the value text and color the same way FirstIndicateViewHolder does. It
 * then sets the badge text and border color. When FeatureFlags.isSocialEnabled() is true, it also
 * shows a description built from the item's resolvedDistance.
 */
package app.report.item

import org.jetbrains.anko.dip
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.RowHolder
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.debug.log.Logger
import app.debug.format.StringFormatter
import app.report.formatWeightForUnit
import app.report.normalizeUnit
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.*

class SecondIndicateViewHolder(viewType: Int, private val gridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var desTV: TextView
    lateinit var markTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View

    override fun createView(context: Context): View {
        var v = LayoutInflater.from(context).inflate(R.layout.second_measure_indicate_item, null)
        nameTv = v.findViewById(R.id.item_second_measure_name)
        valueTv = v.findViewById(R.id.item_second_measure_value)
        desTV = v.findViewById(R.id.item_second_measure_des)
        markTv = v.findViewById(R.id.item_second_measure_mark)
        icon = v.findViewById(R.id.item_second_measure_icon)
        arrow = v.findViewById(R.id.item_second_measure_arrow)
        line = v.findViewById(R.id.item_second_measure_line)
        return v
    }

    // Skips items that have a nonzero pregnantFlag and are type 18. Every other item is added to
    // the manager.
    override fun prepareItem(item: ReportItemData, row: Int) {
        if (item.pregnantFlag == 0 || !item.isType18) {
            gridLayoutManager.addItem(item)
        }
    }

    override fun bindData(item: ReportItemData, row: Int) {
        var valueStr = "--"
        var unit = ""
        var color: Int
        if (item.pointerColor != 0) {
            color = item.pointerColor
        } else {
            color = getGray4d4d4d(context)
        }
        if (item.isValid) {
            // Types 2 and 3 with value 0f keep the "--" text and turn gray. Any other type formats
            // a zero normally.
            if (!(item.type == 2 || item.type == 3) || item.value != 0f) {
                if (item.type == 0) {
                    // For type 0, value holds an index into the list from loadShapeNames.
                    valueStr = BodyShapeIndex.loadShapeNames(context)[item.value.toInt()]
                } else {
                    unit = item.unit.normalizeUnit(context)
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
        // Type 0 uses font flag 17 and 3dp of top padding on the name. All other types use 18.
        var fontFlag = if (item.type == 0) {
            nameTv.topPadding = context.dip(3)
            17
        } else {
            18
        }
        // An "st" unit is passed as empty text, so no unit label follows the value.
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
        // Picks the comparison wording from isLevelAboveStand. Type 13 uses the compareAge
        // old/young strings, and every other type uses more/less.
        val level = if (item.isLevelAboveStand) {
            if (item.type == 13)
                context.resources.getString(R.string.measure_compareAge_old)
            else
                context.resources.getString(R.string.measure_compare_more)
        } else {
            if (item.type == 13)
                context.resources.getString(R.string.measure_compareAge_young)
            else
                context.resources.getString(R.string.measure_compare_less)
        }
        // With the social flag on, CENTER_VERTICAL is removed to make room for the description;
        // otherwise it is added again. Assigning the params back at the end applies the change.
        var layoutParams = nameTv.layoutParams as RelativeLayout.LayoutParams
        if (FeatureFlags.isSocialEnabled()) {
            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            desTV.visibility = View.VISIBLE
            // The level wording is the format pattern and the formatted resolvedDistance is its
            // argument. A distance of exactly 0.0f then hides the line.
            desTV.text = StringFormatter.format(level, item.formatValue(item.resolvedDistance, context))
            Logger.logDebug("SecondIndicateAdapter", item.name + ";" + item.resolvedDistance)
            if (item.resolvedDistance == 0.0f) {
                desTV.visibility = View.GONE
            } else {
                desTV.visibility = View.VISIBLE
            }
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            // INVISIBLE rather than GONE keeps the description's space in the layout.
            desTV.visibility = View.INVISIBLE
        }
        nameTv.layoutParams = layoutParams

        // The badge color follows the same pointerColor rule as the value but ignores validity. An
        // invalid item with a nonzero pointerColor still gets a colored badge.
        val markColor = if (item.pointerColor != 0) item.pointerColor else getGray4d4d4d(context)
        markTv.setTextColor(markColor)
        // A new drawable on every bind, so the border takes this item's mark color.
        var drawable = GradientDrawable()
        drawable.cornerRadius = context.dip(13).toFloat()
        drawable.setStroke(context.dip(1), markColor)
        markTv.background = drawable
        if (item.type == 0) {
            // For type 0, the badge indexes the shape names by level, not by value.
            markTv.text = BodyShapeIndex.loadShapeNames(context)[item.level]
        } else {
            markTv.text = item.levelName
        }
        // An expanded item hides the divider and selects the arrow. A collapsed item hides the
        // divider only when row equals the manager's item count.
        if (item.isExpanded) {
            line.visibility = View.GONE
            arrow.isSelected = true
        } else {
            line.visibility = if (row == gridLayoutManager.items.size) View.GONE else View.VISIBLE
            arrow.isSelected = false
        }
    }
}
