/*
 * Gives views a shared look: fixed colors, tinted bitmaps, preset fonts, a rounded button
 * background, and helpers that put a number and its unit into one SpannableStringBuilder with
 * separate size or color spans. The span helpers build the whole string first, work out span
 * offsets from the lengths of its parts, then pass the result to setText. Where a helper sets
 * textColor, that color shows in any range without its own color span. Span sizes are in dp
 * because every AbsoluteSizeSpan here passes true, while font sizes go through setTextSize.
 */
package ui.style

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.scale.main.common.utils.number.NumberUtils
import com.torravel.foreign.other.image.ImageUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

/**
 * The context argument is not read; each color getter down to getBackgroundColor returns a fixed
 * opaque ARGB constant, written as a Long and narrowed with toInt.
 */
fun getLineColor(context: Context): Int {
    return 0xFFE6E6E6.toInt()
}

fun getTitleColor(context: Context): Int {
    return 0xFF333333.toInt()
}

fun getLineColorE3e3e3(context: Context): Int {
    return 0xFFe3e3e3.toInt()
}

fun getGray4d4d4d(context: Context): Int {
    return 0xff4d4d4d.toInt()
}

fun getNormalTextColor(context: Context): Int {
    return 0xFF999999.toInt()
}

fun getGrayF2f2f2(context: Context): Int {
    return 0xfff2f2f2.toInt()
}

fun getGrayDcdcdc(context: Context): Int {
    return 0xffdcdcdc.toInt()
}

fun getGray808080(context: Context): Int {
    return 0xff808080.toInt()
}

/**
 * Returns the same value as getLineColor.
 */
fun getDividerColor(context: Context): Int {
    return 0xFFE6E6E6.toInt()
}

fun getBackgroundColor(context: Context): Int {
    return 0xfff4f4f4.toInt()
}

/**
 * Passes the drawable resource id and color straight to ImageUtils.replaceColorPix;
 * setThemeColorImage shows the returned bitmap in an ImageView.
 */
fun createThemeColorBitmap(context: Context, res: Int, color: Int): Bitmap {
    return ImageUtils.replaceColorPix(context, res, color)
}

fun ImageView.setThemeColorImage(res: Int, color: Int) {
    this.setImageBitmap(createThemeColorBitmap(context, res, color))
}

// Sets the text size and an opaque text color
fun TextView.font(size: Float, color: Int) {
    // The one-argument setTextSize reads the size as sp.
    setTextSize(size)
    // OR-ing in 0xFF000000 forces full alpha, so callers can pass plain RGB: 0x333333 becomes
    // 0xFF333333.
    this.textColor = 0xFF000000.toInt() or color
}

/**
 * The fontN presets pass colors without an alpha byte and rely on font to make them opaque.
 */
fun TextView.font1() {
    font(17f, 0x333333)
}

fun TextView.font2() {
    font(16f, 0x333333)
}

fun TextView.font3() {
    font(15f, 0x333333)
}

fun TextView.font4() {
    font(15f, 0x999999)
}

fun TextView.font5() {
    font(13f, 0x999999)
}

fun TextView.font6() {
    font(12f, 0x999999)
}

fun TextView.font8() {
    font(13f, 0x808080)
}

/**
 * The cornerRadius default is worked out from the button's own context at call time, and the
 * default strokeColor has zero alpha, so the stroke does not show.
 */
fun Button.setButtonStyle(
        fillColor: Int = Color.WHITE,
        textColor: Int = 0xFF0FBFEF.toInt(),
        textSize: Float = 16f,
        strokeColor: Int = 0x00000000,
        cornerRadius: Int = context.dip(20f)) {
    gravity = Gravity.CENTER
    this.textColor = textColor
    setTextSize(textSize)

    val normalDrawable = GradientDrawable().apply {
        // The stroke is always 1dp wide; only its color can be chosen.
        setStroke(context.dip(1), strokeColor)
        setCornerRadius(cornerRadius.toFloat())
        setColor(fillColor)
    }
    // One plain GradientDrawable replaces the background, so the button looks the same in every
    // state.
    background = normalDrawable

}

