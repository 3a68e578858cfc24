/*
 * Draws one expanded indicator card: a white rounded panel with a small triangle pointer on top,
 * then a body-shape image and caption, a bar view, or a text line, depending on the data.
 * createView builds the views once and keeps them in lateinit fields, and bindData later reuses
 * them. On each bind the pointer is moved under the grid column of the selected indicator, using
 * indicatePosition and spanCount from the shared grid layout manager. Visibility is then chosen
 * from isValid and the numeric type.
 */
package app.measure.indicate

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.util.DensityUtils
import app.ui.drawable.DrawableUtils
import app.util.generateViewId
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.widget.report.NewReportBarView
import cz.umax.uscale.R
import org.jetbrains.anko.*
import ui.style.applyCaptionGrayText
import ui.style.applySmallGrayText
import ui.style.getBackgroundColor

class ReportItemHolder(private val indicateGridLayoutManager: IndicateGridLayoutManager)
    : RowHolder<ReportItemData>() {
    /**
     * All five views are assigned only in createView; bindData only toggles their visibility and
     * content.
     */
    lateinit var bodyShapeTv: TextView
    lateinit var triangleIv: ImageView
    lateinit var bodyShapeIv: ImageView
    lateinit var reportItemTv: TextView
    lateinit var reportBarView: NewReportBarView

    override fun createView(context: Context): RelativeLayout {
        return with(context) {
            relativeLayout {
                backgroundColor = getBackgroundColor(context)
                relativeLayout {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)
                    backgroundColor = Color.WHITE
                    setPaddingRelative(0, 0, 0, dip(15))

                    //设置背景时，要先设置一个paddingbottom的值，要不paddingbottom的值为0，不知道为什么？
                    setBackgroundDrawable(DrawableUtils.createCornerRadiiDrawable(Color.WHITE, 15f, 15f, 15f, 15f))
                    // The generated id lets the image and the bar be placed below this strip with
                    // below().
                    val triangleLayout = relativeLayout {
                        id = generateViewId()
                        backgroundColor = Color.WHITE
                        triangleIv = imageView {
                            imageResource = R.drawable.top_triangle
                            // The white tint makes the pointer match the white card it sits on.
                            setColorFilter(Color.WHITE)
                        }
                    }.lparams(matchParent)
                    bodyShapeIv = imageView {
                        id = generateViewId()
                    }.lparams(wrapContent, wrapContent) {
                        below(triangleLayout)
                        marginStart = dip(30)
                        topMargin = dip(15)
                    }
                    bodyShapeTv = textView {
                        id = generateViewId()
                        applySmallGrayText()
                    }.lparams(wrapContent, wrapContent) {
                        // This caption has no below() rule; margins from the card's top and start
                        // place it beside the body-shape image.
                        marginStart = dip(70)
                        topMargin = dip(40)
                    }
                    // This view is constructed directly rather than through a layout builder
                    // function, so lparams only attaches the params and addView is needed to put
                    // it into the card.
                    reportBarView = NewReportBarView(context).apply {
                        id = generateViewId()
                        setPaddingRelative(0, dip(25), 0, 0)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }.lparams(matchParent, dip(50)) {
                        below(triangleLayout)
                        topMargin = dip(15)
                    }
                    addView(reportBarView)
                    reportItemTv = textView {
                        id = generateViewId()
                        applyCaptionGrayText()
                    }.lparams(wrapContent, wrapContent) {
                        horizontalMargin = dip(10)
                        // When the bar is GONE, RelativeLayout follows the bar's own below rule,
                        // so this text moves up under the triangle strip.
                        below(reportBarView)
                        marginStart = dip(20)
                        topMargin = dip(5)
                    }
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(8)
                    marginEnd = dip(8)
                }
            }
        }

    }

    override fun bindData(data: ReportItemData, position: Int) {
        //指标角标在界面中的位置
        val pointXPosition = indicateGridLayoutManager.indicatePosition % indicateGridLayoutManager.spanCount
        // The width of one column in pixels: a 1080 screen with 3 columns gives 360.
        val pointDistance = DensityUtils.screenWidth / indicateGridLayoutManager.spanCount
        // The column's centre, so for column 1 that is 360 * 1 + 180 = 540.
        val pointXPos = pointDistance * pointXPosition + pointDistance / 2
        // Subtracting half the pointer's intrinsic width centres it: a 40-pixel triangle gives a
        // start margin of 520.
        val biasOfCenter = pointXPos - triangleIv.drawable.intrinsicWidth / 2

        // New params are set on every bind because the holder is reused; the offset must follow
        // the current indicatePosition.
        triangleIv.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply { marginStart = biasOfCenter }
        // For invalid data the image, caption and bar are all hidden; type 2 hides the text as
        // well, while other types still show textInfo.
        if (!data.isValid) {
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE
            reportBarView.visibility = View.GONE
            if (data.type == 2) {
                reportItemTv.visibility = View.GONE
            } else {
                reportItemTv.visibility = View.VISIBLE
                reportItemTv.text = data.textInfo
            }
        } else {
            // Type 0 shows the image and caption, type 1 only text, type 2 the bar plus text, and
            // types 3 to 16 the bar only when boundaries exist. Any other type changes nothing, so
            // the views keep the state from the previous bind.
            when (data.type) {
                0 -> {//人体形象项
                    bodyShapeIv.visibility = View.VISIBLE
                    bodyShapeTv.visibility = View.VISIBLE
                    reportBarView.visibility = View.GONE
                    reportItemTv.visibility = View.GONE
                    // For body-shape items, barResId is used as the image resource.
                    bodyShapeIv.setImageResource(data.barResId)
                    bodyShapeTv.text = data.textInfo
                }
                1 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    reportBarView.visibility = View.GONE
                    reportItemTv.visibility = View.VISIBLE
                    reportItemTv.text = data.textInfo
                }
                2 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    // A value of exactly 0f hides the bar and leaves only the text line.
                    if (data.value == 0f) {
                        reportBarView.visibility = View.GONE
                        reportItemTv.visibility = View.VISIBLE
                        reportItemTv.text = data.textInfo
                    } else {
                        reportBarView.visibility = View.VISIBLE
                        reportItemTv.visibility = View.VISIBLE
                        reportBarView.setData(data)
                        reportItemTv.text = data.textInfo
                    }
                }
                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    reportItemTv.visibility = View.VISIBLE
                    // Without boundaries the bar is hidden, but the text line is still shown.
                    if (data.boundaries != null) {
                        reportBarView.visibility = View.VISIBLE
                        reportBarView.setData(data)
                    } else {
                        reportBarView.visibility = View.GONE
                    }
                    reportItemTv.text = data.textInfo
                    CompareResultData().bmiDif = 30f
                }
            }
        }
    }
}
