/*
 * Builds a list adapter that shows several kinds of comparison rows in one list. The second lambda
 * passed to BaseListAdapter sorts each item into one of the TYPE_COMPARE constants by its runtime
 * class and flags. The first lambda turns such a constant into the RowHolder that draws the row.
 * Several holders are anonymous objects defined here; the rest are the caller's holder,
 * FirstIndicateItem, SecondIndicateItem, ReportItemHolder and DetailHolder, some sharing the given
 * grid layout manager and text colour.
 */
package app.report.item

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.util.generateViewId
import app.report.item.detail.DetailHolder
import app.report.item2.ReportItemData
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.*
import ui.style.*

const val TYPE_COMPARE_DATA = 0
/**
 * Each value is matched by a case of the when blocks below, so the values must stay distinct; the
 * type lambda returns -1 for unknown items, and no constant uses that value.
 */
const val TYPE_COMPARE_STANDARD_DATA = 1
const val TYPE_COMPARE_EXT_DATA = 2
const val TYPE_COMPARE_NO_DATA = 3
const val TYPE_COMPARE_SPACE = 4
const val TYPE_COMPARE_MEDICAL = 5//检查结果
const val TYPE_COMPARE_ABNORMAL_DATA = 6//身体成分有异常指标
const val TYPE_COMPARE_WEIGHTSCALE_DATA = 7//有体重秤数据

/**
 * The same gridLayoutManager goes to FirstIndicateItem, SecondIndicateItem and ReportItemHolder,
 * and textColor goes to FirstIndicateItem, SecondIndicateItem, DetailHolder and the anonymous text
 * rows.
 */
