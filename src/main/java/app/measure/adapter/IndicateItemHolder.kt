/*
 * Renders one extended report row: a white strip with a triangle that points at the selected grid
 * column, plus a body-shape image with text, a bar chart with a caption, or a caption alone.
 * createView builds every view once and stores it in a lateinit field, so it must run before
 * bindData. bindData then moves the triangle and sets visibilities from the item's validity, type
 * and value. The triangle position comes from the layout manager's selectedPosition and spanCount
 * and from the DensityUtils screen width, not from this row's own position.
 */
package app.measure.adapter

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.report.item2.ReportItemData
import app.util.DensityUtils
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

/**
 * The shared layout manager is only read, at bind time, to get the selected cell and the column
 * count.
 */
class IndicateItemHolder(private val layoutManager: IndicateGridLayoutManager) : RowHolder<ReportItemData>() {
    lateinit var reportBarView: NewReportBarView
    lateinit var reportItemTv: TextView

    lateinit var bodyShapeIv: ImageView
    lateinit var triangleIv: ImageView
    lateinit var bodyShapeTv: TextView

    /**
     * The body-shape image and the bar view are both placed below the triangle strip, so they
     * overlap; each branch of bindData makes at most one of them visible.
     */
    override fun createView(ctx: Context): RelativeLayout = with(ctx) {
            relativeLayout {
                layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent);
                backgroundColor = 0xFFF4F4F4.toInt()
                setPaddingRelative(0,0,0,dip(15))

                val triangleLayout = relativeLayout {
                    id = generateViewId()
                    backgroundColor = Color.WHITE
                    triangleIv = imageView {
                        imageResource = R.drawable.top_triangle;
                    }
                }.lparams(width = matchParent)

                bodyShapeIv = imageView {
                    id = generateViewId();
                }.lparams(wrapContent, wrapContent) {
                    below(triangleLayout)
                    marginStart = dip(30)
                    topMargin=dip(15)
                }

                // This text has no rule tying it to another view, so its 70dp start and 40dp top
                // margins are measured from the parent's top-start corner.
                bodyShapeTv = textView {
                    id = generateViewId();
                    applySmallGrayText()
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(70)
                    topMargin=dip(40)
                }

                // 居中的是外层布局，而不是柱状图本身
                reportBarView = NewReportBarView(ctx).apply {
                    id = generateViewId()
                    setPaddingRelative(0, dip(25), 0, 0)
                    this@relativeLayout.gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(matchParent, dip(70)) {
                    below(triangleLayout)
                    topMargin =dip(15)
                }
                // The bar view is made with a plain constructor rather than an Anko builder, so it
                // is not attached yet and must be added here, after its layout params are set.
                addView(reportBarView)

                reportItemTv = textView {
                    id = generateViewId()
                    applyCaptionGrayText()
                }.lparams {
                    horizontalMargin = dip(10)
                    below(reportBarView)
                    marginStart=dip(20)
                    marginEnd=dip(20)
                    topMargin=dip(5)
                }

            }
    }

    override fun bindData(data: ReportItemData, position: Int) {
        // 让三角形指向所在列的中间
        var x = layoutManager.selectedPosition % layoutManager.spanCount;
        var itemW = DensityUtils.screenWidth / layoutManager.spanCount;
        var triangleX = x * itemW + (itemW / 2);
        var drawable = triangleIv.drawable
        var width = drawable.intrinsicWidth;
        var margin = triangleX - width / 2;
        // New params on every bind replace the margin from an earlier bind, so a reused holder
        // does not keep an old offset.
        var layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent);
        layoutParams.setMarginStart(margin)
        triangleIv.layoutParams = layoutParams;

        // An invalid item shows only its caption text, whatever its type, and returns before the
        // type is checked.
        if (!data.isValid) {
            bodyShapeIv.visibility = GONE;
            bodyShapeTv.visibility = GONE;
            reportBarView.visibility = GONE;
            reportItemTv.visibility = VISIBLE;
            reportItemTv.text = (data.textInfo)
           return
        }
        // Types outside 0 to 16 match no branch, so all views keep their current visibility.
        when (data.type) {
            0 -> {
                bodyShapeIv.visibility = VISIBLE;
                bodyShapeTv.visibility = VISIBLE;
                reportBarView.visibility = GONE;
                reportItemTv.visibility = GONE;

                bodyShapeIv.setImageResource(data.barResId);
                bodyShapeTv.text = (data.textInfo);
            }
            1 -> {
                bodyShapeIv.visibility = GONE;
                bodyShapeTv.visibility = GONE;
                reportBarView.visibility = GONE;
                reportItemTv.visibility = VISIBLE;

                reportItemTv.text = (data.textInfo);
            }
            2 ->
            {
                bodyShapeIv.visibility = GONE;
                bodyShapeTv.visibility = GONE;

                // Only a value of exactly 0f hides the bar. Any other value, including a negative
                // one, is drawn.
                if (data.value == 0f) {
                    reportBarView.visibility = GONE;
                    reportItemTv.visibility = VISIBLE;
                    reportItemTv.text = (data.textInfo);
                }
                else {
                    reportBarView.visibility = VISIBLE;
                    reportItemTv.visibility = VISIBLE;

                    reportBarView.setData(data);
                    reportItemTv.text = (data.textInfo);
                }
            }

            in 3..16 -> {
                // Types 3 to 16 always show the bar and caption, even when the value is zero,
                // unlike type 2.
                bodyShapeIv.visibility = GONE;
                bodyShapeTv.visibility = GONE;
                reportBarView.visibility = VISIBLE;
                reportItemTv.visibility = VISIBLE;

                reportBarView.setData(data);
                reportItemTv.text = (data.textInfo);

                CompareResultData().bmiDif = 30f
            }
        }
    }

}
