/*
 * Builds a list adapter that picks a row layout for each item from its runtime class and flags,
 * then maps that view type number to a holder. The type selector returns 0 for CompareResultData;
 * for ReportItemData it returns 6 if isWeightScaleData, else 2 if isExtend, else 1; for a String
 * it returns 3 if empty, else 4; anything else gets -1. The holder factory turns each number into
 * a holder. The comparison holder is supplied by the caller, and itemPosition and the grid layout
 * manager are passed on to the indicator holders.
 */
package app.measure.indicate

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.TextView
import app.report.item.detail.DetailHolder
import app.report.item2.ReportItemData
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import ui.style.linearLayoutCreator
import ui.style.applyMediumGrayText
import ui.style.getBackgroundColor

class ReportItemAdapter(context: Context, compareHolder: RowHolder<CompareResultData>?,
                        gridLayoutManager: IndicateGridLayoutManager, itemPosition: Int)
    : BaseListAdapter<Any, Any>(listOf(), typeSelector = { data, _ ->
    if (data is CompareResultData) {
        0
    } else if (data is ReportItemData) {
        // isWeightScaleData is checked first, so an item with both flags set still gets type 6 and
        // a DetailHolder.
        if (data.isWeightScaleData) 6 else if (data.isExtend) 2 else 1
    } else if (data is String) {
        if (data.isEmpty()) 3 else 4
    } else {
        -1
    }
}, holderFactory = {
    when (it) {
        0 -> {
            // Type 0 only works when a comparison holder was passed in; with null, the !! throws a
            // NullPointerException when the first CompareResultData row is created.
            compareHolder!!
        }
        1 -> {
            IndicateItemDelegate(itemPosition, gridLayoutManager)
        }
        2 -> {
            ReportItemHolder(gridLayoutManager)
        }
        3 -> {
            //empty view
            object : RowHolder<String>() {
                override fun bindData(data: String, position: Int) {

                }

                /**
                 * The empty frame, together with the no-op bindData, makes an empty string render
                 * as a blank spacer row.
                 */
                override fun createView(context: Context): FrameLayout {
                    return with(context) {
                        frameLayout {
                        }
                    }
                }

            }
        }
        6 -> {
            DetailHolder(itemPosition)
        }
        else -> {
            // Catches type 4 (a non-empty string) and every other number, including -1.
            object : RowHolder<String>() {
                lateinit var medicalTv: TextView

                override fun bindData(data: String, position: Int) {
                    medicalTv.text = data
                }

                override fun createView(context: Context): _LinearLayout {
                    return with(context) {
                        ankoView(linearLayoutCreator, 1) {
                            backgroundColor = getBackgroundColor(context)
                            // medicalTv is only assigned here, so bindData must run after
                            // createView or the lateinit access throws.
                            medicalTv = textView {
                                applyMediumGrayText()
                                backgroundColor = Color.WHITE
                                // This drawable replaces the plain white background set on the
                                // line above with a white shape whose four corner radii are 15.
                                backgroundDrawable = DrawableUtils.createCornerRadiiDrawable(Color.WHITE, 15f, 15f, 15f, 15f)
                                setPadding(dip(6), dip(6), dip(6), dip(6))
                                setLineSpacing(3f, 1f)
                            }.lparams {
                                topMargin = dip(6)
                                marginStart = dip(8)
                                marginEnd = dip(8)
                                bottomMargin = dip(6)
                            }
                        }
                    }
                }
            }
        }
    }
})
