/*
 * Builds and fills one comparison row for a report list. createView builds the view tree in code
 * and stores its text views in the lateinit fields, and bindData later writes a CompareItemModel
 * into them. The viewType given at construction picks the mode: type 0 shows the name above two
 * bordered status badges, and any other type hides the name and keeps only the first badge
 * visible. createView must run before bindData, or the fields are unset.
 */
package app.report.item

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.RowHolder
import ui.style.linearLayoutCreator
import ui.style.getGray4d4d4d
import app.util.generateViewId
import com.torravel.foreign.measure.model.CompareItemModel
import cz.umax.uscale.R
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompareItemHolder(context: Context, private val viewType: Int) :
    RowHolder<CompareItemModel>() {
    /**
     * These are assigned only in createView, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txItemName: TextView
    lateinit var txItemStatus1: TextView
    lateinit var txItemStatus2: TextView
    lateinit var txItemValue: TextView
    lateinit var txItemValueUnit: TextView
    lateinit var txItemValueSymbol: TextView

    override fun bindData(data: CompareItemModel, i: Int) {
        txItemName.text = data.itemName
        if (viewType == 0) {
            txItemName.visibility = View.VISIBLE
            txItemStatus1.text = data.vsItemStatus
            // A colour of 0 counts as unset and falls back to the gray helper, and any non-zero
            // ARGB value is used unchanged. Because of this, a fully transparent colour can never
            // be chosen.
            val vsColor = if (data.vsItemShapeColor != 0) {
                data.vsItemShapeColor
            } else {
                getGray4d4d4d(context)
            }
            applyStatusStyle(
                txItemStatus1,
                data.vsItemStatus,
                (txItemName.text as String).toString(),
                vsColor
            )

            txItemStatus2.text = data.itemStatus

            // This uses the same zero-means-unset fallback as the first badge.
            val itColor = if (data.itemShapeColor != 0) {
                data.itemShapeColor
            } else {
                getGray4d4d4d(context)
            }
            applyStatusStyle(
                txItemStatus2,
                data.itemStatus,
                (txItemName.text as String).toString(),
                itColor
            )

        } else {
            // GONE gives up the name's space, so the row below it moves to the top. INVISIBLE on
            // the second badge keeps its layout space. No border or colour is applied in this
            // branch.
            txItemName.visibility = View.GONE
            txItemStatus1.text = data.itemName
            txItemStatus2.text = data.itemName
            txItemStatus2.visibility = View.INVISIBLE
        }

        // A "--" symbol marks a missing value, so only the dash is shown. The value and unit are
        // cleared so a reused row keeps no earlier text.
        if (data.itemValueSymbol == "--") {
            txItemValueSymbol.text = data.itemValueSymbol
            txItemValue.text = ""
            txItemValueUnit.text = ""
        } else {
            txItemValueSymbol.text = data.itemValueSymbol
            txItemValue.text = data.itemValue
            txItemValueUnit.text = data.itemValueUnit
        }

    }

    /**
     * A fresh GradientDrawable is built on each call, so the two badges never share one
     * background. It has 10dp corners, a stroke 1 pixel wide in the given colour (setStroke takes
     * pixels) and no fill, and the text takes the same colour.
     */
    private fun applyStatusStyle(textView: TextView, status: String, type: String, color: Int) {
        val shape = GradientDrawable().apply {
            cornerRadius = context.dip(10).toFloat()  // 圆角
        }

        textView.textColor = color  // 文字颜色
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        shape.setStroke(1, color)  // 描边颜色和宽度
        textView.background = shape
    }

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            gravity = Gravity.CENTER_VERTICAL

            txItemName = textView {
                // The generated id lets the lower row anchor itself with below(), because a
                // RelativeLayout rule needs an id to refer to.
                id = generateViewId()
                textSize = 12f
                textColor = 0xFF808080.toInt()
            }.lparams(matchParent, wrapContent) {
                marginStart = dip(20)
                topMargin = dip(5)
            }

            // This is the status row under the name. The left badge and the right group split the
            // width left after the arrow icon in a 3:4.5 ratio, so the left badge gets 40% and the
            // right group 60%.
            ankoView(linearLayoutCreator, 1) {
                gravity = Gravity.CENTER_VERTICAL
                linearLayout {
                    txItemStatus1 = textView {
                        id = generateViewId()
                        textSize = 10f
                        padding = dip(5)
                    }

                }.lparams(width = dip(0)) {
                    weight = 3f
                }
                // gravity here sets the enclosing row's gravity, as ImageView has none
                imageView(R.mipmap.compare_to_gray) {
                    id = generateViewId()
                    gravity = Gravity.CENTER
                }.lparams {
                    marginStart = dip(5)
                    marginEnd = dip(5)
                }
                ankoView(linearLayoutCreator, 1) {
                    gravity = Gravity.CENTER_VERTICAL
                    txItemStatus2 = textView {
                        id = generateViewId()
                        textSize = 10f
                        padding = dip(5)
                        // The second badge is capped at 110dp so long status text wraps instead of
                        // pushing the value cluster out.
                        maxWidth = dip(110)
                    }

                    ankoView(linearLayoutCreator, 1) {
                        gravity = Gravity.CENTER_VERTICAL
                        // At least 100dp is kept for the symbol, value and unit, so short values
                        // still take the same room.
                        minimumWidth = dip(100)
                        txItemValueSymbol = textView {
                            id = generateViewId()
                            textColor = 0xFF4D4D4D.toInt()
                            textSize = 13f
                            typeface = Typeface.DEFAULT_BOLD
                        }
                        txItemValue = textView {
                            id = generateViewId()
                            textColor = 0xFF4D4D4D.toInt()
                            textSize = 13f
                            typeface = Typeface.DEFAULT_BOLD
                        }
                        txItemValueUnit = textView {
                            id = generateViewId()
                            textColor = 0xFF4D4D4D.toInt()
                            textSize = 8f

                        }.lparams(wrapContent, wrapContent) {
                            // This places the smaller 8sp unit at the bottom of the cluster, next
                            // to the 13sp value.
                            gravity = Gravity.BOTTOM
                        }
                    }.lparams {
                        marginStart = dip(10)
                    }
                }.lparams(width = dip(0)) {
                    weight = 4.5f
                }
            }.lparams(matchParent, wrapContent) {
                marginStart = dip(20)
                topMargin = dip(3)
                below(txItemName)
                // applies to the enclosing RelativeLayout, not to these params
                bottomPadding = dip(6)
            }
        }
    }

}