/**
 * startText must contain keyWord, since a -1 from indexOf would give setSpan a negative start.
 * Only the first match takes keyColor; the rest of the text keeps startColor.
 */
fun TextView.highlightWord(startText: String, startColor: Int, keyColor: Int, keyWord: String) {
    this.textColor = startColor
    val start = startText.indexOf(keyWord)
    val style = SpannableStringBuilder(startText)
    //改变keyWord字符样式
    style.setSpan(ForegroundColorSpan(keyColor), start, start + keyWord.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}

fun TextView.setValueWithUnit(value: String, valueSize: Int, textColor: Int, unit: String, unitSize: Int) {
    this.textColor = textColor
    // For value "72.5" and unit "kg" this gives "72.5 kg": the value span covers 0 to 4, and the
    // unit span covers 4 to 7, space included.
    val text = value  + " " + unit
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(valueSize, true), 0, value.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    // With an empty unit the trailing space gets no size span and is drawn at the TextView's own
    // size.
    if (unit.isNotEmpty()) {
        style.setSpan(AbsoluteSizeSpan(unitSize, true), value.length, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
    setText(style)
}

fun TextView.setValueAllParts(valueRound: String,valueRoundSize:Int,valuePort: String,valuePortSize: Int, textColor: Int, unit: String,unitSizeExtra: Int) {
    this.textColor = textColor
    // The two value parts are joined with no separator, so "72" and ".5" with "kg" give "72.5 kg",
    // with spans 0–2, 2–4 and 4–7.
    val text = valueRound+valuePort + " " +unit
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(valueRoundSize, true), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(valuePortSize, true), valueRound.length, valueRound.length+valuePort.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    if (unit.isNotEmpty()) {
        style.setSpan(AbsoluteSizeSpan(unitSizeExtra, true), valueRound.length+valuePort.length, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
    setText(style)
}

/**
 * Colors come only from spans here and textColor is left alone, so the view's current color fills
 * any range the spans do not cover.
 */
fun TextView.setValueWithUnitOtherColor(valueRound: String, roundSize: Int, roundColor: Int, unitString: String, unitSize: Int, unitColor: Int) {
    val text = valueRound+" " +unitString
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(roundSize, true), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(ForegroundColorSpan(roundColor), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    if (unitString.isNotEmpty()) {
        style.setSpan(AbsoluteSizeSpan(unitSize, true), valueRound.length, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        style.setSpan(ForegroundColorSpan(unitColor), valueRound.length, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
    setText(style)
}

fun TextView.setValueWithUnitSt(valueRound: String,roundSize:Int, valuePort: String,portSize: Int, otherString: String, textColor: Int, otherSize: Int){
    this.textColor = textColor
    // For "11", otherString " " and "4" the text is "11 st4 lb" (9 chars). The spans are 0–2 at
    // roundSize, 2–5 at otherSize (" st"), 5–6 at portSize and 6–9 at otherSize (" lb"). The +2 is
    // the length of "st".
    val text = valueRound+otherString+"st"+valuePort+otherString+"lb"
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(roundSize, true), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    style.setSpan(AbsoluteSizeSpan(otherSize, true), valueRound.length, valueRound.length+otherString.length+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    style.setSpan(AbsoluteSizeSpan(portSize, true), valueRound.length+otherString.length+2, valueRound.length+otherString.length+2+valuePort.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    style.setSpan(AbsoluteSizeSpan(otherSize, true), valueRound.length+otherString.length+2+valuePort.length, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}

fun TextView.setValueWithUnitStOtherColor(valueRound: String,roundSize:Int,roundColor: Int, valuePort: String,portSize: Int, unitSize: Int, unitColor: Int){
    // No spacing is added, so "11" and "4" give "11st4lb", with spans 0–2, 2–4, 4–5 and 5–7. The
    // literal 2 is the length of "st" and "lb".
    val text = valueRound+"st"+valuePort+"lb"
    val style = SpannableStringBuilder(text)
    //st前数值
    style.setSpan(AbsoluteSizeSpan(roundSize, true), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(ForegroundColorSpan(roundColor), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    //st
    style.setSpan(AbsoluteSizeSpan(unitSize, true), valueRound.length, valueRound.length+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(ForegroundColorSpan(unitColor), valueRound.length,valueRound.length+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    //lb前数值
    style.setSpan(AbsoluteSizeSpan(portSize, true), valueRound.length+2, valueRound.length+2+valuePort.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(ForegroundColorSpan(roundColor), valueRound.length+2, valueRound.length+2+valuePort.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    //lb
    style.setSpan(AbsoluteSizeSpan(unitSize, true), valueRound.length+2+valuePort.length, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(ForegroundColorSpan(unitColor), valueRound.length+2+valuePort.length, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}

fun TextView.setValueWithUnitLineSt(valueRound: String,roundSize:Int, valuePort: String, portSize:Int, textColor: Int, unitSize: Int){
    this.textColor = textColor
    // For "11" and "4" the text is "11st\n4lb" (8 chars). The unit span covers only "st" (2–4), so
    // the newline falls in the portSize span (4–6), and text.length-2 marks where "lb" starts.
    val text = valueRound+"st\n"+valuePort+"lb"
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(roundSize, true), 0, valueRound.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(unitSize, true), valueRound.length, valueRound.length+2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(portSize, true), valueRound.length+2, text.length-2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(unitSize, true), text.length-2, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}

fun TextView.setCharacterSpansWithUnit(valueWithUnit: String,unitSize:Int,textColor: Int,valueSize: Int) {
    this.textColor = textColor
    val style = SpannableStringBuilder(valueWithUnit)
    var index = 0
    // Each character gets its own one-character span: ++index inside the call moves the end one
    // past the start. Digits and '.' get valueSize and every other character gets unitSize, so
    // "72.5kg" gives four value spans and two unit spans, and a comma separator is sized as unit.
    for (c in valueWithUnit.toCharArray()) {
        if("0123456789.".indexOf("$c", 0, false) == -1)
            style.setSpan(AbsoluteSizeSpan(unitSize, true), index, ++index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        else
            style.setSpan(AbsoluteSizeSpan(valueSize, true), index, ++index, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    }
    setText(style)
}

fun TextView.setValueWithUnitFloat(value: Float, valueSize: Int, textColor: Int, unit: String, unitSize: Int) {
    // Whatever string NumberUtils.format returns is passed on unchanged as the value part.
    val formatResult = NumberUtils.format(value)
    setValueWithUnit(formatResult, valueSize, textColor, unit, unitSize)
}

fun TextView.setValueWithUnitLbOrKg(valueString:String,numberSize:Int, textColor: Int, unitSize: Int){
    this.textColor = textColor
    // The last two characters are taken as the unit, so valueString needs at least two characters
    // or substring throws. For "72.5kg" the text becomes "72.5 kg", with spans 0–4 and 4–7.
    var valueString1 = valueString.substring(0,valueString.length-2)
    var unit = valueString.substring(valueString.length-2)
    val text = valueString1+" "+unit
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(numberSize, true), 0, valueString1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(unitSize, true), valueString1.length, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}

fun TextView.setValueWithUnitLbOrKgCentre(valueString:String,numberSize:Int, textColor: Int, unitSize: Int){
    this.textColor = textColor
    // Same split as setValueWithUnitLbOrKg, but a newline puts the two-character unit on its own
    // line under the number.
    var valueString1 = valueString.substring(0,valueString.length-2)
    var unit = valueString.substring(valueString.length-2)
    val text = valueString1+"\n"+unit
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(numberSize, true), 0, valueString1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(unitSize, true), valueString1.length, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}

fun TextView.setValueWithUnitRus(valueString:String,numberSize:Int, textColor: Int, unitSize: Int){
    this.textColor = textColor
    // The last five characters are taken as the unit, so valueString needs at least five
    // characters. The unit goes on a new line, and the newline is sized with it.
    var valueString1 = valueString.substring(0,valueString.length-5)
    var unit = valueString.substring(valueString.length-5)
    val text = valueString1+"\n"+unit
    val style = SpannableStringBuilder(text)
    style.setSpan(AbsoluteSizeSpan(numberSize, true), 0, valueString1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    style.setSpan(AbsoluteSizeSpan(unitSize, true), valueString1.length, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setText(style)
}
