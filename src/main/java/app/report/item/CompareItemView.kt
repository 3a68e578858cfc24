/*
 * Renders one comparison row as three equal-width columns: item name, value with its unit, and an
 * optional outlined status badge. bindData fills the text views that createView created, so
 * createView must run first. The mode given at construction decides whether the badge is shown:
 * only mode 0 shows a non-empty status, styled by applyStatusStyle with the item's own color or a
 * gray fallback.
 */
package app.report.item

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.RowHolder
import ui.style.getGray4d4d4d
import ui.style.linearLayoutCreator
import app.util.generateViewId
import com.torravel.foreign.measure.model.CompareItemModel
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompareItemView(context: Context, val mode: Int) : RowHolder<CompareItemModel>() {
    lateinit var txItemName: TextView
    lateinit var txItemData: TextView
    lateinit var txItemStatus2: TextView

    override fun bindData(data: CompareItemModel, position: Int) {
        txItemName.text = data.itemName
        // Plain concatenation with no separator, e.g. value "72.5" and unit "kg" give "72.5kg".
        txItemData.text = data.itemValue + data.itemValueUnit
        val statusLen = data.itemStatus.length

        if (statusLen == 0)
            txItemStatus2.visibility = View.INVISIBLE
        else
            txItemStatus2.visibility = View.VISIBLE

        // Final visibility: mode 0 with a status shows the badge; an empty status hides it but
        // keeps its space (INVISIBLE); any other mode with a status removes it from layout (GONE).
        if (mode == 0 && data.itemStatus.length > 0) {
            txItemStatus2.visibility = View.VISIBLE
            txItemStatus2.text = data.itemStatus

            // Zero counts as no color set, so an item color of fully transparent black also falls
            // back to the gray.
            val normalColor = if (data.itemShapeColor != 0) data.itemShapeColor else getGray4d4d4d(context)
            applyStatusStyle(txItemStatus2, data.itemStatus, (txItemName.text as String).toString(), normalColor)
        } else if (data.itemStatus.length == 0) {
            txItemStatus2.visibility = View.INVISIBLE
        } else {
            txItemStatus2.visibility = View.GONE
        }
    }

    // Outlined badge: text and stroke share the status color, short texts get a smaller radius
    private fun applyStatusStyle(txItemStatus2: TextView, status: String, itemName: String, color: Int) {
        // Each call makes its own drawable, so badges in different rows never share one instance.
        val textGradientDrawable = GradientDrawable()
        // E.g. "Low" (3 chars) gets a 10dp radius, while "Normal" (6 chars) gets 15dp.
        val hidden = status.length <= 3
        if (hidden)
            textGradientDrawable.cornerRadius = context.dip(10).toFloat()
        else
            textGradientDrawable.cornerRadius = context.dip(15).toFloat()

        txItemStatus2.textColor = color
        txItemStatus2.textAlignment = View.TEXT_ALIGNMENT_CENTER


        // The stroke width is 1 raw pixel, not 1dp, so it looks thinner relative to the layout on
        // denser screens.
        textGradientDrawable.setStroke(1, color)

        txItemStatus2.background = textGradientDrawable

    }

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            gravity = Gravity.CENTER_VERTICAL

            ankoView(linearLayoutCreator, 1) {
                gravity = Gravity.CENTER_VERTICAL
                txItemName = textView {
                    id = generateViewId()
                    textSize = 14f
                    textColor = 0xff808080.toInt()
                }.lparams(dip(0), wrapContent) {
                    weight = 1f
                }
                txItemData = textView {
                    id = generateViewId()
                    textSize = 14f
                    textColor = 0xff808080.toInt()
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(dip(0), wrapContent) {
                    weight = 1f
                }
                relativeLayout {
                    txItemStatus2 = textView {
                        id = generateViewId()
                        textSize = 12f
                        padding = dip(3)
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        marginStart = dip(10)
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                }.lparams(dip(0), wrapContent) {
                    weight = 1f
                }
            }.lparams(matchParent, wrapContent) {
                marginStart = dip(20)
                marginEnd = dip(20)
                padding = dip(8)
            }
        }
    }
}
