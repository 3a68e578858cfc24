package com.torravel.foreign.measure.widget.report

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.widget.LinearLayout
import app.report.index.BaseIndicator
import app.report.item2.ReportItemData
import app.units.weight.WeightConverter

/**
 * The bar of an expanded report item: one coloured band per level (the item's colours, else
 * blue / green / orange by the standard band), the level names above the bands, the limits under
 * the joins, and a pointer over the bar at the value.
 */
class NewReportBarView(context: Context) : LinearLayout(context) {

    private var data: ReportItemData? = null
    private val density = context.resources.displayMetrics.density
    private val bandPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 11 * density
        color = 0xFF808080.toInt()
        textAlign = Paint.Align.CENTER
    }

    init {
        setWillNotDraw(false)
    }

    fun setData(data: ReportItemData) {
        this.data = data
        contentDescription = describe(data)
        invalidate()
    }

    /** The band colours; the item's own when it has them. */
    private fun bandColors(data: ReportItemData, bands: Int): IntArray {
        data.colors?.let { if (it.size == bands) return it }
        return IntArray(bands) { i ->
            when {
                i == data.standIndex -> BaseIndicator.NORMAL_COLOR
                i < data.standIndex -> 0xFF50A0E6.toInt()
                else -> BaseIndicator.ALERT_COLOR
            }
        }
    }

    /** What the bar shows, as text: the level names, the limits and the value's level. */
    private fun describe(data: ReportItemData): String {
        val limits = data.boundaries?.joinToString("|") { WeightConverter.roundFloatToTenth(it).toString() } ?: ""
        val names = data.levelNames?.joinToString("|") ?: ""
        return "$names;$limits;${data.levelName}"
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val d = data ?: return
        val limits = d.boundaries ?: return
        val bands = limits.size + 1
        val colors = bandColors(d, bands)
        val left = paddingLeft + 20 * density
        val right = width - paddingRight - 20 * density
        if (right <= left) return
        val bandWidth = (right - left) / bands
        val top = paddingTop + 16 * density
        val barHeight = 8 * density
        for (i in 0 until bands) {
            bandPaint.color = colors[i]
            canvas.drawRect(RectF(left + i * bandWidth, top, left + (i + 1) * bandWidth, top + barHeight), bandPaint)
            d.levelNames?.getOrNull(i)?.let { canvas.drawText(it, left + (i + 0.5f) * bandWidth, top - 4 * density, textPaint) }
        }
        for (i in limits.indices) {
            canvas.drawText(WeightConverter.roundFloatToTenth(limits[i]).toString(), left + (i + 1) * bandWidth, top + barHeight + 14 * density, textPaint)
        }
        // The pointer: inside the value's band, placed by where the value lies between its limits
        val level = d.level.coerceIn(0, bands - 1)
        val low = if (level > 0) limits[level - 1] else null
        val high = if (level < limits.size) limits[level] else null
        val fraction = if (low != null && high != null && high > low) ((d.value - low) / (high - low)).coerceIn(0f, 1f) else 0.5f
        val x = left + (level + fraction) * bandWidth
        bandPaint.color = if (d.pointerColor != 0) d.pointerColor else colors[level]
        val path = Path().apply {
            moveTo(x, top - 1 * density)
            lineTo(x - 5 * density, top - 9 * density)
            lineTo(x + 5 * density, top - 9 * density)
            close()
        }
        canvas.drawPath(path, bandPaint)
    }
}