class CompareResultAdapter(context: Context, compareResultViewHolder: RowHolder<CompareResultData>?, gridLayoutManager: IndicateGridLayoutManager, textColor: Int) :
    BaseListAdapter<Any, Any>(emptyList(), { position ->
        when (position) {
            TYPE_COMPARE_DATA -> {
                // The caller's holder is returned as it is, and !! throws NullPointerException if
                // a CompareResultData row appears when no holder was supplied.
                compareResultViewHolder!!
            }
            TYPE_COMPARE_STANDARD_DATA -> {
                FirstIndicateItem(textColor, gridLayoutManager)
            }
            TYPE_COMPARE_EXT_DATA -> {
                ReportItemHolder(gridLayoutManager)
            }
            TYPE_COMPARE_NO_DATA -> {
                // Chosen for an empty String item; it draws an empty FrameLayout and ignores the
                // bound value.
                object : RowHolder<String>() {//占位
                    override fun createView(context: Context): FrameLayout {
                        return context.frameLayout {

                        }

                    }

                    override fun bindData(data: String, position: Int) {

                    }

                }
            }
            TYPE_COMPARE_SPACE -> {
                // Chosen for any Int item; the layout shows fixed no-data texts and bindData
                // ignores the number, so every Int row looks the same.
                object : RowHolder<Int>() {//无数据
                    override fun createView(context: Context): RelativeLayout {
                        return context.relativeLayout {
                            backgroundColor = -1
                            verticalLayout {
                                textView {
                                    id = generateViewId()
                                    applyTextSizeAndColor(18f, textColor)
                                    setLineSpacing(10f, 1f)
                                    text = context.resources.getString(R.string.detection_nodata_contentText)
                                    // This is set after applyTextSizeAndColor, so the application
                                    // theme colour replaces textColor on this first line of text.
                                    this.textColor = (context.applicationContext as BaseApplication).themeColor
                                }.lparams(matchParent, wrapContent) {
                                    topMargin = dip(70); setMarginStart(dip(30))
                                }
                                textView {
                                    id = generateViewId()
                                    applyTextSizeAndColor(15f, getGray808080(context))
                                    setLineSpacing(10f, 1f)
                                    text = context.resources.getString(R.string.detection_nodata_description)
                                }.lparams(matchParent, wrapContent) {
                                    topMargin = dip(40); setMarginStart(dip(30))
                                }
                            }.lparams(matchParent, wrapContent)
                        }
                    }

                    override fun bindData(data: Int, position: Int) {

                    }

                }
            }
            TYPE_COMPARE_ABNORMAL_DATA -> {
                SecondIndicateItem(textColor, gridLayoutManager)
            }
            TYPE_COMPARE_WEIGHTSCALE_DATA -> {
                DetailHolder(textColor)
            }
            else -> {//TYPE_COMPARE_MEDICAL
                object : RowHolder<String>() {
                    /**
                     * These lateinit views are assigned only in createView, so bindData must not
                     * run before createView, or it throws UninitializedPropertyAccessException.
                     */
                    internal lateinit var hintTextview: TextView
                    internal lateinit var suggestTextview: TextView
                    internal lateinit var medicalTv: TextView
                    override fun createView(context: Context): RelativeLayout {
                        return context.relativeLayout {

                            // It starts hidden, and bindData decides which of the three views is
                            // visible for each row.
                            medicalTv = textView {
                                applyMediumGrayText()
                                id = generateViewId()
                                setLineSpacing(0f, 1f)
                                visibility = View.GONE
                            }.lparams(-2, -2) {
                                verticalMargin = dip(20); horizontalMargin = dip(15)
                            }

                            hintTextview = textView {
                                id = generateViewId()
                                applyTextSizeAndColor(18f, textColor)
                                setLineSpacing(10f, 1f)
                                visibility = View.GONE
                            }.lparams(-2, -2) {
                                topMargin = dip(70); setMarginStart(dip(30))
                            }
                            suggestTextview = textView {
                                id = generateViewId()
                                applyTextSizeAndColor(15f, getGray808080(context))
                                setLineSpacing(10f, 1f)
                                visibility = View.GONE
                            }.lparams(-2, -2) {
                                // This works because hintTextview was created first and has an id
                                // from generateViewId; the below rule needs that id as its anchor.
                                below(hintTextview)
                                topMargin = dip(40); setMarginStart(dip(30))
                            }
                        }
                    }

                    override fun bindData(data: String, position: Int) {
                        // The match ignores case, so "noData" and "NODATA" both show the no-data
                        // texts instead of the string itself.
                        if (data.equals("noData", true)) {

                            medicalTv.visibility = View.GONE
                            hintTextview.visibility = View.VISIBLE
                            suggestTextview.visibility = View.VISIBLE

                            // When the "bathroom" feature is listed, the bathroom descriptions are
                            // used; otherwise the row shows the same texts as the
                            // TYPE_COMPARE_SPACE row.
                            if (FeatureFlags.getFeatureList().contains("bathroom")) {
                                hintTextview.text =
                                    context.resources.getString(R.string.main_bathroom_descrip_1);
                                suggestTextview.text =
                                    context.resources.getString(R.string.main_bathroom_descrip_2);
                            } else {
                                hintTextview.text =
                                    context.resources.getString(R.string.detection_nodata_contentText);
                                suggestTextview.text =
                                    context.resources.getString(R.string.detection_nodata_description);
                            }
                            // This is reapplied on every no-data bind and overrides the textColor
                            // set in createView with the theme colour.
                            hintTextview.textColor = (context.applicationContext as BaseApplication).themeColor


                        } else {
                            // Any other non-empty string is shown verbatim in medicalTv, and both
                            // hint views are hidden.
                            medicalTv.visibility = View.VISIBLE
                            hintTextview.visibility = View.GONE
                            suggestTextview.visibility = View.GONE
                            medicalTv.text = data
                        }

                    }
                }
            }
        }
    }, { data, _ ->
        when (data) {
            is CompareResultData -> {
                // The caller-supplied holder handles only CompareResultData items.
                TYPE_COMPARE_DATA
            }
            is ReportItemData -> {
                when {
                    // Order matters: an item that is both weight-scale data and extended gets
                    // TYPE_COMPARE_WEIGHTSCALE_DATA, and isExtend takes priority over the standard
                    // and validity checks.
                    data.isWeightScaleData -> {
                        TYPE_COMPARE_WEIGHTSCALE_DATA
                    }
                    data.isExtend -> {
                        TYPE_COMPARE_EXT_DATA
                    }
                    // Invalid items also get the standard row, so only a valid item that is not at
                    // standard reaches TYPE_COMPARE_ABNORMAL_DATA.
                    data.isAtStandard || !data.isValid -> {//身体指标-表示当前正常
                        TYPE_COMPARE_STANDARD_DATA
                    }
                    else -> {
                        TYPE_COMPARE_ABNORMAL_DATA
                    }
                }
            }
            is String -> {
                // A non-empty string, including "noData", goes to the medical holder, which itself
                // switches to the no-data texts; only "" gets the empty placeholder.
                if (data.isNotEmpty()) {

                    TYPE_COMPARE_MEDICAL
                } else {
                    TYPE_COMPARE_NO_DATA
                }
            }
            is Int -> {
                TYPE_COMPARE_SPACE
            }
            else -> {
                -1
            }
        }
    })
