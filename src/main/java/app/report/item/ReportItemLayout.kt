/*
 * Builds and fills one report row. createView assembles a gray RelativeLayout holding a white
 * strip with a triangle marker, a body shape image with its text, a bar chart view and a caption
 * text, and stores each in a lateinit field. bindData slides the triangle under the grid column
 * marked by the layout manager. From the data's validity and type, it then picks which of the four
 * content views are shown. createView must run before bindData, because bindData reads every field
 * that createView assigns.
 */
package app.report.item

import android.content.Context
import android.graphics.Color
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
import ui.style.applyCaptionGrayText
import ui.style.applySmallGrayText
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
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The layout manager is read again on every bind for its indicated position and span count, so the
 * triangle follows whichever cell it currently marks.
 */
class ReportItemLayout(private val layoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {

    lateinit var triangleImage: ImageView
    lateinit var bodyShapeImage: ImageView
    lateinit var bodyShapeText: TextView
    lateinit var reportBarView: NewReportBarView
    lateinit var reportItemText:TextView


    override fun bindData(data: ReportItemData, position: Int) {
        // 绑定头部三角形
        val column = layoutManager.indicatePosition % layoutManager.spanCount
        //每列所占宽度
        val ssDiv = DensityUtils.screenWidth / layoutManager.spanCount


        // All of this is integer math. For example, a 1080px screen with 3 spans and
        // indicatePosition 4 gives column 1 and ssDiv 360, so itemCenter is 360 + 180 = 540. A
        // 40px-wide triangle then gets 540 - 20 = 520 as its start margin.
        val itemCenter = column * ssDiv + ssDiv.div(2)

        val drawable: Drawable = triangleImage.drawable

        //经过转换的数值
        val triangleOffset = itemCenter - (drawable.intrinsicWidth.div(2))

        // A fresh wrap-content params object replaces the one set in createView, so only this
        // start margin positions the triangle inside its white strip.
        val layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        layoutParams.marginStart = triangleOffset
        triangleImage.layoutParams = layoutParams

        // Invalid data shows only the caption text, whatever its type.
        if (!data.isValid){
            bodyShapeImage.visibility = View.GONE
            bodyShapeText.visibility = View.GONE
            reportBarView.visibility = View.GONE
            reportItemText.visibility = View.VISIBLE
            reportItemText.text = data.textInfo
        }else{
            // A valid type outside 0 to 17 matches no branch, so every view keeps the visibility
            // it already had.
            when(data.type){
                0 -> {
                    bodyShapeImage.visibility = View.VISIBLE
                    bodyShapeText.visibility = View.VISIBLE
                    reportBarView.visibility = View.GONE
                    reportItemText.visibility = View.GONE
                    bodyShapeImage.setImageResource(data.barResId)
                    bodyShapeText.text = data.textInfo
                }
                1, 17 ->{

                    bodyShapeImage.visibility = View.GONE
                    bodyShapeText.visibility = View.GONE
                    reportBarView.visibility = View.GONE
                    reportItemText.visibility = View.VISIBLE
                    reportItemText.text = data.textInfo
                }
                2 -> {

                    bodyShapeImage.visibility = View.GONE
                    bodyShapeText.visibility = View.GONE

                    // Only an exact 0f hides the bar. Any other value, negative ones included,
                    // draws it.
                    if(data.value==0f){
                        reportBarView.visibility = View.GONE
                        reportItemText.visibility = View.VISIBLE
                        reportItemText.text = data.textInfo
                    }else{
                        reportBarView.visibility = View.VISIBLE
                        reportItemText.visibility = View.VISIBLE
                        reportBarView.setData(data)
                        reportItemText.text = data.textInfo
                    }
                }
                in 3..16 ->{

                    bodyShapeImage.visibility = View.GONE
                    bodyShapeText.visibility = View.GONE
                    reportBarView.visibility = View.VISIBLE
                    reportItemText.visibility = View.VISIBLE
                    reportBarView.setData(data)
                    reportItemText.text = data.textInfo
                    CompareResultData().bmiDif = 30f
                }
            }
        }
    }

    override fun createView(context: Context): RelativeLayout {
        // The root is gray with 15dp of bottom padding. Children without a below rule are placed
        // from its top edge.
        val dataCycleNumberLayout = context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
            backgroundColor = 0xFFF4F4F4.toInt()
            setPaddingRelative(0, 0, 0, dip(15))

            val triangleLayout = relativeLayout {
                id = generateViewId()
                backgroundColor = Color.WHITE

                triangleImage = imageView {
                    imageResource = R.drawable.top_triangle
                }
            }.lparams(matchParent, wrapContent)

            /** 用户体徴改善 */
            bodyShapeImage = imageView() {
                id = generateViewId()
            }.lparams{
                // The image and the bar both sit below the triangle strip, and the data type
                // decides which of them is visible.
                below(triangleLayout)
                marginStart = dip(30)
                topMargin = dip(15)

            }

            /** 用户体徴文字提示 */
            bodyShapeText = textView {
                id = generateViewId()
                applySmallGrayText(this)
            }.lparams{
                // This text has no anchor rule, so these margins place it from the root's
                // top-start corner, 70dp in and 40dp down, beside the image.
                marginStart = dip(70)
                topMargin = dip(40)
            }


            // NewReportBarView is not built through the Anko DSL. It is constructed directly,
            // given layout params, and attached by the addView call below. The gravity set here
            // acts on the enclosing root layout, not on the bar.
            reportBarView =  NewReportBarView(context).apply {
                id = generateViewId()
                setPaddingRelative(0, dip(25), 0, 0)
                this@relativeLayout.gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(matchParent, dip(70))
            {
                below(triangleLayout)
                topMargin = dip(15)
            }
            addView(reportBarView)

            reportItemText = textView{
                id = generateViewId()
                applyCaptionGrayText(this)
            }.lparams{
                // margin sets 10dp on all sides first. The next three lines override start, end
                // and top, which leaves 10dp only at the bottom.
                margin = dip(10)
                below(reportBarView)
                marginStart = dip(20)
                marginEnd = dip(20)
                topMargin = dip(5)
            }

        }


        return dataCycleNumberLayout
    }
}
