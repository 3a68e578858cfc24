/*
 * Builds and fills the detail row shown under a report grid: a white strip with a triangle
 * pointer, a body-shape image with caption, a bar chart view and a caption text. createView must
 * run before bindData, because bindData uses the lateinit views that createView assigns. bindData
 * first slides the triangle under the column selected in the IndicateGridLayoutManager. It then
 * shows or hides the four content views according to data.isValid and data.type.
 */
package app.report.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.DensityUtils
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.util.generateViewId
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.widget.report.NewReportBarView
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import ui.style.applyCaptionGrayText
import ui.style.applySmallGrayText

class ReportBarHolder(private val indicateGridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {

    override fun bindData(data: ReportItemData, i: Int) {
        // 调整三角形位置
        val localCol = indicateGridLayoutManager.selectedPosition % indicateGridLayoutManager.spanCount
        // Integer arithmetic on screen pixels: with screenWidth 1080, spanCount 3,
        // selectedPosition 4 and a 40px triangle, localCol is 1, oneWidth 360, centerPos 540 and
        // marginStart 520.
        val oneWidth = DensityUtils.screenWidth / indicateGridLayoutManager.spanCount
        val centerPos = oneWidth * localCol + oneWidth / 2
        val triangleWidth = triangleIv.drawable.intrinsicWidth
        // Fresh params carry no below or alignment rule, so the triangle stays at the top-start of
        // the white strip.
        val lp = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        lp.marginStart = (centerPos - triangleWidth / 2)
        triangleIv.layoutParams = lp

        // Invalid data shows only the caption text, whatever its type.
        if (!data.isValid) {
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE
            reportBarView.visibility = View.GONE
            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
            return
        }
        // A type not listed here, such as 18, changes nothing, so every view keeps the visibility
        // and content from the previous bind.
        when (data.type) {
            0 -> {
                bodyShapeIv.visibility = View.VISIBLE
                bodyShapeTv.visibility = View.VISIBLE
                reportBarView.visibility = View.GONE
                reportItemTv.visibility = View.GONE
                bodyShapeIv.setImageResource(data.barResId)
                bodyShapeTv.text = data.textInfo
            }
            1, 17 -> {
                bodyShapeIv.visibility = View.GONE
                bodyShapeTv.visibility = View.GONE
                reportBarView.visibility = View.GONE
                reportItemTv.visibility = View.VISIBLE
                reportItemTv.text = data.textInfo
            }
            2 -> {
                bodyShapeIv.visibility = View.GONE
                bodyShapeTv.visibility = View.GONE
                // Only an exact 0.0f value hides the bar; the caption still shows.
                if (data.value == 0.0f) {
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
            // Unlike type 2, these types show the bar even when the value is 0.
            3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16 -> {
                bodyShapeIv.visibility = View.GONE
                bodyShapeTv.visibility = View.GONE
                reportBarView.visibility = View.VISIBLE
                reportItemTv.visibility = View.VISIBLE

                reportBarView.setData(data)
                reportItemTv.text = data.textInfo

                // the object is discarded right away
                CompareResultData().bmiDif = 30f
            }
            else -> {
            }
        }
    }

    /**
     * Assigned only in createView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var triangleIv: ImageView
    lateinit var bodyShapeIv: ImageView
    lateinit var bodyShapeTv: TextView
    lateinit var reportBarView: NewReportBarView
    lateinit var reportItemTv: TextView
    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                wrapContent
            )
            backgroundColor = 0xFFF4F4F4.toInt()

            // The 15dp bottom padding shows the light gray background as a gap under the row's
            // content.
            setPaddingRelative(0, 0, 0, dip(15))

            /**
             * top layer
             */
            val topLayer = relativeLayout {
                id = generateViewId()
                backgroundColor = 0xFFFFFFFF.toInt()

                triangleIv = imageView {
                    imageResource = R.drawable.top_triangle
                }

            }.lparams(width = matchParent)

            /**
             * 中间一层
             */
            bodyShapeIv = imageView {
                id = generateViewId()
            }.lparams {
                // The image and reportBarView share the same anchor and 15dp margin, so they
                // overlap; bindData never shows both at once.
                below(topLayer)
                marginStart = dip(30)
                topMargin = dip(15)
            }
            // No below rule is set, so the 40dp top margin counts from the parent's top edge, not
            // from topLayer; the 70dp start margin places the text beside the 30dp-inset image.
            bodyShapeTv = textView {
                id = generateViewId()
                applySmallGrayText()
            }.lparams {
                marginStart = dip(70)
                topMargin = dip(40)
            }

            /**
             * bottom layer
             */
            reportBarView = NewReportBarView(context).apply {
                id = generateViewId()
                setPaddingRelative(
                    0, dip(25), 0, 0
                )
                // sets the gravity of the enclosing layout
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(matchParent, dip(70)) {
                below(topLayer)
                topMargin = dip(15)
            }
            // The view is built with a plain constructor, not an Anko builder, so it must be added
            // by hand; the lparams call above only sets its params.
            addView(reportBarView)

            reportItemTv = textView {
                id = generateViewId()

                applyCaptionGrayText()
            }.lparams {
                horizontalMargin = dip(10)
                // When reportBarView is GONE, RelativeLayout follows its own below rule, so this
                // text then sits under topLayer instead.
                below(reportBarView)
                marginStart = dip(20)
                // These start and end values are set after horizontalMargin and override its 10dp.
                marginEnd = dip(20)
                topMargin = dip(5)
            }

        }
    }
}
