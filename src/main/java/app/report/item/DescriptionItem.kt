/*
 * Shows one centered line of localized explanatory text in a row that uses the divider color as
 * its background, for lists of CompareData. createView builds the view tree and stores the
 * TextView in descTv. bindData must run after that, because it only swaps the text for the string
 * resource named by item.resId.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.RowHolder
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/** 显示一行说明文字的 item */
class DescriptionItem : RowHolder<CompareData>() {
    /**
     * Assigned inside createView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var descTv: TextView

    override fun bindData(item: CompareData, position: Int) {
        descTv.text = context.resources.getString(item.resId)
    }

    override fun createView(context: Context) = context.relativeLayout {
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent)
        backgroundColor = context.resources.getColor(R.color.list_divider_color)
        descTv = textView {
            textSize = 10f
            setTextColor(Color.parseColor("#8C8C8C"))
        }.lparams(width = wrapContent, height = wrapContent) {
            // LayoutParams 没有 gravity, 这里设置的是外层布局的 gravity
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = dip(8)
            bottomMargin = dip(8)
            marginStart = dip(10)
            marginEnd = dip(10)
        }
    }
}
