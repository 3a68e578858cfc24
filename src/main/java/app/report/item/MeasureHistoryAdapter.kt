/*
 * Shows measurement history as one list that mixes date header rows, selectable measurement rows
 * and centred text rows, starting from an empty list in BaseListAdapter. HistoryTypeSelector turns
 * each item into a code: 1 for a Date, 2 for UnKnownData and 0 for anything else.
 * HistoryViewFactory builds the matching holder for that code, so the two must stay in step.
 * Measurement rows draw a check icon tinted with the adapter's color. Tapping a row flips the
 * item's uploaded flag, then passes the item and its position to the select listener.
 */
package app.report.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.adapter.BaseListAdapter
import app.ui.adapter.RowHolder
import app.util.date.DateUtils
import app.debug.format.StringFormatter
import app.units.weight.WeightConverter
import app.util.generateViewId
import app.util4.WeightUnits
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.other.image.ImageUtils
import cz.umax.uscale.R
import org.jetbrains.anko.*
import ui.style.applyLargeDarkText
import ui.style.applyMediumDarkText
import ui.style.applySmallGrayText
import ui.style.applyTextSizeAndColor
import java.util.Date

class MeasureHistoryAdapter(color: Int, selectListener: (UnKnownData, Int) -> Unit) :
        BaseListAdapter<Any, Any>(listOf(), HistoryViewFactory(color, selectListener), HistoryTypeSelector) {

    class HistoryViewFactory(private val color: Int, private val selectListener: (UnKnownData, Int) -> Unit) : (Int) -> RowHolder<out Any> {
        override fun invoke(type: Int): RowHolder<out Any> {
            return createViewHolder(type)
        }

        private fun createViewHolder(type: Int): RowHolder<out Any> {
            return when (type) {
                1 -> DateViewHolder()
                // Anonymous holder for measurement rows. Its lateinit views are assigned only in
                // createView, so bindData or notifyListener would throw if either ran first.
                2 -> object : RowHolder<UnKnownData>() {
                    lateinit var weightTv: TextView
                    lateinit var timeTv: TextView
                    lateinit var chooseIv: ImageView
                    lateinit var heightTv: TextView

                    // The uploaded flag serves as the row's selection state. It is toggled on the
                    // shared data object before the icon is redrawn, so the listener receives the
                    // already flipped value and a later rebind shows the same state.
                    override fun notifyListener(data: UnKnownData, position: Int) {
                        data.uploaded = !data.uploaded
                        val bitmap: Bitmap
                        if (data.uploaded) {
                            // When the row is selected, the blue drawable is decoded afresh and
                            // passed through replaceColorPixExceptWhite with the adapter's color.
                            // When it is not selected, the stock bitmap is used unchanged.
                            bitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(context.resources, R.drawable.choose_blue_background), color)
                        }else {
                            val drawable = context.resources.getDrawable(R.drawable.unchoose_background)
                            // The cast requires the resource to be a BitmapDrawable; any other
                            // drawable type would throw ClassCastException here.
                            bitmap = (drawable as BitmapDrawable).bitmap
                        }
                        chooseIv.setImageBitmap(bitmap)
                        selectListener(data, position)

                    }

                    override fun bindData(data: UnKnownData, position: Int) {
                        // Height text is written only when stature is positive; otherwise heightTv
                        // is cleared.
                        if (data.stature > 0) {
                            // Inch heights are rounded with roundToTenth before formatting; any
                            // other unit passes the stored stature unchanged.
                            val stature = if (WeightUnits.getHeightUnit() == "inch") {
                                WeightConverter.roundToTenth(data.stature.toDouble()).toFloat()
                            } else {
                                data.stature
                            }
                            heightTv.text = StringFormatter.colorize(WeightUnits.formatWeightWithUnit(stature, WeightUnits.getHeightUnit(), 0, context), Color.BLACK)
                        } else {
                            heightTv.text = ""
                        }

                        weightTv.text = StringFormatter.colorize(WeightUnits.formatWeightText(data.weight, context), Color.BLACK)
                        // The timestamp is in seconds. Converting it to Long before multiplying
                        // keeps the product out of Int overflow. For example, 1700000000 becomes
                        // 1700000000000 ms, which Int could not hold.
                        var date = Date(data.timestamp.toLong() * 1000)
                        timeTv.text = DateUtils.formatDate(date, 2) + " " + DateUtils.formatTime(date, 2)
                        val bitmap: Bitmap
                        // This repeats the icon choice from notifyListener, so a recycled row
                        // shows the current item's uploaded state rather than the previous one's.
                        if (data.uploaded) {
                            bitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(context.resources, R.drawable.choose_blue_background), color)
                        }else {
                            val drawable = context.resources.getDrawable(R.drawable.unchoose_background)
                            bitmap = (drawable as BitmapDrawable).bitmap
                        }
                        chooseIv.setImageBitmap(bitmap)
                    }


                    override fun createView(ctx: Context): RelativeLayout {
                        return ctx.run {
                            relativeLayout {
                                layoutParams = ViewGroup.LayoutParams(matchParent, dip(55))
                                backgroundColor = Color.WHITE
                                gravity = Gravity.CENTER_VERTICAL
                                textView {
                                    // Generated ids let the RelativeLayout rules endOf, below and
                                    // sameLeft refer to these views.
                                    id = generateViewId()
                                    applyTextSizeAndColor(15f, Color.BLACK)
                                }.lparams { marginStart = dip(15) }.apply { weightTv = this }

                                textView {
                                    id = generateViewId()
                                    applyTextSizeAndColor(15f, Color.BLACK)
                                }.lparams { marginStart = dip(15); endOf(weightTv) }.apply { heightTv = this }

                                textView {
                                    id = generateViewId()
                                    applySmallGrayText()
                                }.lparams { below(weightTv);below(heightTv);sameLeft(weightTv) }.apply { timeTv = this }

                                imageView {
                                    id = generateViewId()
                                    val bitmap = BitmapFactory.decodeResource(ctx.resources, R.drawable.unchoose_background)
                                    // This is the icon shown before any bind: the unchosen
                                    // drawable with the same recoloring. bindData replaces it.
                                    imageBitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, color)
                                }.lparams { alignParentEnd(); marginEnd = dip(15); centerVertically() }.apply { chooseIv = this }

                            }
                        }
                    }
                }
                else -> {
                    DistributeViewHolder()
                }
            }
        }

        class DateViewHolder : RowHolder<Date>(){
            lateinit var timeTv: TextView
            override fun bindData(data: Date, position: Int) {
                // Date headers use DateUtils style 3, while measurement rows use style 2 for both
                // date and time.
                timeTv.text = DateUtils.formatDate(data, 3)
            }

            override fun createView(ctx: Context): LinearLayout {
               return ctx.run {
                   verticalLayout {
                       layoutParams = ViewGroup.LayoutParams(matchParent, dip(28))
                       backgroundColor = ctx.resources.getColor(R.color.color_gray_f2f2f2)

                       textView {
                           applyMediumDarkText()
                       }.lparams{ gravity = Gravity.CENTER_VERTICAL
                       marginStart = dip(15)}.apply { timeTv = this }
                   }
               }
            }

        }

        /**
         * Every item typed 0 reaches this holder and is bound as a String, so such items are
         * expected to be strings.
         */
        class DistributeViewHolder:RowHolder<String>(){
            lateinit var distributeTv:TextView
            override fun bindData(data: String, position: Int) {
                distributeTv.text = data
            }

            override fun createView(ctx: Context): RelativeLayout {
                return ctx.run {
                    relativeLayout {
                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(60))
                        backgroundColor = Color.WHITE
                        textView {
                            applyLargeDarkText()
                        }.lparams{ centerInParent() }
                                .apply { distributeTv = this }

                    }
                }
            }
        }
    }

    object HistoryTypeSelector : (Any, Int) -> Int {
        override fun invoke(data: Any, position: Int): Int = typeOf(data, position)

        /**
         * The index is ignored. The type depends only on the item's class, checked as UnKnownData
         * first and then Date.
         */
        fun typeOf(item: Any, index: Int): Int = when (item) {
            is UnKnownData -> 2
            is Date -> 1
            else -> 0
        }
    }
}
