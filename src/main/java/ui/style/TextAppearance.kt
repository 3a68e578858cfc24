package ui.style

import android.graphics.Color
import android.widget.TextView

// Text size (sp) and colour presets shared by the list rows, dialogs and charts. Callers use both the
// receiver form (tv.applyMediumGrayText()) and the plain form (applyMediumGrayText(tv)).

fun TextView.applyTextSizeAndColor(size: Float, color: Int) {
    textSize = size
    setTextColor(color)
}

@JvmName("applyTextSizeAndColorTo")
fun applyTextSizeAndColor(view: TextView, size: Float, color: Int) = view.applyTextSizeAndColor(size, color)

fun TextView.applyLargeDarkText() = applyTextSizeAndColor(17f, 0xFF333333.toInt())

fun TextView.applyMediumDarkText() = applyTextSizeAndColor(15f, 0xFF333333.toInt())

@JvmName("applyMediumDarkTextTo")
fun applyMediumDarkText(view: TextView) = view.applyMediumDarkText()

fun TextView.applyMediumGrayText() = applyTextSizeAndColor(15f, 0xFF999999.toInt())

@JvmName("applyMediumGrayTextTo")
fun applyMediumGrayText(view: TextView) = view.applyMediumGrayText()

fun TextView.applySmallGrayText() = applyTextSizeAndColor(13f, 0xFF999999.toInt())

@JvmName("applySmallGrayTextTo")
fun applySmallGrayText(view: TextView) = view.applySmallGrayText()

fun TextView.applyCaptionGrayText() = applyTextSizeAndColor(12f, Color.rgb(0x99, 0x99, 0x99))

@JvmName("applyCaptionGrayTextTo")
fun applyCaptionGrayText(view: TextView) = view.applyCaptionGrayText()
