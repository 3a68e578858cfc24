/*
 * Supplies a list adapter that picks each row's holder by view type. ViewTypeResolver assigns the
 * type and the factory lambda turns it into a holder: types 1, 2 and 6 get report-item holders and
 * any other type gets a text holder for plain strings. The adapter starts with an empty list, so
 * rows appear only after items are given to BaseListAdapter. The grid layout manager and screen
 * width are handed to the report-item holders when they are built; IndicateItemHolder uses the
 * layout manager to find the selected column.
 */
package app.measure.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.debug.log.Logger
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.util.generateViewId
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import ui.style.applyMediumGrayText
import ui.style.applyTextSizeAndColor
import ui.style.getGray808080

class GridIndicateAdapter(context: Context,
                           gridLayoutManager: IndicateGridLayoutManager,screenWidth:Int) : BaseListAdapter<Any,Any>(
    listOf(), {
        /**
         * These type numbers must match ViewTypeResolver, which returns 1, 2, 6 or -1, so the else
         * branch serves only items that are not ReportItemData.
         */
        when(it){
            1->FirstIndicateItem(screenWidth,gridLayoutManager)
            2-> IndicateItemHolder(gridLayoutManager)
            6-> SecondIndicateItem(screenWidth,gridLayoutManager)
            else->object : RowHolder<String>() {
                lateinit var medicalTv: TextView
                lateinit var hintTextview: TextView
                lateinit var suggestTextview: TextView

                override fun bindData(data:  String, position: Int) {
                    // The "noData" sentinel is matched case-insensitively, so "NODATA" also shows
                    // the empty message. Both branches set all three visibilities, so a reused
                    // holder never keeps views from the other mode.
                    if (data.equals("noData", true)) {
                        medicalTv.visibility = View.GONE
                        hintTextview.visibility = View.VISIBLE
                        suggestTextview.visibility = View.VISIBLE
                        hintTextview.text = (context.resources.getString(R.string.detection_nodata_contentText))
                        // The application context must be a BaseApplication; any other Application
                        // makes this cast throw ClassCastException.
                        hintTextview.textColor = (context.applicationContext as BaseApplication).getThemeColor()
                        suggestTextview.text = (context.resources.getString(R.string.detection_nodata_description))

                        Logger.logDebug("SecondIndicateAdapter", "以前空数据设置界面")
                    } else {
                        medicalTv.visibility = View.VISIBLE
                        hintTextview.visibility = (View.GONE)
                        suggestTextview.visibility = (View.GONE)
                        medicalTv.text = (data)
                    }
                }
                // All three text views start GONE, so nothing shows until bindData picks a mode.
                // Ids are generated so that RelativeLayout rules such as below(hintTextview) can
                // refer to the views.
                override fun createView(ctx: Context): RelativeLayout {
                    return with(ctx) {
                        relativeLayout {
                            medicalTv = textView {
                                applyMediumGrayText()
                                id = generateViewId()
                                setLineSpacing(0f, 1f)
                                visibility = View.GONE
                            }.lparams(wrapContent, wrapContent){
                                centerHorizontally()
                                horizontalMargin = dip(20)
                                verticalMargin = dip(15)
                            }

                            hintTextview = textView {
                                id = generateViewId();
                                applyTextSizeAndColor(18f, screenWidth)
                                setLineSpacing(10f, 1f)
                                visibility = (View.GONE)
                                when ("left") {
                                    "left" -> {
                                        gravity = Gravity.START
                                        Logger.logDebug("SecondIndicateAdapter", "左边显示")
                                    }
                                    else -> {
                                        Logger.logDebug("SecondIndicateAdapter", "居中显示")
                                        typeface = Typeface.DEFAULT_BOLD
                                        gravity = Gravity.CENTER
                                    }
                                }

                            }.lparams(matchParent, wrapContent) {
                                // The 70dp top margin moves the empty-data hint down from the top
                                // of the row. The suggestion sits 40dp below it, and both share a
                                // 30dp start inset.
                                topMargin = dip(70)
                                if ("left" != "center") {
                                    marginStart = dip(30)
                                }
                            }
                            suggestTextview = textView {
                                id = generateViewId();
                                applyTextSizeAndColor(15f, getGray808080(ctx))
                                setLineSpacing(10f, 1f)
                                visibility = (View.GONE)
                            }.lparams(matchParent, wrapContent) {
                                below(hintTextview)
                                topMargin = dip(40)
                                marginStart = dip(30);
                            }

                            backgroundColor = ctx.resources.getColor(R.color.color_gray_f2f2f2)
                            Logger.logDebug("SecondIndicateAdapter", "以前空数据")
                        }
                    }
                }
            }
        }
    }, ViewTypeResolver) {
}
