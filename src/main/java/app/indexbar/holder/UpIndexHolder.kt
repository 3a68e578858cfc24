/*
 * Draws one cell of an index bar with the triangle above a round icon and the name below it,
 * highlighting the cell whose index matches the listener's. createView must run first because it
 * assigns the lateinit views that bindData uses. bindData picks a filled, tinted style or an
 * outlined gray style for each cell, and notifyListener forwards the chosen item to the listener.
 */
package app.indexbar.holder

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torravel.foreign.other.image.ImageUtils
import app.ui.adapter.RowHolder
import chart.data.series.ChartIndexItem
import app.util.generateViewId
import ui.style.applyTextSizeAndColor
import ui.style.getLineColor
import cz.umax.uscale.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

/**
 * The same listener answers which index is selected and is told when an item is chosen; color
 * tints every highlighted part.
 */
class UpIndexHolder constructor(override val context: Context, private val color: Int, private val onIndexRlyHolderConverterListener: UpIndexListener) : RowHolder<ChartIndexItem>() {

    lateinit var topImage: ImageView
    lateinit var indexImage: ImageView
    lateinit var indexNameTv: TextView


    override fun notifyListener(data: ChartIndexItem, position: Int) {
        onIndexRlyHolderConverterListener.onItemSelected(data, position)
    }

    override fun bindData(data: ChartIndexItem, position: Int) {
        // The icon bitmap is decoded on every bind and then recolored white when selected or gray
        // when not.
        val resource = BitmapFactory.decodeResource(context.resources, data.imageRes)
        // Selection is decided by comparing the listener's index for this position with the item's
        // index, not by the position itself.
        if (onIndexRlyHolderConverterListener.getIndexForPosition(position) == data.index) {
            val bitmap =
                ImageUtils.replaceColorPix(context, R.drawable.up_triangle, color)
            topImage.setImageBitmap(bitmap)
            topImage.visibility = View.VISIBLE

            //底部的圆形背景
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            // The alpha byte is forced to ff so a color given without alpha still fills the
            // circle, e.g. 0x0033AAFF draws as 0xFF33AAFF.
            drawable.setColor(0xff000000.toInt() or color.toInt())
            indexImage.background = drawable

            indexImage.setImageBitmap(ImageUtils.replaceColorPix(Color.WHITE, resource))

            // Text is only written when selected; the else branch hides the view instead of
            // clearing it.
            indexNameTv.text = data.name
            indexNameTv.textColor = color
            indexNameTv.visibility = View.VISIBLE
        } else {
            //底部的圆形背景
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            // Outline only, 1dp wide, in the line color, with no fill.
            drawable.setStroke(context.dip(1), getLineColor(context))
            indexImage.background = drawable

            indexImage.setImageBitmap(ImageUtils.replaceColorPix(Color.GRAY, resource))

            topImage.visibility = View.GONE
            indexNameTv.visibility = View.GONE
        }
    }

    override fun createView(context: Context): View {
        with(context) {
            return frameLayout {
                minimumWidth = dip(60)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // The triangle has no top margin and sits at the top edge; the circle at 10dp
                // spans 10dp to 50dp and the name at 52dp sits just below it.
                topImage = imageView {
                    id = generateViewId()
                    visibility = View.GONE
                }.lparams {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                indexImage = imageView {
                    id = generateViewId()
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(width = dip(40), height = dip(40)) {
                    topMargin = dip(10)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                indexNameTv = textView {
                    id = generateViewId()
                    applyTextSizeAndColor(13f, color)
                    visibility = View.GONE
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams {
                    topMargin = dip(52)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }

    }

    /**
     * getIndexForPosition gives the selected index to match against, and onItemSelected receives
     * the item and position from notifyListener.
     */
    interface UpIndexListener {
        fun getIndexForPosition(position: Int): Int
        fun onItemSelected(data: ChartIndexItem, position: Int)
    }
}
