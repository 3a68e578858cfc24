/*
 * Draws one cell of an index bar: a round icon, a downward triangle under it and a name, shown
 * highlighted when the cell is the selected one. createView builds the frame and assigns the three
 * lateinit views, so it must run before bindData, or bindData throws
 * UninitializedPropertyAccessException. bindData switches each cell between a filled, tinted look
 * and an outlined gray look, and notifyListener passes the item back to the listener.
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
 * color tints the triangle, the filled circle and the name; the listener both decides selection
 * and receives selections.
 */
class DownIndexHolder constructor(override val context: Context, private val color: Int, private val onIndexRlyHolderConverterListener: DownIndexListener) : RowHolder<ChartIndexItem>() {

    lateinit var topImage: ImageView
    lateinit var indexImage: ImageView
    lateinit var indexNameTv: TextView


    override fun bindData(data: ChartIndexItem, position: Int) {
        val resource = BitmapFactory.decodeResource(context.resources, data.imageRes)
        // A cell is selected only when the index the listener returns for this position equals the
        // item's own index.
        if (onIndexRlyHolderConverterListener.getIndexForPosition(position) == data.index) {
            val bitmap =
                ImageUtils.replaceColorPix(context, R.drawable.down_triangle, color)
            topImage.setImageBitmap(bitmap)
            topImage.visibility = View.VISIBLE

            //底部的圆形背景
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            // OR with 0xff000000 sets the alpha byte to ff so the circle is opaque, e.g.
            // 0x00FF8800 becomes 0xFFFF8800.
            drawable.setColor(0xff000000.toInt() or color.toInt())
            indexImage.background = drawable

            indexImage.setImageBitmap(ImageUtils.replaceColorPix(Color.WHITE, resource))

            // The name is set only in this branch; the other branch hides the text view, so text
            // from an earlier bind never shows.
            indexNameTv.text = data.name
            indexNameTv.textColor = color
            indexNameTv.visibility = View.VISIBLE
        } else {
            //底部的圆形背景
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.OVAL
            // Unselected circles get a 1dp outline in the line color and no fill.
            drawable.setStroke(context.dip(1), getLineColor(context))
            indexImage.background = drawable

            indexImage.setImageBitmap(ImageUtils.replaceColorPix(Color.GRAY, resource))

            topImage.visibility = View.GONE
            indexNameTv.visibility = View.GONE
        }
    }

    override fun notifyListener(data: ChartIndexItem, position: Int) {
        onIndexRlyHolderConverterListener.onItemSelected(data, position)
    }

    override fun createView(context: Context): View {
        return with(context) {
            frameLayout {
                minimumWidth = dip(60)
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // The 40dp circle spans 5dp to 45dp from the top, so the triangle at 46dp sits
                // just under it and the name at 55dp under the triangle.
                indexImage = imageView {
                    id = generateViewId()
                    scaleType = ImageView.ScaleType.CENTER
                }.lparams(width = dip(40), height = dip(40)) {
                    topMargin = dip(5)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                topImage = imageView {
                    id = generateViewId()
                    visibility = View.GONE
                }.lparams {
                    topMargin = dip(46)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                indexNameTv = textView {
                    id = generateViewId()
                    applyTextSizeAndColor(13f, color)
                    visibility = View.GONE
                    gravity = Gravity.CENTER_HORIZONTAL
                }.lparams {
                    topMargin = dip(55)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }
    }

    /**
     * getIndexForPosition supplies the index compared with each item's index, and onItemSelected
     * receives what notifyListener forwards.
     */
    interface DownIndexListener {
        fun getIndexForPosition(position: Int): Int
        fun onItemSelected(data: ChartIndexItem, position: Int)
    }
}
