/*
 * Supplies the rows of a report list by pairing two lambdas handed to BaseListAdapter: the second
 * maps each item to a view type from its runtime class and flags, and the first builds the row
 * holder for that type. CompareResultData rows use the holder passed in, ReportItemData rows go to
 * value, extended or weight-scale detail holders, empty strings get a blank placeholder, and other
 * strings or Int values show text or a fixed no-data message. The text colour and grid layout
 * manager given to the constructor are passed on to the holders that use them, and the adapter
 * starts with an empty list.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
import android.view.View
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
import org.jetbrains.anko.*
import ui.style.applyMediumGrayText
import ui.style.applyTextSizeAndColor
import ui.style.getGray808080

class MeasureResultAdapter(context: Context, dataHolder: RowHolder<CompareResultData>?, gridLayoutManager: IndicateGridLayoutManager, textColor: Int) : BaseListAdapter<Any, Any>(listOf(), { vtype ->
    when (vtype) {

        // The `!!` means dataHolder may be null only while no CompareResultData is in the list;
        // otherwise creating this type throws.
        0 -> dataHolder!!
        1 -> ReportValueHolder(textColor, gridLayoutManager)
        2 -> ReportItemHolder(gridLayoutManager)
        3 -> PlaceholderHolder()
        // Type 4 rows show only the fixed no-data texts set here, so the Int they carry is ignored
        // in bindData.
        4 -> object : RowHolder<Int>() {
            override fun createView(context: Context) = with(context) {
                relativeLayout {
                    backgroundColor = Color.WHITE
                    verticalLayout {
                        textView {
                            id = generateViewId()
                            applyTextSizeAndColor(this, 18f, textColor)
                            setLineSpacing(10f, 1f)
                            text = context.resources.getString(R.string.detection_nodata_contentText)
                            // The cast requires the application context to be a BaseApplication,
                            // or a ClassCastException is thrown.
                            typeface = (context.applicationContext as BaseApplication).getTypeface()
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(70)
                            marginStart = dip(30)
                        }
                        textView {
                            id = generateViewId()
                            applyTextSizeAndColor(this, 15f, getGray808080(context))
                            setLineSpacing(10f, 1f)
                            text = context.resources.getString(R.string.detection_nodata_description)
                        }.lparams(width = matchParent, height = wrapContent) {
                            topMargin = dip(40)
                            marginStart = dip(30)
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }
            }

            override fun bindData(data: Int, position: Int) {

            }
        }


        6 -> DetailHolder(textColor)

        else -> object : RowHolder<String>() {

            // This branch serves type 5 (non-empty strings) and any other unmatched type,
            // including -1; the views below are set in createView, which must run before bindData.
            lateinit var medicalTv: TextView
            lateinit var hintTextview: TextView
            lateinit var suggestTextview: TextView

            override fun createView(context: Context) = with(context) {
                relativeLayout {
                    medicalTv = textView {
                        applyMediumGrayText(this)
                        id = generateViewId()
                        setLineSpacing(0f, 1f)
                        // All three views start hidden; bindData then shows either medicalTv alone
                        // or the hint and suggestion pair, so views placed at the same top
                        // position never show together.
                        visibility = View.GONE
                    }.lparams {
                        horizontalMargin = dip(20)
                        verticalMargin = dip(15)
                    }

                    hintTextview = textView {
                        id = generateViewId()
                        applyTextSizeAndColor(this, 18f, textColor)
                        setLineSpacing(10f, 1f)
                        visibility = View.GONE
                    }.lparams() {
                        topMargin = dip(70)
                        marginStart = dip(30)
                    }
                    suggestTextview = textView {
                        id = generateViewId()
                        applyTextSizeAndColor(this, 15f, getGray808080(context))
                        setLineSpacing(10f, 1f)
                        visibility = View.GONE
                    }.lparams() {
                        below(hintTextview)
                        topMargin = dip(40)
                        marginStart = dip(30)
                    }
                }
            }

            override fun bindData(data: String, position: Int) {
                // The match ignores case, so "NoData" or "NODATA" also shows the no-data texts;
                // any other string is shown as is in medicalTv.
                if (data.equals("noData", true)) {
                    medicalTv.visibility = View.GONE
                    hintTextview.visibility = View.VISIBLE
                    suggestTextview.visibility = View.VISIBLE
                    // When the feature list contains "bathroom", the bathroom texts replace the
                    // usual no-data texts.
                    if (FeatureFlags.getFeatureList().contains("bathroom")) {
                        hintTextview.text = context.resources.getString(R.string.main_bathroom_descrip_1)
                        suggestTextview.text = context.resources.getString(R.string.main_bathroom_descrip_2)
                    } else {
                        hintTextview.text = context.resources.getString(R.string.detection_nodata_contentText)
                        suggestTextview.text = context.resources.getString(R.string.detection_nodata_description)
                    }
                    hintTextview.typeface = (context.applicationContext as BaseApplication).getTypeface()
                } else {
                    medicalTv.visibility = View.VISIBLE
                    hintTextview.visibility = View.GONE
                    suggestTextview.visibility = View.GONE
                    medicalTv.text = data
                }

            }
        }
    }

}, { data, position ->
    // view type of an item, matching the holders created above
    when {
        data is CompareResultData -> {
            0
        }
        // Order matters: a ReportItemData flagged both as weight-scale data and as extended gets
        // type 6, since this check runs first.
        data is ReportItemData && data.isWeightScaleData -> {
            6
        }
        data is ReportItemData && data.isExtend -> {
            2
        }
        data is ReportItemData -> {
            1
        }
        // Empty strings are checked before other strings, so "" gets the blank placeholder (3)
        // while "abc" gets type 5.
        data is String && data.isEmpty() -> {
            3
        }
        data is String -> {
            5
        }
        // Any other item gets -1, which the factory sends to its else branch, the string row
        // holder.
        data is Int -> {
            4
        }
        else -> -1
    }

})
