package com.torravel.foreign.other.widget.dialog

import android.content.Context
import android.widget.FrameLayout

/** A dialog whose content a subclass puts into a frame ([onCreateContent]) when it is built. */
abstract class PopupDialog(context: Context) : BaseDialog(context) {

    protected abstract fun onCreateContent(parent: FrameLayout)

    init {
        val frame = FrameLayout(context)
        onCreateContent(frame)
        setContentView(frame)
    }
}
