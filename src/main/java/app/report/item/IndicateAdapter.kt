/*
 * Supplies a mixed-type list adapter for a report screen. Each row's data object picks a view type
 * through the lambda passed to BaseListAdapter, and HolderFactory turns that type into the row
 * holder that draws it. The adapter starts with an empty list, so rows only appear once data is
 * supplied later. Comparison results reuse a holder passed in by the caller, report items get
 * grid-aware holders, and strings and ints become text, blank or no-data rows.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.report.item2.ReportItemData
import app.report.item.detail.DetailHolder
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.util.generateViewId
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import ui.style.applyMediumGrayText
import ui.style.applyTextSizeAndColor
import ui.style.getGray808080

/**
 * The view-type lambda checks classes in order. CompareResultData gives 0. ReportItemData gives 6
 * when isWeightScaleData is set, whatever isExtend is, then 2 for isExtend, otherwise 1. An empty
 * String gives 3 and any other String 5, an Int gives 4, and anything else -1. For example, a
 * ReportItemData with both flags true maps to 6.
 */
class IndicateAdapter(context: Context,rowHolder: RowHolder<CompareResultData>?, gridLayoutManager: IndicateGridLayoutManager, color:Int) : BaseListAdapter<Any,Any>(emptyList(),HolderFactory(color,rowHolder,gridLayoutManager,context)::createHolder,{ d, _ ->
    when (d) {
        is CompareResultData -> 0  //比较结果数据
        is ReportItemData ->  if (d.isWeightScaleData) 6 else if (d.isExtend)  2 else 1
        is String ->  if(d.isEmpty()) 3 else 5
        is Int -> 4
        else -> -1
    }
}) {


    // Holds the colour, the caller-supplied holder, the grid layout manager and the context that
    // the created holders may need; createHolder is passed as a function reference, so this one
    // factory instance serves the whole adapter.
    private class HolderFactory(private val color: Int, private val rowHolder: RowHolder<CompareResultData>?, private val gridLayoutManager:IndicateGridLayoutManager, private val context: Context){

        fun createHolder(type:Int): RowHolder<out Any> {
            return when(type){
                // Returns the caller's holder itself rather than a new one; a CompareResultData
                // row requires rowHolder to be non-null, otherwise the !! throws.
                0 -> rowHolder!!
                1 -> {  IndicateItemHolder(color, gridLayoutManager)  }
                2 -> { ReportItemLayout(gridLayoutManager) }
                3 -> { FrameHolder()}
                // Int rows show a fixed no-data message; the int value is never read, so bindData
                // has nothing to do.
                4 -> { object : RowHolder<Int>() {
                    override fun bindData(data: Int, position: Int) {
                    }

                    override fun createView(context: Context): RelativeLayout {
                        return with(context) {
                            relativeLayout {
                                backgroundColor = Color.WHITE
                                verticalLayout {

                                    textView {
                                        id = generateViewId()
                                        applyTextSizeAndColor(18f, color)
                                        setLineSpacing(10f, 1f)
                                        text = context.resources.getString(R.string.detection_nodata_contentText)
                                        // The title takes the application's theme colour, which
                                        // requires the application context to be a
                                        // BaseApplication, or the cast throws.
                                        textColor = (applicationContext as BaseApplication).themeColor
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        topMargin = dip(70)
                                        marginStart = dip(30)
                                    }

                                    textView {
                                        id = generateViewId()
                                        applyTextSizeAndColor(15f, getGray808080(context))
                                        setLineSpacing(10f, 1f)
                                        text = context.resources.getString(R.string.detection_nodata_description)
                                    }.lparams(width = matchParent, height = wrapContent) {
                                        topMargin = dip(40)
                                        marginStart = dip(30)
                                    }
                                }.lparams(width = matchParent, height = wrapContent)
                            }
                        }
                    }

                } }
                6 -> {   DetailHolder(color)  }


                else -> {   object : RowHolder<String>() {
                    /**
                     * These views are assigned in createView, so bindData must not run before it.
                     */
                    lateinit var medicalTv: TextView
                    lateinit var hintTextview : TextView
                    lateinit var suggestTextview : TextView

                    override fun bindData(data: String, p1: Int){
                        // "noData" shows the hint texts instead of the medical text
                        if (data.equals("noData", ignoreCase = true)) {
                            medicalTv.visibility = View.GONE
                            hintTextview.visibility = View.VISIBLE
                            suggestTextview.visibility = View.VISIBLE
                            // The bathroom feature flag swaps in bathroom-specific hint texts;
                            // without it the generic no-data texts are used.
                            if (FeatureFlags.getFeatureList().contains("bathroom")) {
                                hintTextview.text = this@HolderFactory.context.resources.getString(R.string.main_bathroom_descrip_1)
                                suggestTextview.text = this@HolderFactory.context.resources.getString(R.string.main_bathroom_descrip_2)
                            } else {
                                hintTextview.text = this@HolderFactory.context.resources.getString(R.string.detection_nodata_contentText)
                                suggestTextview.text = this@HolderFactory.context.resources.getString(R.string.detection_nodata_description)
                            }
                            // Only the hint line gets the application's theme colour; the
                            // suggestion keeps the gray set in createView.
                            hintTextview.textColor = (this@HolderFactory.context.applicationContext as BaseApplication).themeColor
                        } else {
                            // Any other string is shown as it is, and the hint views are hidden
                            // again because a reused holder may have shown them for an earlier
                            // noData row.
                            medicalTv.visibility = View.VISIBLE
                            hintTextview.visibility = View.GONE
                            suggestTextview.visibility = View.GONE
                            medicalTv.text = data
                        }
                    }

                    override fun createView(context: Context): RelativeLayout {
                        return with(context) {
                            relativeLayout {
                            // All three views start hidden and only bindData reveals them;
                            // medicalTv and hintTextview have no relative rule and so share the
                            // top-left position, which works because bindData never shows both at
                            // once.
                            medicalTv = textView {
                                applyMediumGrayText()
                                id = generateViewId()
                                setLineSpacing(0f, 1f)
                                visibility = View.GONE
                            }.lparams {
                                verticalMargin = dip(20)
                                horizontalMargin = dip(15)
                            }

                            hintTextview = textView {
                                id = generateViewId()
                                applyTextSizeAndColor(18f, color)
                                setLineSpacing(10f, 1f)
                                visibility = View.GONE
                            }.lparams {
                                topMargin = dip(70)
                                marginStart = dip(30)
                            }

                            suggestTextview = textView {
                                id = generateViewId()
                                applyTextSizeAndColor(15f, getGray808080(context))
                                setLineSpacing(10f, 1f)
                                visibility = View.GONE
                            }.lparams {
                                // Anchoring below hintTextview needs its id, which is why each
                                // view gets a generated id.
                                below(hintTextview)
                                topMargin = dip(40)
                                marginStart = dip(30)
                            }


                            }
                        }
                    }

                }    }
            }
        }

    }



    // Draws an empty FrameLayout for empty-string rows, acting as a blank row with nothing to
    // bind.
    private class FrameHolder : RowHolder<String>(){
        override fun createView(context: Context): FrameLayout {
            return with(context) {
                frameLayout {

                }
            }
        }

        override fun bindData(data: String, position: Int) {
        }
    }

}
