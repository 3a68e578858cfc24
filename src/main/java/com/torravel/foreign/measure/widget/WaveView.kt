/*
 * Draws a filled half disc at the bottom centre with rings spreading outward, plus an icon and
 * name for each scanned device. startWaves starts a Timer whose WaveTimerTask posts an update to
 * waveHandler every 20 ms. The handler grows, adds and drops rings, places or updates devices sent
 * by postNewScale, and invalidates so onDraw repaints. All changes to circles and devices happen
 * in handleMessage. onMeasure must run first so that positions and ring limits mean anything, and
 * stopWaves ends the timer and clears both lists.
 */
package com.torravel.foreign.measure.widget

import org.jetbrains.anko.dip
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import app.util.DensityUtils
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.model.ble.ScanDevice
import cz.umax.uscale.R
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

class WaveView : View {

    /**
     * The red, green and blue parts are kept so each Circle can reuse them with its own alpha.
     */
    constructor(context: Context, waveColor: Int) : super(context) {
        this.waveColor = waveColor
        r = Color.red(waveColor)
        g = Color.green(waveColor)
        b = Color.blue(waveColor)
    }

    internal var stepAlpha: Float = 0.toFloat()

    var clickListener: ((ScanDevice) -> Unit)? = null

    internal var scanning: Boolean = false

    /**
     * Message codes for waveHandler; WaveTimerTask sends event_update_waves.
     */
    val event_update_waves = 0
    val event_new_scale = 1
    val event_start_waves = 2
    val event_stop_waves = 3

    /**
     * Bounds for the negated RSSI: a new device's value is clamped into 55..90 before it picks the
     * vertical band.
     */
    private val minWeight = 55
    private val maxWeight = 90

    var timer: Timer? = null
    internal var waveColor: Int = 0
    internal var r: Int = 0
    internal var g: Int = 0
    internal var b: Int = 0
    private var width: Float = 0.toFloat()
    internal var maxRadius: Float = 0.toFloat()
    private var height: Float = 0.toFloat()
    internal var minRadius: Float = 0.toFloat()
    /**
     * Spacing between consecutive rings: addCircle starts a ring this far inside the radius it is
     * given.
     */
    val ANNULAR_WIDTH by lazy { DensityUtils.dp(100f) }
    // 每一步增加的宽度
    val STEP_WIDTH by lazy { DensityUtils.dp(2f) }
    internal val scaleDrawable by lazy { resources.getDrawable(R.drawable.bind_device_scan_scale) }
    internal val wristDrawable by lazy { resources.getDrawable(R.drawable.bind_device_scan_band) }


