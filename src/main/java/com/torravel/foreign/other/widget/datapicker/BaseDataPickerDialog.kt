package com.torravel.foreign.other.widget.datapicker

import android.app.AlertDialog
import android.content.Context
import android.view.View

/**
 * A dialog that picks one value from a wheel ([content]) and confirms it with OK; [onConfirm] hands the value on.
 */
open class BaseDataPickerDialog(context: Context, themeColor: Int, private val content: View, private val onConfirm: () -> Unit) {

    private val dialog: AlertDialog = AlertDialog.Builder(context)
        .setView(content)
        .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
        .setNegativeButton(android.R.string.cancel, null)
        .create()

    init {
        dialog.setOnShowListener { dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(themeColor) }
    }

    val isShowing: Boolean get() = dialog.isShowing

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
