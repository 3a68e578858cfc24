/*
 * Draws 1dp dividers and sets spacing for a notification list whose adapter position 0 is a
 * header, so position p reads notificationList[p - 1]. getItemOffsets reserves the gaps: 21dp
 * above a group's first item, 1dp above other items, and 1dp below a group's last item. onDraw
 * paints lines into those gaps: full width at group boundaries, inset by 50dp between items inside
 * a group.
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
import com.torravel.foreign.wrist.bean.WristItemData
import cz.umax.uscale.R

/**
 *
 * about: 智能推送分割线
 */
class NotificationDividerDecoration(
    private val context: Context,
    private val notificationList: ArrayList<WristItemData>
) :
    RecyclerView.ItemDecoration() {
    /**
     * Shared paint whose color is set again before each rectangle.
     */
    private val paint: Paint = Paint()
    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divideColor = context.resources.getColor(R.color.list_divider_color)
        val lastItem = parent.childCount - 1
        for (i in 0..lastItem) {
            val child = parent.getChildAt(i)
            val layoutParams = child.layoutParams as RecyclerView.LayoutParams
            val adapterPos = layoutParams.viewLayoutPosition
            // Skips the header and any position past the end of the list.
            if (adapterPos == 0 || adapterPos > notificationList.size) {
                continue
            }
            val data = notificationList[adapterPos - 1]
            //需要绘制分割线时
            if (data.isGroupFirst) {
                paint.color = divideColor
                // Sits in the last 1dp of the 21dp gap, directly above the item.
                canvas.drawRect(0f, child.top.toFloat() - DensityUtils.dpToPx(1f), parent.width.toFloat(), child.top.toFloat(), paint)
            } else {
                val dividerLeft = DensityUtils.dpToPx(50f)
                paint.color = divideColor
                canvas.drawRect(dividerLeft.toFloat(), child.top.toFloat() - DensityUtils.dpToPx(1f), parent.width.toFloat(), child.top.toFloat(), paint)
                // Paints the left 50dp of the gap white, under the icon column, so the inset line
                // starts at 50dp.
                paint.color = Color.WHITE //画图标的背景分割线
                canvas.drawRect(0f, child.top.toFloat() - DensityUtils.dpToPx(1f), dividerLeft.toFloat(), child.top.toFloat(), paint)
            }

            //画整组的结束分割线
            if (data.isGroupEnd) {
                paint.color = divideColor
                // Drawn inside the 1dp bottom offset reserved for a group's last item.
                canvas.drawRect(0f, child.bottom.toFloat(), parent.width.toFloat(), child.bottom.toFloat() + DensityUtils.dpToPx(1f), paint)
            }
        }
    }

    /**
     * Must match onDraw, which paints into exactly the gaps set here.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        //标题没有偏移量
        if (adapterPosition == 0 || adapterPosition > notificationList.size) {
            return
        }
        val data = notificationList[adapterPosition - 1]
        //整组第一项距离上方21dp,整组最后一项距离下方1dp
        if (data.isGroupFirst && adapterPosition == 0) {
            outRect.top = DensityUtils.dpToPx(21f)
        } else if (data.isGroupFirst && adapterPosition != 0) {
            outRect.top = DensityUtils.dpToPx(21f)
        } else {
            outRect.top = DensityUtils.dpToPx(1f)
        }
        if (data.isGroupEnd) {
            outRect.bottom = DensityUtils.dpToPx(1f)
        }
    }
}
