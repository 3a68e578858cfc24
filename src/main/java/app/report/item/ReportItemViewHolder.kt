/*
 * Builds one report row in code and fills it from a ReportItemData. createView builds the view
 * tree once and stores its child views in the lateinit fields, so bindData must only run after it.
 * bindData first moves a triangle marker under the selected column of the shared
 * IndicateGridLayoutManager. It then decides which views to show from the data's validity and
 * type: the body-shape image and text, the bar view, or the caption.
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
import app.util.DensityUtils
import app.report.item2.ReportItemData
import app.ui.adapter.RowHolder
import app.util.generateViewId
import com.torravel.foreign.measure.bean.CompareResultData
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.widget.report.NewReportBarView
import cz.umax.uscale.R
import org.jetbrains.anko.*
import ui.style.applyCaptionGrayText
import ui.style.applySmallGrayText

class ReportItemViewHolder(private val indicateGridLayoutManager: IndicateGridLayoutManager):RowHolder<ReportItemData>() {
    lateinit var reportBarView : NewReportBarView
    lateinit var reportItemTv : TextView
    lateinit var triangleIv : ImageView
    lateinit var bodyShapeIv: ImageView
    lateinit var bodyShapeTv: TextView


    override fun createView(context: Context): RelativeLayout {
        var parentV = context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)
            // A hex ARGB literal above 0x7fffffff is a Long in Kotlin, so toInt() is needed to get
            // the color Int.
            backgroundColor = 0xfff4f4f4.toInt()
            setPaddingRelative(0, 0, 0, dip(15))

            val topLayout = relativeLayout {
                id = generateViewId()
                backgroundColor = Color.WHITE

                // This marker is positioned horizontally in bindData, under the selected column.
                imageView{
                    triangleIv = this
                    imageResource = R.drawable.top_triangle
                }
            }.lparams(width = matchParent)

            imageView() {
                bodyShapeIv = this
                id = generateViewId()
            }.lparams {
                // The shape image and the bar view both sit below topLayout with a 15dp top
                // margin, so they take the same spot, and bindData shows at most one of them.
                below(topLayout)
                marginStart = dip(30)
                topMargin = dip(15)
            }

            textView {
                bodyShapeTv = this
                id = generateViewId()
                applySmallGrayText()
            }.lparams {
                // This view has no below rule, so its 40dp top margin counts from the parent's top
                // edge.
                marginStart = dip(70)
                topMargin = dip(40)
            }



            // The bar view is built with a constructor, so it needs the explicit addView below,
            // and lparams only attaches its layout params.
            reportBarView = NewReportBarView(context).apply {
                id = generateViewId()
                setPaddingRelative(0, dip(25), 0 ,0)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(width = matchParent, height = dip(70)){
                below(topLayout)
                topMargin = dip(15)
            }
            addView(reportBarView)

            textView {
                reportItemTv = this
                id = generateViewId()
                applyCaptionGrayText()
            }.lparams {
                marginStart = dip(20)
                // verticalMargin sets both top and bottom to 10dp, then the next line overrides
                // the top to 5dp.
                verticalMargin = dip(10)
                below(reportBarView)
                topMargin = dip(5)
            }
        }
        return parentV
    }

    override fun bindData(data: ReportItemData, position: Int) {
        //计算三角图标的margin
        var leftMargin = 0
        // The marker is centred under the selected column. With spanCount 4, selectedPosition 6, a
        // 1080px screen and a 40px drawable, index is 2 and itemWidth is 270, so leftMargin is
        // 270*2 + 135 - 20 = 655. The columns are taken to split the full screen width evenly.
        var index = indicateGridLayoutManager.selectedPosition % indicateGridLayoutManager.spanCount
        var itemWidth = DensityUtils.screenWidth / indicateGridLayoutManager.spanCount
        leftMargin = itemWidth * index + itemWidth/2 - triangleIv.drawable.intrinsicWidth/2
        // New params replace the earlier ones on every bind and keep only the start margin.
        triangleIv.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { l ->
            l.marginStart = leftMargin
        }


        // Invalid data always shows only the caption text, whatever its type.
        if(!data.isValid){
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE
            reportBarView.visibility = View.GONE
            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
            return
        }

        // Types outside 0..17 match no branch and keep the visibilities left by the previous bind.
        when(data.type){
            //圆形的报告bmi展示
            0->{
                bodyShapeIv.visibility = View.VISIBLE
                bodyShapeTv.visibility = View.VISIBLE
                reportBarView.visibility = View.GONE
                reportItemTv.visibility = View.GONE
                bodyShapeIv.setImageResource(data.barResId)
                bodyShapeTv.text = data.textInfo
            }

            //无展示的item
            1,17->{
                bodyShapeIv.visibility = View.GONE
                bodyShapeTv.visibility = View.GONE
                reportBarView.visibility = View.GONE
                reportItemTv.visibility = View.VISIBLE
                reportItemTv.text = data.textInfo
            }

            //展示barView的报告展示
            in 3..16->{
                bodyShapeIv.visibility = View.GONE
                bodyShapeTv.visibility = View.GONE
                reportBarView.visibility = View.VISIBLE
                reportItemTv.visibility = View.VISIBLE
                reportBarView.setData(data)
                reportItemTv.text = data.textInfo

                CompareResultData().apply {
                    bmiDif = 30f
                }


            }

            2 -> {
                bodyShapeIv.visibility = View.GONE
                bodyShapeTv.visibility = View.GONE
                // A zero value hides the bar and shows only the caption, as for types 1 and 17.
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
        }
    }

}
