package app.report.item

import android.content.Context
import android.graphics.drawable.Drawable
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
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import ui.style.applyCaptionGrayText
import ui.style.applySmallGrayText

/**
 * Row holder for one report detail row whose pointer triangle lines up with the grid cell selected
 * in the given layout manager.
 */
class ReportItemHolder(private val indicateGridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {


    /**
     * Places the triangle under the selected column, then picks which views to show from
     * data.isValid and data.type. createView must run first, because the view fields are only
     * assigned there.
     */
    override fun bindData(data: ReportItemData, position: Int) {
        // Finds the column of the selected cell from selectedPosition modulo spanCount; for
        // example, selected position 5 with spanCount 3 gives column 2.
        var x = indicateGridLayoutManager.selectedPosition % indicateGridLayoutManager.spanCount
        // Each column gets an equal share of the screen width: 1080 px over 3 spans gives 360 px,
        // so column 2's center is 360 * 2 + 180 = 900.
        val spanWidth = DensityUtils.screenWidth / indicateGridLayoutManager.spanCount
        //根据顺序计算中心点
        val centerX = spanWidth * (x) + spanWidth / 2

        val drawable: Drawable = triangleIv.drawable
        // Shifts left by half the drawable's intrinsic width so the triangle's middle sits on the
        // column center; a 40 px wide drawable at center 900 gets a start margin of 880.
        val marginL = centerX - drawable.intrinsicWidth / 2
        // Builds new wrap-content params with the computed start margin and assigns them to the
        // triangle on every bind.
        val params = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        params.marginStart = marginL
        triangleIv.layoutParams = params

        // Invalid data shows only the caption text, whatever its type.
        if (!data.isValid) {
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE
            reportBarView.visibility = View.GONE

            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
        } else {
            // Type 0 shows the body-shape image and label. Types 1 and 17 show text only. Type 2
            // shows the bar unless its value is zero. Types 3 to 16 show the bar only when
            // boundaries exist. Any other type changes no views, so they keep their earlier state.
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

                    // A zero value hides the bar and falls back to the caption alone.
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

                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16
                -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    reportItemTv.visibility = View.VISIBLE
                    // Without boundaries the bar stays hidden, but the caption still shows.
                    if (data.boundaries != null) {
                        reportBarView.visibility = View.VISIBLE
                        reportBarView.setData(data)
                    } else {
                        reportBarView.visibility = View.GONE
                    }
                    reportItemTv.text = data.textInfo
                    var compareResult = CompareResultData()
                    compareResult.bmiDif = 30f
                }
                else -> {
                }

            }
        }


    }

    /**
     * Assigned inside createView; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var triangleIv: ImageView
    lateinit var bodyShapeIv: ImageView
    lateinit var bodyShapeTv: TextView
    lateinit var reportItemTv: TextView
    lateinit var reportBarView: NewReportBarView

    /**
     * Builds a light-gray container with 15 dp bottom padding. It holds a white top strip with the
     * triangle. Below the strip sit the body-shape image and the bar, with a caption anchored
     * under the bar.
     */
    override fun createView(context: Context): RelativeLayout =
            context.relativeLayout {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)
                backgroundColor = 0xfff4f4f4.toInt()
                setPaddingRelative(0, 0, 0, dip(15))

                val topLayout = relativeLayout {
                    // A generated id lets later siblings be placed with below(topLayout).
                    id = generateViewId()
                    backgroundColor = 0xffffffff.toInt()
                    imageView {
                        imageResource = R.drawable.top_triangle
                        triangleIv = this
                    }
                }.lparams(width = matchParent)

                imageView {
                    bodyShapeIv = this
                    id = generateViewId()
                }.lparams {
                    below(topLayout)
                    marginStart = dip(30)
                    topMargin = dip(15)
                }

                // No below rule is set, so the 70 dp start and 40 dp top offsets are measured from
                // the parent's edges, which puts the label beside the body-shape image.
                textView {
                    id = generateViewId()
                    applySmallGrayText()
                    bodyShapeTv = this
                }.lparams {
                    marginStart = dip(70)
                    topMargin = dip(40)
                }

                // The bar is built with its constructor instead of the DSL, so it needs the
                // explicit addView call below.
                reportBarView = NewReportBarView(context).apply {
                    id = generateViewId()
                    setPaddingRelative(0, dip(25), 0, 0)
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent, height = dip(70)) {
                    below(topLayout)
                    topMargin = dip(15)
                }
                addView(reportBarView)

                textView {
                    id = generateViewId()
                    applyCaptionGrayText()
                    reportItemTv = this
                }.lparams {
                    // verticalMargin sets both top and bottom to 10 dp, and the later topMargin
                    // overrides the top. The result is a 5 dp top margin and a 10 dp bottom
                    // margin.
                    verticalMargin = dip(10)
                    below(reportBarView)
                    marginStart = dip(20)
                    topMargin = dip(5)
                }
            }


}
