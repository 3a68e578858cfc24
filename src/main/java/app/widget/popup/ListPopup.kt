/*
 * Builds a new PopupWindow of icon-and-label rows on each showAt call and drops it below the
 * anchor. A row click closes it and reports that row's index. Call setColorAndIndex before showAt,
 * because the tint is read only while the rows are built.
 */
package app.widget.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A popup list of rows (an icon and a label each) under a view; the chosen row is tinted. */
class ListPopup(private val context: Context, private val icons: Array<Int>, private val labels: Array<String>) {
    private var color = Color.BLACK
    /**
     * -1 tints no row.
     */
    private var selected = -1
    private var onItemSelected: ((Int) -> Unit)? = null

    /** The tint of the row at [index], the one chosen now. */
    fun setColorAndIndex(color: Int, index: Int) {
        // Forces full opacity: 0x3366CC becomes 0xFF3366CC, so a colour given without alpha still
        // shows.
        this.color = color or -0x1000000
        selected = index
    }

    fun setOnItemSelected(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    fun showAt(anchor: View) {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        val popup = PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        labels.forEachIndexed { index, label ->
            val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(24, 16, 48, 16) }
            row.addView(ImageView(context).apply {
                // A label past the end of icons gets a row with no image.
                if (index < icons.size) setImageResource(icons[index])
                if (index == selected) setColorFilter(color)
            })
            row.addView(TextView(context).apply {
                text = label
                setPadding(16, 0, 0, 0)
                setTextColor(if (index == selected) color else Color.DKGRAY)
            })
            row.setOnClickListener {
                // The popup closes before the listener runs.
                popup.dismiss()
                onItemSelected?.invoke(index)
            }
            list.addView(row)
        }
        popup.showAsDropDown(anchor)
    }
}
