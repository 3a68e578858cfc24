/*
 * Builds and fills one horizontal report row. createView lays out three text views and stores them
 * in the lateinit fields. bindData needs those fields set first, then writes the item's name,
 * formatted value and level name into them.
 */
package app.report.item.detail

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import ui.style.applyTextSizeAndColor

/**
 * A row of a weight-scale report (weight and BMI only): the item's name, its value with unit in
 * [valueColor] and its level name in the pointer's colour.
 */
class DetailHolder(private val valueColor: Int) : RowHolder<ReportItemData>() {

    lateinit var nameTv: TextView
    lateinit var valueTv: TextView
    lateinit var levelTv: TextView

    override fun createView(context: Context): LinearLayout = context.linearLayout {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        horizontalPadding = dip(20)
        verticalPadding = dip(15)
        // A width of 0 with weight 1 lets the name take the leftover space, which pushes value and
        // level to the right end; -2 means wrap content.
        nameTv = textView { applyTextSizeAndColor(15f, 0xFF4D4D4D.toInt()) }.lparams(0, -2) { weight = 1f }
        valueTv = textView { applyTextSizeAndColor(17f, valueColor) }.lparams(-2, -2)
        levelTv = textView { applyTextSizeAndColor(13f, valueColor) }.lparams(-2, -2) { marginStart = dip(10) }
    }

    override fun bindData(data: ReportItemData, position: Int) {
        nameTv.text = data.name
        // An invalid item, or a value of exactly 0, shows "--" and an empty level.
        if (data.isValid && data.value != 0f) {
            valueTv.text = data.formatValue(data.value, context)
            levelTv.text = data.levelName
            // When the pointer colour is 0, the level text keeps whatever colour it already has.
            if (data.pointerColor != 0) levelTv.setTextColor(data.pointerColor)
        } else {
            valueTv.text = "--"
            levelTv.text = ""
        }
    }
}
