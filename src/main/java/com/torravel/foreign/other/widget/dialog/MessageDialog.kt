/*
 * Builds the dialog's view in code: a white rounded card holding the message, a 1 px divider and a
 * row of equally wide buttons, one per label. The builder gathers the text, labels, colour
 * resources, cancelability and listener. It resolves string resources in create and passes the
 * result to the private constructor.
 */
package com.torravel.foreign.other.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A message with a row of buttons; pressing a button closes the dialog and tells the listener its
 * index. Built with [MessageDialogBuilder].
 */
class MessageDialog private constructor(context: Context, message: CharSequence?, buttons: Array<String>,
                                        buttonColors: IntArray, private val listener: BaseDialog.OnClickListener?) : BaseDialog(context) {

    val messageView: TextView
    /**
     * One TextView per button label, in the same order, so buttonViews[i] reports index i.
     */
    val buttonViews: List<TextView>

    init {
        val density = context.resources.displayMetrics.density
        // Converts dp to px, truncating: at density 2.75, dp(10) is 27.
        fun dp(v: Int) = (v * density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // The card is at least 270 dp wide even when the message is short.
            minimumWidth = dp(270)
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = dp(10).toFloat() }
        }
        messageView = TextView(context).apply {
            text = message
            gravity = Gravity.CENTER
            setTextColor(0xFF333333.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(dp(20), dp(24), dp(20), dp(24))
        }
        root.addView(messageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        root.addView(View(context).apply { setBackgroundColor(0xFFE6E6E6.toInt()) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        buttonViews = buttons.mapIndexed { index, label ->
            TextView(context).apply {
                text = label
                gravity = Gravity.CENTER
                // Each colour entry is a colour resource id, resolved here. Buttons without one
                // get 0xFF0FBFEF if they are last and grey otherwise. With two labels and no
                // colours, the first button is grey and the second 0xFF0FBFEF.
                setTextColor(if (index < buttonColors.size) context.getColor(buttonColors[index])
                        else if (index == buttons.lastIndex) 0xFF0FBFEF.toInt() else 0xFF808080.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setOnClickListener {
                    // The dialog closes before the listener runs. With BaseDialog.DialogListener
                    // as the listener, index 1 calls onConfirm and any other index calls onCancel.
                    dismiss()
                    listener?.onClick(index)
                }
                // Width 0 with weight 1 gives every button an equal share of the row.
                row.addView(this, LinearLayout.LayoutParams(0, dp(48), 1f))
            }
        }
        root.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        setContentView(root)
    }

    class MessageDialogBuilder {
        private var context: Context? = null
        private var message: CharSequence? = null
        private var messageRes = 0
        private var buttons: Array<String> = arrayOf()
        private var buttonRes: IntArray = intArrayOf()
        private var buttonColors: IntArray = intArrayOf()
        private var cancelable = true
        private var listener: BaseDialog.OnClickListener? = null

        fun setContext(context: Context) = apply { this.context = context }
        fun setMessage(message: CharSequence?) = apply { this.message = message }
        fun setMessage(resId: Int) = apply { this.messageRes = resId }
        fun setButtons(labels: Array<String>) = apply { this.buttons = labels }
        fun setButtons(vararg resIds: Int) = apply { this.buttonRes = resIds }
        /** Colour resources of the buttons, by position; buttons past the end keep the default. */
        fun setButtonColors(colorRes: IntArray) = apply { this.buttonColors = colorRes }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setOnClickListener(listener: BaseDialog.OnClickListener?) = apply { this.listener = listener }

        fun create(): MessageDialog {
            // create throws IllegalStateException when setContext was not called.
            val ctx = checkNotNull(context) { "setContext first" }
            // A non-zero message resource wins over text set with setMessage(CharSequence).
            val text = if (messageRes != 0) ctx.getString(messageRes) else message
            // Any button resource ids win over string labels; with neither, the row is empty.
            val labels = if (buttonRes.isNotEmpty()) Array(buttonRes.size) { ctx.getString(buttonRes[it]) } else buttons
            return MessageDialog(ctx, text, labels, buttonColors, listener).apply { setCancelable(cancelable) }
        }
    }
}
