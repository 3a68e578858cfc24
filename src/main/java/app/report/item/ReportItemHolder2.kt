/*
 * Builds and fills one report row under a grid of report items. createView lays out a light gray
 * RelativeLayout holding a white strip with a pointer triangle, a body-shape image and caption, a
 * bar view and a bottom caption, and stores each view in a lateinit field. bindData reads the
 * shared IndicateGridLayoutManager's selected position and span count to slide the triangle under
 * the selected grid column. It then picks which views are shown from data.isValid, data.type and
 * data.value. createView must run before bindData, because the fields are only assigned there.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.RowHolder
import app.report.item2.ReportItemData
import app.util.DensityUtils
import app.util.generateViewId
import ui.style.applyCaptionGrayText
import ui.style.applySmallGrayText
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.widget.report.NewReportBarView
import cz.umax.uscale.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The layout manager is shared with the grid above, so each bind follows its current selection
 * rather than the position of this row.
 */
class ReportItemHolder2(private val indicateGridLayoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {

    lateinit var triangleIv: ImageView

    lateinit var bodyShapeIv: ImageView

    lateinit var bodyShapeTv : TextView

    lateinit var reportBarView: NewReportBarView

    lateinit var reportItemTv: TextView

    /**
     * Every branch sets the visibility of all four content views. A type with no branch, such as
     * 18, leaves visibility and text exactly as they were before this call.
     */
    override fun bindData(data: ReportItemData, pos: Int) {
        // Move the triangle so it points at the centre of the selected grid column
        val row = indicateGridLayoutManager.selectedPosition % indicateGridLayoutManager.spanCount
        val column = indicateGridLayoutManager.spanCount
        val width = DensityUtils.screenWidth / column
        val center = row * width + width / 2
        val bitmapDrawable = triangleIv.getDrawable()
        val bitmapWidth = bitmapDrawable.getIntrinsicWidth()
        var leftMargin = center - bitmapWidth / 2
        // These are fresh params, so they replace the ones set when the triangle was created. They
        // are RelativeLayout params because the triangle's parent is a RelativeLayout.
        val layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        layoutParams.marginStart = leftMargin
        triangleIv.layoutParams = layoutParams

        // Invalid data takes precedence over type and shows only the text caption.
        if (!data.isValid) {//无效数据
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE
            reportBarView.visibility = View.GONE
            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
        } else {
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

                    // A zero value is not drawn as a bar, leaving only the caption.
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
                    reportBarView.visibility = View.VISIBLE
                    reportItemTv.visibility = View.VISIBLE

                    reportBarView.setData(data)
                    reportItemTv.text = data.textInfo
                    CompareResultData().bmiDif = 30f
                }
            }
        }

    }

    override fun createView(context: Context): RelativeLayout {

        return with(context) {
            relativeLayout {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)
                // The literal is a Long in Kotlin, so toInt() keeps its ARGB bits as the Int a
                // color needs.
                backgroundColor = 0xfff4f4f4.toInt()
                setPaddingRelative(0, 0, 0, dip(15))

                //顶部箭头
                val triangleLayout = relativeLayout {
                    // Generated ids let the below() rules on later siblings refer to this strip.
                    id = generateViewId()
                    backgroundColor = Color.WHITE
                    triangleIv = imageView {
                        imageResource = R.drawable.top_triangle
                    }
                }.lparams(width = matchParent)

                //身材图形
                bodyShapeIv = imageView {
                    id = generateViewId()
                }.lparams(width = wrapContent, height = wrapContent){
                    below(triangleLayout)
                    marginStart = dip(30)
                    topMargin = dip(15)
                }

                //身材文字
                bodyShapeTv = textView {
                    id = generateViewId()
                    applySmallGrayText()
                }.lparams(width = wrapContent, height = wrapContent){
                    marginStart = dip(70)
                    topMargin = dip(40)
                }

                //柱状图
                reportBarView = NewReportBarView(context).apply {
                    id = generateViewId()
                    setPaddingRelative(0, dip(25), 0, 0)
                    this@relativeLayout.gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(width = matchParent, height = dip(70)){
                    below(triangleLayout)
                    topMargin = dip(15)
                }
                // The bar view is built with a plain constructor rather than an Anko builder,
                // which is why it is added to the layout by hand here.
                addView(reportBarView)

                //底部文字
                reportItemTv = textView {
                    id = generateViewId()
                    applyCaptionGrayText()
                }.lparams(width = wrapContent, height = wrapContent){
                    // margin sets all four sides to 10dp. The marginStart and topMargin
                    // assignments that follow override two of them, leaving 10dp only at the end
                    // and bottom.
                    margin = dip(10)
                    below(reportBarView)
                    marginStart = dip(20)
                    topMargin = dip(5)
                }
            }
        }
    }
}