    /**
     * Handler() with no looper binds to the thread that first reads this lazy property.
     */
    val waveHandler: Handler by lazy {
        object : Handler() {

            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    event_update_waves -> {
                        circles.forEach { it.grow() }
                        // The head is the oldest and widest ring, and at most one ring is removed
                        // per tick.
                        val c = circles.peek()
                        if (c?.radius ?: 0f > maxRadius) {
                            circles.poll()
                        }
                        // An empty list, as on the first tick after a start or stop, gets a ring
                        // that starts exactly at minRadius because addCircle subtracts
                        // ANNULAR_WIDTH.
                        if (circles.size == 0) {
                            addCircle(minRadius + ANNULAR_WIDTH)
                        } else {
                            // 按照当前波纹中的最后一个建立波纹
                            if (circles.last.radius > minRadius) {
                                // The new ring starts ANNULAR_WIDTH inside the newest one, so
                                // rings stay that far apart.
                                addCircle(circles.last.radius)
                            }
                        }
                    }
                    event_new_scale -> {
                        val scan = msg.obj as ScanDevice
                        var i = 0
                        var id = -1

                        // Devices are matched by mac. A repeat keeps its rect and only takes the
                        // new model, name and info.
                        while (i < devices.size) {
                            val sc = devices[i]
                            if (sc.mac == scan.mac) {
                                id = i
                                break
                            }
                            i++
                        }

                        if (id >= 0) {
                            // 当前列表里存在这个设备，更新它
                            with(devices[id]) {
                                internalModel = scan.internalModel
                                scaleName = scan.scaleName
                                deviceInfo = scan.deviceInfo
                            }
                        } else {
                            val wt = -scan.rssi
                            val weight = if (wt < minWeight) minWeight else (if (wt > maxWeight) maxWeight else wt)
                            // A stronger signal puts the band lower, nearer the disc. With maxY
                            // 1000, icon height 50 and rssi -62, weight is 62 and the factor is 1
                            // - 7/35 = 0.8. That gives maxTop = 800 - 150 = 650, so the top falls
                            // in 650..799. Weak signals clamp to 90, which gives a maxTop of 0.
                            val maxTop = maxOf(0f, (1 - (weight - minWeight).toFloat() / (maxWeight - minWeight)) * maxY - scaleDrawable.intrinsicHeight * 3)
                            var repeatHit = 0
                            while (repeatHit < 30) {
                                // nextInt needs a bound above 0, so before onMeasure gave the view
                                // more width than the icon the left edge stays 0. Each pass
                                // overwrites the rect, and the 30th pass is the one kept.
                                scan.rect.left = rd.nextInt(maxOf(1, maxX)).toFloat()
                                scan.rect.top = (maxTop + rd.nextInt(scaleDrawable.intrinsicHeight * 3))
                                scan.rect.right = scan.rect.left + scaleDrawable.intrinsicWidth
                                scan.rect.bottom = scan.rect.top + scaleDrawable.intrinsicHeight + paint.textSize
                                // the containment result is not used
                                for (dev in devices) {
                                    if (dev.rect.contains(scan.rect)) {

                                    }
                                }
                                repeatHit++
                            }
                            devices.add(scan)
                        }
                    }
                    event_start_waves -> {
                        // The flag keeps a repeated start from replacing a running timer. Any old
                        // timer is cancelled, and the new one fires after 100 ms and then every 20
                        // ms.
                        if (!scanning) {
                            scanning = true
                            timer?.cancel()
                            timer = null
                            timer = Timer()
                            val task = WaveTimerTask(this@WaveView)
                            timer?.schedule(task, 100, 20)
                        }
                    }
                    event_stop_waves -> {
                        scanning = false
                        timer?.cancel()
                        timer = null
                        // After clearing, the next start begins with no rings and no devices.
                        devices.clear()
                        circles.clear()
                    }
                }

                // Every message triggers a redraw, even one that changed nothing.
                invalidate()
            }
        }
    }

    internal var paintWave = Paint().apply {
        isAntiAlias = true
    }

    var maxX: Int = 0
    var maxY: Int = 0

    internal var circles = LinkedList<Circle>()
    val rd by lazy { Random() }

    internal var devices: MutableList<ScanDevice> = ArrayList()

    inner class Circle {
        var radius: Float = 0.toFloat()
        var color: Int = 0

        fun grow() {
            radius += STEP_WIDTH
            if (radius > minRadius) {
                // Alpha falls linearly from the disc edge to maxRadius. With minRadius 100 and
                // maxRadius 500, radius 300 gives 256 - 128 = 128, and radius 500 gives 1. Rings
                // still inside the disc keep the alpha set by addCircle.
                color = Color.argb(minOf(255, 256 - ((radius - minRadius) / (maxRadius - minRadius) * 255 + .5f).toInt()), r, g, b)
            }
        }
    }

    internal var paint = Paint().apply {
        isAntiAlias = true
        textSize = DensityUtils.sp(15f)
    }

    fun startWaves() {
        waveHandler.sendEmptyMessage(event_start_waves)
    }

    fun stopWaves() {
        waveHandler.sendEmptyMessage(event_stop_waves)
    }

    /**
     * Queues the device for the handler and returns true without waiting for it to be handled.
     */
    fun postNewScale(device: ScanDevice): Boolean {
        val msg = Message()
        msg.what = event_new_scale
        msg.obj = device
        waveHandler.sendMessage(msg)
        return true
    }

    fun addCircle(radius: Float) {
        val c = Circle()
        c.radius = radius - ANNULAR_WIDTH
        c.color = Color.argb(255, r, g, b)
        circles.add(c)
    }

    override fun onDraw(canvas: Canvas) {
        paintWave.run {
            alpha = 255
            style = Paint.Style.FILL
            color = waveColor
        }
        // The disc is centred on the bottom edge, so only its upper half shows.
        canvas.drawCircle(width / 2, height, minRadius, paintWave)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (ANNULAR_WIDTH + context.dip(1)).toFloat()
        circles.forEach {
            DensityUtils.drawRing(canvas, paintWave, width / 2, height, it.color, it.radius, 0f, 360f)
        }

        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        val fm = paint.fontMetrics
        devices.forEach { scale ->
            var drawable = scaleDrawable
            // deviceCode 1 picks the wrist icon. A cached photoUrl image wins over a cached
            // imageUrl image and is drawn at 120 by 120 pixels; a cache miss keeps the built-in
            // icon at its own size.
            if (scale.deviceCode == 1) {
                drawable = wristDrawable
            }
            var w = drawable.intrinsicWidth
            var h = drawable.intrinsicHeight
            val deviceInfo = scale.deviceInfo
            val imageUrl = deviceInfo?.imageUrl
            val preferredUrl = deviceInfo?.photoUrl
            if (!preferredUrl.isNullOrEmpty()) {
                val bitmp = ImageUtils.getDiscCacheImage(preferredUrl)
                if (bitmp == null) {
                } else {
                    drawable = BitmapDrawable(bitmp)
                    w = 120
                    h = 120
                }
            } else if (!imageUrl.isNullOrEmpty()) {

                val bitmp = ImageUtils.getDiscCacheImage(imageUrl)
                if (bitmp == null) {
                } else {
                    drawable = BitmapDrawable(bitmp)
                    w = 120
                    h = 120
                }
            }
            drawable.setBounds(scale.rectLeft.toInt(), scale.rectTop.toInt(), scale.rectLeft.toInt() + w, scale.rectTop.toInt() + h)
            drawable.draw(canvas)

            // Bound devices are labelled in green and others in black.
            if (!scale.hasBind) {
                paint.color = Color.BLACK
            } else {
                paint.color = Color.GREEN
            }

            // Subtracting the negative ascent puts the top of the text at the bottom of the icon,
            // centred under it.
            canvas.drawText(
                    scale.showName,
                    scale.rectLeft + w / 2,
                    scale.rectTop + h - fm.ascent,
                    paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth.toFloat()
        height = measuredHeight.toFloat()
        // maxX and maxY keep a scale icon's left and top inside the view. Setting maxRadius to the
        // height lets rings fade out as they reach the top edge.
        maxX = measuredWidth - scaleDrawable.intrinsicWidth
        maxY = measuredHeight - scaleDrawable.intrinsicHeight
        minRadius = context.dip(64).toFloat()
        maxRadius = height
        stepAlpha = 255 * STEP_WIDTH / (maxRadius - minRadius)
    }

    /**
     * run executes on the Timer's thread, so it only posts a message. Holding the view weakly lets
     * it be collected while the timer runs; after that each tick returns without posting.
     */
    class WaveTimerTask(view: WaveView) : TimerTask() {
        private val handlerRef: WeakReference<WaveView>

        init {
            handlerRef = WeakReference(view)
        }

        override fun run() {
            val view = handlerRef.get() ?: return
            view.waveHandler.sendEmptyMessage(view.event_update_waves)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true for DOWN is what makes the later UP or CANCEL arrive here.
            MotionEvent.ACTION_DOWN -> {
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only UP hit-tests, and only the first device whose rect holds the
                // point is reported.
                for (sc in devices) {
                    if (event.action == MotionEvent.ACTION_UP && sc.rect.contains(event.x, event.y)) {
                        clickListener?.invoke(sc)
                        break
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
