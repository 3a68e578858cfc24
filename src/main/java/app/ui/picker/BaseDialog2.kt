package app.ui.picker

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup shown under an anchor view (the pickers' base): a white rounded card that closes when
 * touched outside.
 */
open class BaseDialog2 {
    lateinit var popupWindow: PopupWindow
        private set
    lateinit var contentView: View
        private set

    open fun setContentView(view: View) {
        contentView = view
        view.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = dpToPx(6f).toFloat()
        }
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            elevation = dpToPx(4f).toFloat()
        }
    }

    /**
     * Shows the popup under [anchor], [offset] px lower (a negative offset means none), centred on
     * the anchor when [centerHorizontal], else aligned with its start.
     */
    open fun show(anchor: View, offset: Int, centerHorizontal: Boolean) {
        val y = if (offset < 0) 0 else offset
        var x = 0
        if (centerHorizontal) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            x = (anchor.width - contentView.measuredWidth) / 2
        }
        popupWindow.showAsDropDown(anchor, x, y)
    }

    fun isShowing(): Boolean = ::popupWindow.isInitialized && popupWindow.isShowing

    open fun dismiss() {
        if (isShowing()) popupWindow.dismiss()
    }

    fun dpToPx(dp: Float): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun dip(dp: Float): Int = dpToPx(dp)
}
