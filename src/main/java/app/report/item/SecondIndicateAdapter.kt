/*
 * Shows one mixed list of report rows, each with its own layout. ItemTypeResolver maps each item
 * to a type number by its class and flags. HolderFactory turns that number into the row holder
 * that creates and binds the view. Non-empty strings become either medical text or a no-data
 * message. Text holders must create their view before data is bound.
 */
package app.report.item

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.debug.log.Logger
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
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import ui.style.applyMediumGrayText
import ui.style.applyTextSizeAndColor
import ui.style.getGray808080

// 提示文本的对齐方式
private const val TEXT_GRAVITY = "left"

class SecondIndicateAdapter(context: Context, defaultHolder: RowHolder<CompareResultData>?, gridLayoutManager: IndicateGridLayoutManager, color: Int)
    : BaseListAdapter<Any, Any>(emptyList(), HolderFactory(color, defaultHolder, gridLayoutManager, context),ItemTypeResolver) {

    /**
     * Type 0 reuses the single defaultHolder passed in and throws NullPointerException if it is
     * null. Every other type builds a new holder.
     */
    private class HolderFactory(private val color: Int, private val defaultHolder: RowHolder<CompareResultData>?, private val gridLayoutManager: IndicateGridLayoutManager, private val context: Context) : ((Int) -> RowHolder<out Any>) {
        override fun invoke(type: Int) = when (type) {
            0 -> defaultHolder!!
            1 -> FirstMeasureIndicateAdapter(color, gridLayoutManager)
            2 -> ReportBarHolder(gridLayoutManager)
            3 -> BlankTextHolder()
            4 -> NoDataTipHolder()
            6 -> {
                SecondMeasureIndicateAdapter(color, gridLayoutManager)
            }
            7 -> {
                DetailHolder(color)
            }
            // 其他类型(包括5)显示医学建议或空数据提示
            else -> object : RowHolder<String>() {
                // Any unlisted type number, such as 5 for a non-empty string, gets this holder. It
                // holds three TextViews that stay hidden until bindData picks which to show.
                override fun createView(context: Context) = context.relativeLayout {
                    medicalTv = textView {
                        // Generated ids let RelativeLayout rules such as below(hintTextview) refer
                        // to these views.
                        id = generateViewId()
                        applyMediumGrayText()
                        setLineSpacing(0f, 1f)
                        visibility = View.GONE
                    }.lparams(wrapContent, wrapContent) {
                        centerHorizontally()
                        // The 20dp margin is set on all sides first, then verticalMargin overrides
                        // top and bottom to 15dp, which leaves 20dp left and right.
                        margin = context.dip(20f)
                        verticalMargin = dip(15)
                    }
                    hintTextview = textView {
                        id = generateViewId()
                        setLineSpacing(10f, 1f)
                        applyTextSizeAndColor(18f, color)
                        visibility = View.GONE

                        // TEXT_GRAVITY is "left", so this sets start gravity with the normal
                        // typeface. The other branch bolds and centers the text.
                        when (TEXT_GRAVITY) {
                            "left" -> {
                                gravity = Gravity.START
                                Logger.logDebug("SecondIndicateAdapter", "左边显示")
                            }
                            else -> {
                                typeface = Typeface.DEFAULT_BOLD
                                gravity = Gravity.CENTER
                                Logger.logDebug("SecondIndicateAdapter", "居中显示")
                            }
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = dip(20)
                        // "left" differs from "center", so the hint gets 20dp start and end
                        // margins here.
                        if (TEXT_GRAVITY != "center") {
                            marginStart = context.dip(20f)
                            marginEnd = context.dip(20f)
                        }
                    }

                    suggestTextview = textView {
                        id = generateViewId()
                        setLineSpacing(10f, 1f)
                        applyTextSizeAndColor(15f, getGray808080(context))
                        visibility = View.GONE
                    }.lparams(matchParent, wrapContent) {
                        // This keeps the suggestion stacked under the hint, while the medical text
                        // sits centered at the top.
                        below(hintTextview)
                        topMargin = context.dip(20f)
                        bottomMargin = dip(20)
                        setMarginStart(context.dip(20f))
                        setMarginEnd(context.dip(20f))
                    }

                    Logger.logDebug("SecondIndicateAdapter", "以前空数据")
                }

                // Matching "noData" ignores case, so "NODATA" also matches. A match shows the hint
                // pair and hides the medical text. Any other string is shown as medical text.
                override fun bindData(data: String, position: Int) {
                    if (data.equals("noData", true)) {
                        medicalTv.visibility = View.GONE
                        hintTextview.visibility = View.VISIBLE
                        suggestTextview.visibility = View.VISIBLE
                        // 这里还要根据不同的设备类型去显示不同的友好提示信息
                        when {
                            // The messages depend on whether the cached feature list contains
                            // "bathroom". Otherwise the generic no-detection strings are used.
                            FeatureFlags.getCachedObjectList().contains("bathroom") -> {
                                // 浴室秤的显示
                                hintTextview.text = context.resources.getString(R.string.main_bathroom_descrip_1)
                                suggestTextview.text = context.resources.getString(R.string.main_bathroom_descrip_2)

                            }
                            else -> {
                                hintTextview.text = context.resources.getString(R.string.detection_nodata_contentText)
                                suggestTextview.text = context.resources.getString(R.string.detection_nodata_description)
                            }
                        }
                        // This replaces the holder's color with the application's theme color. The
                        // cast needs the application context to be a BaseApplication.
                        hintTextview.textColor = (context.applicationContext as BaseApplication).getThemeColor()
                        Logger.logDebug("SecondIndicateAdapter", "以前空数据设置界面")
                    } else {
                        medicalTv.visibility = View.VISIBLE
                        hintTextview.visibility = View.GONE
                        suggestTextview.visibility = View.GONE
                        medicalTv.text = data
                    }
                }

                // These are set only in createView, so calling bindData first throws
                // UninitializedPropertyAccessException.
                lateinit var medicalTv: TextView
                lateinit var hintTextview: TextView
                lateinit var suggestTextview: TextView
            }
        }

        /**
         * Inflates a fixed tip layout with no parent. The bound Int is ignored.
         */
        class NoDataTipHolder : RowHolder<Int>() {
            override fun bindData(data: Int, position: Int) {
            }

            override fun createView(context: Context): View {
                val v = LayoutInflater.from(context).inflate(R.layout.layout_measure_no_data_tip, null)
                val hintTextview: TextView = v.findViewById(R.id.hintTextview)
                val suggestTextview: TextView = v.findViewById(R.id.suggestTextview)
                Logger.logDebug("SecondIndicateAdapter", "空数据")
                return v
            }
        }

        /**
         * Empty strings get an empty FrameLayout, which makes a row with no content.
         */
        class BlankTextHolder : RowHolder<String>() {
            override fun createView(context: Context) = context.frameLayout()

            override fun bindData(data: String, position: Int) {}
        }
    }

    /**
     * Flags are checked in order. A weight-scale item gets 7 even when isExtend is true. A valid
     * item that is not at standard gets 6, and an invalid one falls to 1. Unknown objects get -1.
     */
    private object ItemTypeResolver : (Any, Int) -> Int {
        override fun invoke(data: Any, position: Int) = when (data) {
            is CompareResultData -> 0
            is ReportItemData -> when {
                data.isWeightScaleData -> 7
                data.isExtend -> 2
                !data.isAtStandard && data.isValid -> 6
                else -> 1
            }

            is String -> if (data.isEmpty()) 3
            else 5 // 显示医学建议
            is Int -> 4
            else -> -1
        }
    }

}
