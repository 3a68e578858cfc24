/*
 * Builds and fills one row of a measurement report list: createView builds a name/value strip and
 * a hidden "no data" panel, and bindData picks which one shows and fills in the value, unit,
 * colour and expand icon from a ReportItemData. createView must run before bindData, because the
 * lateinit views it assigns are the ones bindData writes to. Taps reach the shared
 * IndicateGridLayoutManager through notifyListener, which passes the row's data to selectItem.
 */
package app.measure.indicate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.report.index.BodyShapeIndex
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.ui.drawable.DrawableUtils
import ui.style.linearLayoutCreator
import ui.style.applyTextSizeAndColor
import ui.style.getBackgroundColor
import ui.style.getGray4d4d4d
import ui.style.getGray808080
import ui.style.getGrayDcdcdc
import ui.style.setValueWithUnit
import app.util4.WeightUnits
import app.util.generateViewId
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.config.FeatureFlags
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * textColor is only the first colour of the hint text; bindData can later replace it with the
 * theme colour.
 */
class IndicateItemDelegate(
    private val textColor: Int,
    private val gridLayoutManager: IndicateGridLayoutManager
) : RowHolder<ReportItemData>() {

    /**
     * These views are assigned inside createView, so reading them before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var valueTv: TextView
    lateinit var nameTv: TextView
    lateinit var indicatelinearlayout: LinearLayout
    lateinit var emptyDatalinearlayout: LinearLayout
    lateinit var hintTextview: TextView


    /**
     * The strip and the empty panel are both children of this RelativeLayout with no position
     * rules, so they overlap; bindData keeps only one of them visible.
     */
    override fun createView(context: Context): RelativeLayout {
        return with(context) {
            relativeLayout {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                backgroundColor = getBackgroundColor(context)
                ankoView(linearLayoutCreator, 1) {
                    id = generateViewId()

                    nameTv = textView {
                        applyTextSizeAndColor(this, 15f, getGray4d4d4d(context))
                        // The corner radii here (15, 0, 0, 15) mirror those of valueTv (0, 15, 15,
                        // 0), so the two halves join into one rounded strip.
                        backgroundDrawable = DrawableUtils.createCornerRadiiDrawable(
                            0xffffffff.toInt(),
                            15f,
                            0f,
                            0f,
                            15f
                        )
                        gravity = Gravity.CENTER_VERTICAL
                        setPadding(dip(20), 0, 0, 0)
                    }.lparams(width = 0, height = matchParent) {
                        // With weights 4 and 2 on zero widths, the name takes two thirds of the
                        // strip and the value one third.
                        weight = 4f
                    }

                    valueTv = textView {
                        id = generateViewId()
                        applyTextSizeAndColor(this, 18f, Color.WHITE)
                        // A spacing multiplier of 0.7 packs the value and its unit closer when
                        // they wrap onto two lines.
                        setLineSpacing(0f, 0.7f)
                        minHeight = dip(20)
                        setPadding(dip(4), 0, dip(8), 0)
                        gravity = Gravity.CENTER
                    }.lparams(width = 0, height = matchParent) {
                        weight = 2f
                    }
                }.lparams(width = matchParent, height = dip(40)) {
                    topMargin = dip(6)
                    marginStart = dip(8)
                    marginEnd = dip(8)
                }.also {
                    indicatelinearlayout = it
                }

                emptyDatalinearlayout = verticalLayout {
                    id = generateViewId()
                    backgroundColor = Color.WHITE
                    // Hidden by default; only an invalid item of type 2 shows it.
                    visibility = View.GONE
                    //没有数据提示

                    hintTextview = textView {
                        id = generateViewId()
                        applyTextSizeAndColor(this, 18f, textColor)
                        setLineSpacing(10f, 1f)
                        // The feature list is read once, when the view is built, so a change of
                        // flags only shows up in rows created afterwards.
                        if (FeatureFlags.getFeatureList().contains("bathroom")) {
                            text =
                                context.resources.getString(R.string.main_bathroom_descrip_1)
                        } else {
                            text =
                                context.resources.getString(R.string.detection_nodata_contentText)
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(70)
                        marginStart = dip(30)
                    }
                    textView {
                        id = generateViewId()
                        applyTextSizeAndColor(this, 15f, getGray808080(context))
                        setLineSpacing(10f, 1f)
                        if (FeatureFlags.getFeatureList().contains("bathroom")) {
                            text = context.resources.getString(R.string.main_bathroom_descrip_2)
                        } else {
                            text =
                                context.resources.getString(R.string.detection_nodata_description)
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(40)
                        marginStart = dip(30)
                    }
                }.lparams(width = matchParent, height = matchParent)
            }
        }
    }


    /**
     * Selection is skipped only when pregnantFlag is non-zero and isType18 is true together: flag
     * 1 with isType18 true is skipped, while flag 1 with isType18 false is still selected.
     */
    override fun notifyListener(data: ReportItemData, index: Int) {
        if (data.pregnantFlag == 0 || !data.isType18) {
            gridLayoutManager.selectItem(data)
        }
    }

    override fun bindData(data: ReportItemData, index: Int) {
        // These defaults stay as they are for invalid items and for zero values of type 2 or 3, so
        // those rows show "--" with no unit.
        var showValue = "--"
        var unit = ""

        //默认使用数据自带的颜色
        var fatColor = if (data.pointerColor != 0) data.pointerColor else getGray4d4d4d(context)
        if (data.isValid) {
            indicatelinearlayout.visibility = View.VISIBLE
            emptyDatalinearlayout.visibility = View.GONE
            // For types 2 and 3, a value of 0 is treated as missing data even when the item is
            // valid, which greys the value box.
            if ((data.type == 2 || data.type == 3) && data.value == 0f) {
                //值为0时没有数据
                fatColor = getGrayDcdcdc(context)
            } else {
                // Type 0 stores an index into the loaded body shape names rather than a
                // measurement.
                if (data.type == 0) {
                    //体型标识
                    val bodyShapes =
                        BodyShapeIndex.loadShapeNames(context)
                    // The float is truncated, so 2.7f picks name 2; an index outside the loaded
                    // names throws.
                    showValue = bodyShapes[data.value.toInt()]
                } else {
                    val rawUnit = data.unit
                    // 单位转换
                    unit = WeightUnits.normalizeUnit(rawUnit, context)
                    // 根据不同的数据类型，格式化数值显示
                    if (data.valueType == 1) {
                        // Whole-number display truncates rather than rounds, so 72.9 shows as
                        // "72".
                        showValue = data.value.toInt().toString()
                    } else {
                        // All other values are formatted by WeightUnits using the normalized unit
                        // and the item type.
                        showValue = WeightUnits.formatWeightForUnit(
                            data.value,
                            unit,
                            data.type,
                            context
                        )

                    }
                }
            }
        } else {
            //没有数据时显示
            fatColor = getGrayDcdcdc(context)
            // Only type 2 swaps to the empty panel and tints its hint with the app theme colour;
            // other invalid types keep the strip showing "--" in gray.
            if (data.type == 2) {
                indicatelinearlayout.visibility = View.GONE
                emptyDatalinearlayout.visibility = View.VISIBLE
                hintTextview.setTextColor(
                    (context.applicationContext
                            as BaseApplication).getThemeColor()
                )
            } else {
                indicatelinearlayout.visibility = View.VISIBLE
                emptyDatalinearlayout.visibility = View.GONE
            }
        }

        // Body shape names use the smaller 13 text size, and numeric values use 18.
        val textSize = if (data.type == 0) 13 else 18

        //st单独处理，不显示单位
        if (unit == "st") {
            // For "st" an empty unit is passed, so no unit suffix is drawn; otherwise the two
            // branches are identical.
            valueTv.setValueWithUnit(
                showValue,
                textSize,
                Color.WHITE,
                "",
                13
            )
            valueTv.background =
                DrawableUtils.createCornerRadiiDrawable(
                    fatColor,
                    0f,
                    15f,
                    15f,
                    0f
                )
        } else {
            valueTv.setValueWithUnit(showValue, textSize, Color.WHITE, unit, 13)
            valueTv.background =
                DrawableUtils.createCornerRadiiDrawable(fatColor, 0f, 15f, 15f, 0f)
        }
        // The trailing icon reflects isExpanded, and it is set on every bind, so a recycled row
        // never keeps the icon of the previous item.
        if (data.isExpanded) {
            //展开
            valueTv.setCompoundDrawables(
                null,
                null,
                DrawableUtils.loadScaledDrawable(
                    context,
                    R.drawable.indicate_open
                ),
                null
            )
        } else {
            valueTv.setCompoundDrawables(
                null,
                null,
                DrawableUtils.loadScaledDrawable(
                    context,
                    R.drawable.indicate_close
                ),
                null
            )
        }

        // The name is set whether or not the item is valid.
        nameTv.text = data.name
    }

}
