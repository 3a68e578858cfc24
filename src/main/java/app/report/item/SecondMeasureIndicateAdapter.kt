/*
 * Shows one report indicator as a grid row with its value, a rounded level mark and a comparison
 * text. createView caches the child views in lateinit fields that bindData reuses. bindData
 * derives the value string and unit as in the simpler row and uses "--" in gray for invalid data
 * or a zero type 2/3 value. It then builds the comparison text from resolvedDistance when
 * FeatureFlags.isSocialEnabled() is true, and styles the mark with the indicator color. Pregnant
 * rows (pregnantFlag 1) end with a reduced layout: no mark, description or arrow, and the name and
 * value are centered vertically. Taps go to the shared IndicateGridLayoutManager.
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
import app.util4.WeightUnits.formatWeightForUnit
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.util4.WeightUnits.normalizeUnit
import app.ui.adapter.RowHolder
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import ui.style.getGray4d4d4d
import ui.style.setValueWithUnit
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.topPadding

/**
 * Row holder that shows one measured indicator with its value, level mark and comparison text.
 */
class SecondMeasureIndicateAdapter(position: Int, gridLayoutManager: IndicateGridLayoutManager, marginTop: Int = 0) : RowHolder<ReportItemData>() {
    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var desTV: TextView
    lateinit var markTv: TextView
    lateinit var icon: ImageView
    lateinit var arrow: ImageView
    lateinit var line: View
    private val gridLayoutManager = gridLayoutManager
    override fun createView(context: Context): View {
        var value = LayoutInflater.from(context).inflate(R.layout.second_measure_indicate_item, null)
        nameTv = value.findViewById(R.id.item_second_measure_name) as TextView
        valueTv = value.findViewById(R.id.item_second_measure_value) as TextView
        desTV = value.findViewById(R.id.item_second_measure_des) as TextView
        markTv = value.findViewById(R.id.item_second_measure_mark) as TextView
        icon = value.findViewById(R.id.item_second_measure_icon) as ImageView
        arrow = value.findViewById(R.id.item_second_measure_arrow) as ImageView
        line = value.findViewById(R.id.item_second_measure_line) as View
        return value
    }

