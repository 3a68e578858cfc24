/*
 * Supplies the rows of a mixed-type report list, where one adapter shows comparison results,
 * report entries, plain strings and ints, each with its own layout. ViewTypeResolver turns each
 * item into an integer view type, and ViewHolderFactory turns that integer back into a RowHolder,
 * so the numbers in both `when` blocks must stay in step. The accent color and grid layout manager
 * given to the adapter are passed on to the holders that need them. The adapter starts from an
 * empty list.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.report.item.detail.DetailHolder
import app.report.item2.ReportItemData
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
 * simpleHolder may be null only if no CompareResultData item is ever shown, because view type 0
 * unwraps it with `!!` and would throw.
 */
class ResultItemAdapter(
    context: Context,
    simpleHolder: RowHolder<CompareResultData>?,
    gridLayoutManager: IndicateGridLayoutManager,
    color: Int
) : BaseListAdapter<Any, Any>(
    emptyList(),
    typeSelector = ViewTypeResolver,
    holderFactory = ViewHolderFactory(color, simpleHolder, gridLayoutManager, context)
) {
    /** Maps an item to its view type; the numbers match the holders made by [ViewHolderFactory]. */
    private object ViewTypeResolver : (Any, Int) -> Int {
        /**
         * Branch order decides ties: a ReportItemData with both isWeightScaleData and isExtend
         * true gets 7, not 2, since the first matching condition wins.
         */
        override fun invoke(data: Any, dataIndex: Int) = when (data) {
            is CompareResultData -> 0
            is ReportItemData -> when {
                data.isWeightScaleData -> 7
                data.isExtend -> 2
                // An invalid entry gets type 1 even when it is not at standard, so it never
                // reaches type 6.
                data.isAtStandard || !data.isValid -> 1
                else -> 6
            }
            is String -> when {
                // An empty string gets the blank placeholder type 3, while any non-empty string
                // gets 5, which has no case of its own in the factory and so falls into its `else`
                // holder.
                data.isNotEmpty() -> 5
                else -> 3
            }
            is Int -> 4
            else -> -1
        }
    }

    private class ViewHolderFactory(
        private val color: Int,
        private val simpleHolder: RowHolder<CompareResultData>?,
        private val gridLayoutManager: IndicateGridLayoutManager,
        private val context: Context
    ) : (Int) -> RowHolder<out Any> {
        /**
         * Every call builds a fresh holder, except type 0, which returns the same simpleHolder
         * instance each time.
         */
        override fun invoke(viewType: Int): RowHolder<out Any> {
            return when (viewType) {
                0 -> simpleHolder!!
                1 -> FirstIndicateViewHolder(color, gridLayoutManager)
                2 -> ReportItemHolder2(gridLayoutManager)
                // Type 3 is an empty frame that ignores its data, leaving a blank row.
                3 -> object : RowHolder<String>() {
                    override fun createView(context: Context) = context.frameLayout {
                    }

                    override fun bindData(data: String, dataIndex: Int) {}
                }
                // Type 4 draws a fixed no-data message; the Int it is bound to is ignored, so all
                // its content is set up in createView.
                4 -> object : RowHolder<Int>() {
                    override fun createView(context: Context) = context.relativeLayout {
                        backgroundColor = Color.WHITE
                        verticalLayout {
                            textView {
                                id = generateViewId()
                                applyTextSizeAndColor(18F, color)
                                setLineSpacing(10f, 1f)
                                // The feature flag is read when the view is created, so a flag
                                // that changes later does not alter rows already built.
                                if (FeatureFlags.getFeatures().contains("bathroom")) text =
                                    context.resources.getString(R.string.main_bathroom_descrip_1)
                                else text =
                                    context.resources.getString(R.string.detection_nodata_contentText)
                                // Setting textColor after applyTextSizeAndColor replaces the
                                // passed-in color with the application's theme color for this
                                // title.
                                textColor =
                                    (context.applicationContext as BaseApplication).getThemeColor()
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(70)
                                marginStart = dip(30)
                            }
                            textView {
                                id = generateViewId()
                                applyTextSizeAndColor(15F, getGray808080(context))
                                setLineSpacing(10f, 1f)
                                if (FeatureFlags.getFeatures().contains("bathroom")) text =
                                    context.resources.getString(R.string.main_bathroom_descrip_2)
                                else text =
                                    context.resources.getString(R.string.detection_nodata_description)
                            }.lparams(matchParent, wrapContent) {
                                topMargin = dip(40)
                                marginStart = dip(30)
                            }
                        }.apply {
                            // The inner vertical layout is given RelativeLayout params explicitly,
                            // filling the parent's width and wrapping its content height.
                            layoutParams =
                                RelativeLayout.LayoutParams(matchParent, wrapContent)
                        }
                    }

                    override fun bindData(data: Int, dataIndex: Int) {}
                }
                6 -> SecondIndicateViewHolder(color, gridLayoutManager)
                7 -> DetailHolder(color)
                else -> object : RowHolder<String>() {
                    override fun createView(context: Context) = context.relativeLayout {
                        medicalTv = textView {
                            id = generateViewId()
                            applyMediumGrayText()
                            setLineSpacing(0f, 1f)
                            visibility = View.GONE
                        }.lparams {
                            horizontalMargin = dip(20)
                            verticalMargin = dip(15)
                        }
                        hintTextview = textView {
                            id = generateViewId()
                            applyTextSizeAndColor(18F, color)
                            setLineSpacing(10f, 1f)
                            visibility = View.GONE
                        }.lparams {
                            marginStart = dip(30)
                            topMargin = dip(70)
                        }

                        suggestTextview = textView {
                            id = generateViewId()
                            applyTextSizeAndColor(15F, getGray808080(context))
                            setLineSpacing(10f, 1f)
                            visibility = View.GONE
                        }.lparams {
                            // below() places one view under another by view id, which is why each
                            // text view is given a generated id first.
                            below(hintTextview)
                            marginStart = dip(30)
                            topMargin = dip(40)
                        }
                    }

                    // These fields are assigned only inside createView, so bindData must not run
                    // before createView or the lateinit access throws.
                    lateinit var medicalTv: TextView
                    lateinit var hintTextview: TextView
                    lateinit var suggestTextview: TextView

                    override fun bindData(data: String, dataIndex: Int) {
                        when {
                            // The comparison ignores case, so "noData" and "NODATA" both show the
                            // hint and suggestion pair in place of the raw string.
                            data.equals("noData", true) -> {
                                medicalTv.visibility = View.GONE
                                hintTextview.visibility = View.VISIBLE
                                suggestTextview.visibility = View.VISIBLE
                                hintTextview.text = context.resources.getString(
                                    R.string.detection_nodata_contentText
                                )
                                hintTextview.textColor =
                                    (context.applicationContext as BaseApplication).getThemeColor()
                                suggestTextview.text = context.resources.getString(
                                    R.string.detection_nodata_description
                                )
                            }
                            else -> {
                                // Any other string is shown as-is in medicalTv, and the no-data
                                // views are hidden again so that a reused row does not keep an
                                // earlier state.
                                medicalTv.visibility = View.VISIBLE
                                hintTextview.visibility = View.GONE
                                suggestTextview.visibility = View.GONE
                                medicalTv.text = data
                            }
                        }
                    }
                }
            }
        }
    }
}
