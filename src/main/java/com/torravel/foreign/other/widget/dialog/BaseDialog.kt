package com.torravel.foreign.other.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/** Base of the app's plain dialogs: no title, transparent window so the content draws its card. */
open class BaseDialog(context: Context) : Dialog(context) {

    /** Told which button was pressed (0 = first). */
    fun interface OnClickListener {
        fun onClick(which: Int)
    }

    /** For the cancel / confirm pair: button 1 confirms, any other cancels. */
    abstract class DialogListener : OnClickListener {
        abstract fun onConfirm()
        abstract fun onCancel()

        override fun onClick(which: Int) = if (which == 1) onConfirm() else onCancel()
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Builds a dialog of type [T]: set [context] (and [canceledOnTouchOutside]), then [build]. */
    abstract class DialogBuilder<T : BaseDialog> {
        @JvmField var context: Context? = null
        @JvmField var canceledOnTouchOutside: Boolean = true

        abstract fun build(): T

        /** Checks the builder has what every dialog needs. */
        protected fun prepare() {
            checkNotNull(context) { "DialogBuilder needs a context" }
        }

        /** Gives the dialog the builder's settings. */
        protected fun bindDialog(dialog: T) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }
}