    override fun bindData(data: ReportItemData, position: Int) {

        var color = if (data.pointerColor != 0) data.pointerColor else getGray4d4d4d(context)
        var valueStr = ""
        var unit = ""
        if (data.isValid) {
            // types 2 and 3 with a zero value are shown as missing
            if (data.type != 2 && data.type != 3 || data.value != 0f) {
                if (data.type == 0) {
                    valueStr = BodyShapeIndex.loadShapeNames(context)[data.value.toInt()]
                } else {
                    unit = normalizeUnit(data.unit, context)
                    valueStr = if (data.valueType == 1) data.value.toInt().toString() else formatWeightForUnit(data.value, unit, data.type, context)
                }
            } else {
                // A zero type 2 or type 3 value is treated like invalid data: gray color and "--".
                color = getGray4d4d4d(context)
                valueStr = "--"
            }
        } else {
            color = getGray4d4d4d(context)
            valueStr = "--"
        }
        // Only type 0 rows set the 3dp top padding on the name; other types leave the padding as
        // it is.
        val textSize = if (data.type == 0) {
            nameTv.topPadding = context.dip(3)
            17
        } else {
            18
        }
        // the value text may get its own color; the mark keeps the indicator color
        var valueColor = color
        if (data.pregnantFlag == 1) {
            valueColor = context.resources.getColor(R.color.black)
        }
        if (data.isType18) {
            arrow.visibility = View.INVISIBLE
            valueColor = ContextCompat.getColor(context, R.color.color_FF88CC5A)
        } else {
            arrow.visibility = View.VISIBLE
        }
        if (unit == "st") {
            valueTv.setValueWithUnit(valueStr, textSize, valueColor, "", 10)
        } else {
            valueTv.setValueWithUnit(valueStr, textSize, valueColor, unit, 10)
        }
        nameTv.setText(data.name)
        icon.setImageResource(data.logoResId)
        if (position == gridLayoutManager.items.size) {
            line.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        // isLevelAboveStand selects the "more" or "less" wording, and type 13 uses the age wording
        // (older or younger) instead.
        var describeStr: String

        if (data.isLevelAboveStand) {
            if (data.type == 13) describeStr = context.resources.getString(R.string.measure_compareAge_old) else describeStr = context.resources.getString(R.string.measure_compare_more)
        } else {
            if (data.type == 13) describeStr = context.resources.getString(R.string.measure_compareAge_young) else describeStr = context.resources.getString(R.string.measure_compare_less)

        }
        val layoutParams = nameTv.getLayoutParams() as RelativeLayout.LayoutParams
        // With social features on, the name loses its vertical centering so the description line
        // fits below it. The description is describeStr filled with resolvedDistance formatted by
        // the item, and it is hidden when the distance is exactly 0f. With social features off,
        // the name is centered and the description is INVISIBLE, so it still takes up its space.
        if (FeatureFlags.isSocialEnabled()) {

            layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            desTV.visibility = View.VISIBLE
            desTV.setText(
                    StringFormatter.format(describeStr, data.formatValue(data.resolvedDistance, context))
            )
            Logger.logDebug("SecondIndicateAdapter", arrayOf("${data.name};${data.resolvedDistance}"))
            if (data.resolvedDistance == 0f) {
                desTV.visibility = View.GONE
            } else {
                desTV.visibility = View.VISIBLE
            }
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            desTV.visibility = View.INVISIBLE
        }

        // The params are assigned again so that the rule changes made above are applied to the
        // name view.
        nameTv.layoutParams = layoutParams
        markTv.setTextColor(color)
        // Each bind makes a new outlined pill: 13dp corner radius, a 1dp stroke and text in the
        // indicator color. valueColor is not used here, so the black or green value color does not
        // reach the mark.
        val drawable = GradientDrawable()
        drawable.cornerRadius = context.dip(13).toFloat()
        drawable.setStroke(context.dip(1), color)
        markTv.background = drawable

        // For type 0 the mark text is set from the shape names at data.level, but the mark is
        // hidden.
        if (data.type == 0) {
            markTv.text = BodyShapeIndex.loadShapeNames(context)[data.level]
            markTv.visibility = View.GONE
        } else {
            markTv.visibility = View.VISIBLE
            markTv.text = data.levelName
        }
        // Unlike the divider check above, a collapsed row always shows its divider, including the
        // row at position items.size.
        if (data.isExpanded) {
            line.visibility = View.GONE
            arrow.isSelected = true
        } else {
            line.visibility = View.VISIBLE
            arrow.isSelected = false

        }
        // Pregnant rows hide the mark, description and arrow last, so these override the earlier
        // visibility settings. The value text is set to black through the color resource, which
        // replaces valueColor.
        if (data.pregnantFlag == 1) {
            markTv.visibility = View.GONE
            desTV.visibility = View.GONE
            arrow.visibility = View.INVISIBLE
            val valueTvParams = valueTv.layoutParams as RelativeLayout.LayoutParams
            valueTvParams.addRule(RelativeLayout.CENTER_VERTICAL)
            val nameParams = nameTv.layoutParams as RelativeLayout.LayoutParams
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL)
            valueTv.textColorResource = R.color.black

        } else {
            // Rows that are not pregnant drop vertical centering from both the value and the name,
            // then assign the params again so the change takes effect.
            val valueTvParams = valueTv.layoutParams as RelativeLayout.LayoutParams
            valueTvParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            valueTv.layoutParams = valueTvParams
            val nameParams = nameTv.layoutParams as RelativeLayout.LayoutParams
            nameParams.removeRule(RelativeLayout.CENTER_VERTICAL)
            nameTv.layoutParams = nameParams
        }
    }

    override fun notifyListener(data: ReportItemData, position: Int) {
        // As in the simpler row, selection is skipped only when pregnantFlag is nonzero and
        // isType18 is true.
        if (data.pregnantFlag == 0 || !data.isType18) {
            gridLayoutManager.selectItem(data)
        }
    }
}
