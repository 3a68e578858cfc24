/*
 * Wraps a NumberPicker in the base OK/cancel dialog. The confirm action reads the picker's value
 * at the moment OK is pressed, so the listener gets whatever the wheel shows then.
 */
package com.torravel.foreign.other.widget.datapicker

import android.content.Context
import android.widget.NumberPicker

/**
 * Picks a whole number between a minimum and a maximum; OK passes it to the listener.
 */
class IntValuePickerDialog private constructor(context: Context, themeColor: Int, picker: NumberPicker, listener: ((Int) -> Unit)?) :
    BaseDataPickerDialog(context, themeColor, picker, { listener?.invoke(picker.value) }) {

    class Builder {
        private var min = 0
        private var max = 100
        private var value = 0
        private var themeColor = 0xFF0FBFEF.toInt()
        private var listener: ((Int) -> Unit)? = null
        private lateinit var context: Context

        fun setMin(min: Int) = apply { this.min = min }
        fun setMax(max: Int) = apply { this.max = max }
        fun setValue(value: Int) = apply { this.value = value }
        fun setThemeColor(color: Int) = apply { this.themeColor = color }
        fun setContext(context: Context) = apply { this.context = context }
        fun setListener(listener: (Int) -> Unit) = apply { this.listener = listener }

        /**
         * build throws if setContext was never called. The start value is clamped into range: with
         * min 10, max 20 and value 0, the wheel starts at 10. The wheel stops at its ends rather
         * than wrapping.
         */
        fun build(): BaseDataPickerDialog {
            val picker = NumberPicker(context)
            picker.minValue = min
            picker.maxValue = max
            picker.value = value.coerceIn(min, max)
            picker.wrapSelectorWheel = false
            return IntValuePickerDialog(context, themeColor, picker, listener)
        }
    }
}
