/*
 * Draws dividers and sets spacing for a bracelet settings list. Position 0 is a header, and each
 * position reads list at the same index. Only BraceletSettingBodyBean items get lines and gaps: a
 * group's first item gets 20dp above with a full-width line, and other items get 1dp above with a
 * line inset by 50dp. onDraw paints into the gaps getItemOffsets reserves, so the two must agree
 * on which items get space.
 */
package app.wrist.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.torravel.foreign.wrist.bean.BraceletSettingBodyBean
import cz.umax.uscale.R

/**
 *
 * about: 智能手环分割线
 */
class WristDividerDecoration(private val context: Context, private val list: ArrayList<Any>) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint()

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Color is looked up again on every draw pass.
        val divideColor = context.resources.getColor(R.color.color_gray_f4f4f4)
        var lastItem = parent.childCount - 1

        for (i in 0..lastItem) {
            val child = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(child)
            //标题没有分割线
            if (adapterPosition == 0) continue
            // Unlike the notification divider, positions here index the list directly, with no
            // header offset.
            if (adapterPosition < list.size) {
                val data = list[adapterPosition]
                // Items of any other type get no line.
                when (data) {
                    is BraceletSettingBodyBean -> {
                        var dividerLeft = DensityUtils.dpToPx(0f)
                        // Full-width line in the last 1dp of the 20dp gap above a group's first
                        // item.
                        if ((data).isGroupFirst) {
                            paint.color = divideColor
                            canvas.drawRect(
                                dividerLeft.toFloat(),
                                child.top.toFloat() - DensityUtils.dpToPx(1f),
                                parent.width.toFloat(),
                                child.top.toFloat(),
                                paint
                            )
                        } else if (adapterPosition != 1) {
                            dividerLeft = DensityUtils.dpToPx(50f)
                            paint.color = divideColor
                            canvas.drawRect(
                                dividerLeft.toFloat(),
                                child.top.toFloat() - DensityUtils.dpToPx(1f),
                                parent.width.toFloat(),
                                child.top.toFloat(),
                                paint
                            )
                            // Paints the left 50dp of the gap white so the inset line starts at
                            // 50dp and the background does not show.
                            paint.color = Color.WHITE
                            canvas.drawRect(
                                0f,
                                child.top.toFloat() - DensityUtils.dpToPx(1f),
                                dividerLeft.toFloat(),
                                child.top.toFloat(),
                                paint
                            )

                        }
                    }
                }
            } else {
                if (adapterPosition == list.size - 1) {
                    val dividerLeft = DensityUtils.dpToPx(0f)
                    paint.color = divideColor
                    canvas.drawRect(
                        dividerLeft.toFloat(),
                        child.top.toFloat() - DensityUtils.dpToPx(1f),
                        parent.width.toFloat(),
                        child.top.toFloat(),
                        paint
                    )
                }
            }
        }
    }


    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base call resets outRect to zero, so items that are not BraceletSettingBodyBean get
        // no spacing.
        super.getItemOffsets(outRect, view, parent, state)
        val adapterPosition = parent.getChildAdapterPosition(view)
        //标题没有分割线
        if (adapterPosition == 0) {
            return
        }

        if (adapterPosition < list.size) {
            val data = list[adapterPosition]
            when (data) {
                is BraceletSettingBodyBean -> {
                    // Must match onDraw: the 20dp gap holds the group-start line, and the 1dp gap
                    // holds the line between items.
                    if (data.isGroupFirst) {
                        outRect.top = DensityUtils.dpToPx(20f)
                    } else {
                        outRect.top = DensityUtils.dpToPx(1f)
                    }
                }
            }
        } else {
            if (adapterPosition == list.size - 1) {
                outRect.top = DensityUtils.dpToPx(20f)
            }
        }
    }
}
