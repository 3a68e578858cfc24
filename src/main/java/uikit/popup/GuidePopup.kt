package uikit.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A drop-down menu of labelled entries under an anchor; tapping one runs it and closes the menu. */
class GuidePopup(context: Context, entries: List<Pair<String, () -> Unit>>, textColor: Int) : PopupWindow(context) {

    init {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        for ((label, action) in entries) {
            val item = TextView(context)
            item.text = label
            item.setTextColor(textColor)
            item.setPadding(pad, pad, pad, pad)
            item.setOnClickListener {
                dismiss()
                action()
            }
            list.addView(item)
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
    }

    fun showAt(anchor: View) {
        showAsDropDown(anchor)
    }
}
