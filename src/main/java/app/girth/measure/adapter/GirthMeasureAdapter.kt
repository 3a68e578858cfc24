/*
 * Drives a RecyclerView of body-girth rows through a per-row state machine (-1 disabled, 0
 * measurable, 1 measuring, 2 saved), with the state kept in parallel maps keyed 0-10, of which
 * rows show keys 1-10. loadModel must run first. It fills the live value, unit and time maps and
 * their baseline copies from an OnGirthModel, and it derives each row's starting state from
 * whether its value is positive. Tape readings arrive through onTapeResult and row taps through
 * performMeasure; both change these maps, report ruler and highlight changes through
 * OnMeasureListener, and refresh the whole list. applyConfirmation then either commits the
 * measuring row into the baselines or rolls it back to them.
 */
package app.girth.measure.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.debug.log.Logger
import app.scale.main.common.utils.number.NumberUtils
import app.zalretec.ZalreTecConfig
import app.girth.format.GirthHelper
import app.ui.drawable.DrawableUtils
import app.util4.WeightUnits
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.view.activity.GirthMeasureActivity
import com.dravanex.tape.model.TapeMeasureResult
import cz.umax.uscale.R
import java.util.Date

/**
 * When a model is given, loadModel casts context to GirthMeasureActivity, so any other Context
 * makes that call throw ClassCastException.
 */
class GirthMeasureAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every callback goes through a safe call, so nothing is reported until setListener has run.
     */
    private var listener: OnMeasureListener? = null
    /**
     * lastValue and lastTime hold the length and the wall-clock milliseconds of the last reading
     * that passed the repeat filter in onTapeResult.
     */
    private var lastValue = 0.0
    private var lastTime: Long = 0
    /**
     * Used as the fill of saved rows and the stroke of the measuring row; it stays 0 until
     * setThemeColor is called.
     */
    private var themeColor = 0
    // 是否是第一次确认数据
    private var normalMode: Boolean = true
    /**
     * Index of the row saved most recently, or -1 before any save; loadModel does not reset it.
     */
    private var pendingIndex: Int = -1

    // 是否为自动测量模式
    private var autoSaveEnabled: Boolean = true
    // 是否为手动模式
    private var manualMode: Boolean = true

    /**
     * Latest reading, including the seeded one from performMeasure; applyConfirmation copies its
     * length and unit into the baselines.
     */
    private var lastResult: TapeMeasureResult? = null

    /**
     * 当前测量的状态 value -1：禁用状态 0：可测量状态 1：测量状态 2：结果状态
     */
    lateinit var measureState: LinkedHashMap<Int, Int>

    /**
     * Unit codes are 0 for cm and 1 otherwise. A null model or a null site unit falls back to the
     * app height unit; for example, a null model with height unit "cm" gives all eleven entries 0.
     */
    private fun initUnitValues(model: OnGirthModel?) {
        val unit =
            if (WeightUnits.getHeightUnit() == "cm") 0 else 1
        // unitValues is the live map changed while measuring, and originalUnits below is the
        // baseline restored on cancel; both start out equal.
        unitValues = LinkedHashMap()
        unitValues[0] = model?.neckUnit?.toInt() ?: unit
        unitValues[1] = model?.shoulderUnit?.toInt() ?: unit
        unitValues[2] = model?.chestUnit?.toInt() ?: unit
        unitValues[3] = model?.leftArmUnit?.toInt() ?: unit
        unitValues[4] = model?.rightArmUnit?.toInt() ?: unit
        unitValues[5] = model?.waistUnit?.toInt() ?: unit
        unitValues[6] = model?.hipUnit?.toInt() ?: unit
        unitValues[7] = model?.leftThighUnit?.toInt() ?: unit
        unitValues[8] = model?.rightThighUnit?.toInt() ?: unit
        unitValues[9] = model?.leftCalfUnit?.toInt() ?: unit
        unitValues[10] = model?.rightCalfUnit?.toInt() ?: unit

        originalUnits = HashMap()
        originalUnits[0] = model?.neckUnit?.toInt() ?: unit
        originalUnits[1] = model?.shoulderUnit?.toInt() ?: unit
        originalUnits[2] = model?.chestUnit?.toInt() ?: unit
        originalUnits[3] = model?.leftArmUnit?.toInt() ?: unit
        originalUnits[4] = model?.rightArmUnit?.toInt() ?: unit
        originalUnits[5] = model?.waistUnit?.toInt() ?: unit
        originalUnits[6] = model?.hipUnit?.toInt() ?: unit
        originalUnits[7] = model?.leftThighUnit?.toInt() ?: unit
        originalUnits[8] = model?.rightThighUnit?.toInt() ?: unit
        originalUnits[9] = model?.leftCalfUnit?.toInt() ?: unit
        originalUnits[10] = model?.rightCalfUnit?.toInt() ?: unit
    }

    /**
     * Keys run 0-10 in the fixed site order neck, shoulder, chest, left/right arm, waist, hip,
     * left/right thigh, left/right calf. A missing value becomes 0f, which initMeasureState turns
     * into the disabled state.
     */
    private fun initMapValues(model: OnGirthModel?) {
        measureValues = LinkedHashMap()
        measureValues[0] = (model?.neckValue ?: 0f)
        measureValues[1] = (model?.shoulderValue ?: 0f)
        measureValues[2] = (model?.chestValue ?: 0f)
        measureValues[3] = (model?.leftArmValue ?: 0f)
        measureValues[4] = (model?.rightArmValue ?: 0f)
        measureValues[5] = (model?.waistValue ?: 0f)
        measureValues[6] = (model?.hipValue ?: 0f)
        measureValues[7] = (model?.leftThighValue ?: 0f)
        measureValues[8] = (model?.rightThighValue ?: 0f)
        measureValues[9] = (model?.leftCalfValue ?: 0f)
        measureValues[10] = (model?.rightCalfValue ?: 0f)

        // Baseline copy that is read when a row is seeded or reverted, and written only when a row
        // is saved.
        originalValues = HashMap()
        originalValues[0] = (model?.neckValue ?: 0f)
        originalValues[1] = (model?.shoulderValue ?: 0f)
        originalValues[2] = (model?.chestValue ?: 0f)
        originalValues[3] = (model?.leftArmValue ?: 0f)
        originalValues[4] = (model?.rightArmValue ?: 0f)
        originalValues[5] = (model?.waistValue ?: 0f)
        originalValues[6] = (model?.hipValue ?: 0f)
        originalValues[7] = (model?.leftThighValue ?: 0f)
        originalValues[8] = (model?.rightThighValue ?: 0f)
        originalValues[9] = (model?.leftCalfValue ?: 0f)
        originalValues[10] = (model?.rightCalfValue ?: 0f)
    }

    /**
     * Handles a row tap. It makes row i the only measuring row, seeds it with a starting length,
     * and opens the ruler at that length.
     */
    private fun performMeasure(i: Int) {
        val lastState = measureState[i]
        Logger.logDebug("handGirthMeasure", arrayOf("点击2---------状态---$lastState"))
        // A tap on a row that is already measuring goes straight to the refresh.
        if (lastState == -1 || lastState == 0 || lastState == 2) {
            if (normalMode) {
                // Clears any other measuring row first; otherwise onTapeResult and
                // findMeasuringIndex would pick whichever measuring row has the lowest index.
                restoreOtherMeasuring(i)
                measureState[i] = 1
                var measureValue: Float
                // The start is the baseline when the row was saved or has a positive baseline.
                // Otherwise it is ZalreTecConfig.measureLimits[i] passed through
                // GirthHelper.toDisplayValue in the row's baseline unit.
                if (lastState != 2) {
                    if (originalValues[i]!! > 0) {
                        measureValue = originalValues[i]!!
                    } else {
                        val model = ZalreTecConfig.measureLimits
                        measureValue = GirthHelper.toDisplayValue(model[i], originalUnits[i]!!)
                    }
                } else {
                    measureValue = originalValues[i]!!
                }
                // The seed is marked non-stable, so in manual mode onTapeResult writes its length
                // into row i without saving it.
                val data = TapeMeasureResult()
                data.setUnit(originalUnits[i]!!)
                data.setLength(measureValue.toDouble())
                data.setStable(false)
                onTapeResult(data)
                listener?.onNeedShowRuler(true, measureValue, originalUnits[i]!!, manualMode)
                normalMode = true
            } else {
                // With normalMode false, a tap counts only while the pendingIndex row is still
                // saved. In that case normalMode is still false when onTapeResult runs, so outside
                // manual mode the non-stable seed reaches the advance branch and returns early,
                // and only the ruler receives the start value.
                if (pendingIndex != -1 && measureState[pendingIndex] == 2) {
                    restoreOtherMeasuring(i)
                    measureState[i] = 1
                    var measureValue: Float
                    if (lastState != 2) {
                        if (originalValues[i]!! > 0) {
                            measureValue = originalValues[i]!!
                        } else {
                            val model = ZalreTecConfig.measureLimits
                            measureValue =
                                GirthHelper.toDisplayValue(model[i], originalUnits[i]!!)
                        }
                    } else {
                        measureValue = originalValues[i]!!
                    }
                    val data = TapeMeasureResult()
                    data.setUnit(originalUnits[i]!!)
                    data.setLength(measureValue.toDouble())
                    data.setStable(false)
                    onTapeResult(data)
                    listener?.onNeedShowRuler(true, measureValue, originalUnits[i]!!, manualMode)
                    normalMode = true
                }
            }
        }
        // A full refresh is needed because restoreOtherMeasuring may have changed any row.
        notifyDataSetChanged()
    }

    /**
     * Keys are contiguous from 0, so indexing 0 until size reaches every row. A reverted row takes
     * back its baseline state, value and unit, and loses its time.
     */
    private fun restoreOtherMeasuring(keep: Int) {
        for (j in 0 until measureState.size) {
            if (j != keep && measureState[j] == 1) {
                measureState[j] = originalMeasureState[j]!!
                measureValues[j] = originalValues[j]!!
                unitValues[j] = originalUnits[j]!!
                measureTimes[j] = null
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private fun initMeasureState() {
        // Keys are inserted in measureValues order (0-10), which is what lets the later loops
        // index rows directly by position.
        measureState = LinkedHashMap()
        originalMeasureState = HashMap()
        val iterator = measureValues.entries.iterator()
        var defaultValue = -1
        while (iterator.hasNext()) {
            val next = iterator.next()
            // A positive value makes a row measurable, otherwise disabled; for example, chest 92.5
            // gives 0 and waist 0f gives -1. The same state is written to originalMeasureState so
            // that a cancel restores it.
            if (next.value > 0) {
                defaultValue = 0
                measureState[next.key] = defaultValue
                originalMeasureState[next.key] = defaultValue
            } else {
                defaultValue = -1
                measureState[next.key] = defaultValue
                originalMeasureState[next.key] = defaultValue
            }
        }
    }



    // 测量时间
    private fun initTimeValues() {
        // Same eleven keys as the other maps; null means no time has been recorded for the site.
        measureTimes = LinkedHashMap()
        measureTimes[0] = null
        measureTimes[1] = null
        measureTimes[2] = null
        measureTimes[3] = null
        measureTimes[4] = null
        measureTimes[5] = null
        measureTimes[6] = null
        measureTimes[7] = null
        measureTimes[8] = null
        measureTimes[9] = null
        measureTimes[10] = null
    }

    /**
     * Written by setMeasureTime for the measuring row and cleared whenever that row is reverted.
     */
    lateinit var measureTimes: LinkedHashMap<Int, Date?>
    lateinit var originalValues: HashMap<Int, Float>
    lateinit var originalUnits: HashMap<Int, Int>
    /**
     * The state a row returns to on revert; it becomes 2 when the row is saved.
     */
    lateinit var originalMeasureState: HashMap<Int, Int>

    fun setThemeColor(themeColor: Int) {
        this.themeColor = themeColor
    }

    /**
     * onBindViewHolder reads this map to choose the unit suffix and the number of decimals.
     */
    lateinit var unitValues: LinkedHashMap<Int, Int>

    /**
     * 当前测量的结果
     */
    lateinit var measureValues: LinkedHashMap<Int, Float>

    /**
     * Collects the saved rows and returns their live values in ascending key order. For example,
     * states {3:2, 5:0, 7:2} give {3: measureValues[3], 7: measureValues[7]}, and no saved row
     * gives an empty map.
     */
    fun getCompletedValues(): LinkedHashMap<Int, Float> {
        val completeHashMap = LinkedHashMap<Int, Int>()
        measureState.entries.forEach { (index, value) ->
            if (value == 2) {
                completeHashMap[index] = value
            }
        }
        return LinkedHashMap<Int, Float>().apply {
            completeHashMap.entries.forEach {
                this[it.key] = measureValues[it.key]!!
            }
        }
    }

    /**
     * Values must be filled before initMeasureState because states are derived from them. Every
     * lateinit map has to exist before binding or any other call, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    fun loadModel(model: OnGirthModel?) {
        normalMode = true
        autoSaveEnabled = true
        lastResult = null
        initMapValues(model)
        initUnitValues(model)
        initMeasureState()
        initTimeValues()
        model?.let {
            val localActivity = context as GirthMeasureActivity
            localActivity.bindGirthModel(it)
        }
    }

    /**
     * Passing -1 tells the listener that no row is highlighted.
     */
    fun resetHighlight() {
        listener?.onItemHighlighted(-1)
    }

    fun onRecordDialogDismissed() = resetHighlight()

    /**
     * Routes a reading down one of three paths: manual mode writes the measuring row, normal mode
     * scans the rows, and otherwise the reading advances past the saved row.
     */
    fun onTapeResult(data: TapeMeasureResult) {
        lastResult = data
        Logger.logDebug(
            "TapeMeasureResult",
            arrayOf("是否是第一次确认数据----" + normalMode + "------data.isSave------" + data.isStable() + "---是否是手动----" + manualMode)
        )
        // 手动模式
        if (manualMode) {
            // Only the first measuring row from index 0 receives the length, and its unit is left
            // as it was. If no row is measuring, the reading is kept only in lastResult.
            run loop@ {
                var index = 0
                val size: Int = measureState.size
                while (index < size) {
                    // 找到正在测量的指标
                    if (measureState[index] == 1) {
                        measureValues[index] = data.getLength().toFloat()
                        return@loop
                    }
                    index++
                }
            }
            notifyDataSetChanged()
            return
        }
        if (normalMode) {
            // Drops repeats. For example, two non-stable 80.0 readings that arrive 200 ms apart
            // keep only the first; a stable reading always passes.
            if (data.getLength() == lastValue && System.currentTimeMillis() - lastTime <= 450 && !data.isStable()) {
                return
            }
            lastValue = data.getLength().toDouble()
            lastTime = System.currentTimeMillis()

            // The scan starts at 1 because key 0 has no row. bool stays true only when every row
            // from 1 to 10 is in state 0.
            var size = measureState.size
            var bool = true
            var i = 1
            while (i < size) {
                if (measureState[i] == -1 || measureState[i] == 1) {
                    bool = false
                } else if (measureState[i] == 2) {
                    bool = false
                }

                // 查找正在测量的指标
                if (autoSaveEnabled) {
                    // Auto-save runs only while autoSaveEnabled is true, and onBindViewHolder
                    // clears that flag when it binds a measuring row. A stable reading claims the
                    // first disabled row met in the scan and marks it measuring, not saved.
                    if (measureState[i] == -1) {
                        if (data.isStable()) {
                            // 自动保存
                            measureValues[i] = data.getLength().toFloat()
                            unitValues[i] = data.getUnit()
                            measureState[i] = 1
                            listener?.onNeedShowRuler(true, data.getLength().toFloat(), data.getUnit(), false)
                            normalMode = true
                            break
                        }
                    }
                }
                // The measuring row takes every reading. A stable one saves it: the baselines are
                // updated, the ruler is told false, normalMode turns false, pendingIndex records
                // the row, and break ends the scan.
                if (measureState[i] == 1) {
                    Logger.logDebug(
                        "GirthMeasureAdapter",
                        arrayOf("正在测量的指标为----$i---是否需要保存" + data.isStable() + "----测量值------" + data.getLength())
                    )
                    measureValues[i] = data.getLength().toFloat()
                    unitValues[i] = data.getUnit()
                    if (data.isStable()) {
                        // 保存当前数据
                        measureState[i] = 2
                        originalMeasureState[i] = measureState[i]!!
                        originalValues[i] = measureValues[i]!!
                        originalUnits[i] =  unitValues[i]!!
                        listener?.onNeedShowRuler(false, data.getLength().toFloat(), data.getUnit(), false)
                        normalMode = false
                        pendingIndex = i
                        break
                    }
                }
                i++
            }
            // When every row checked is merely measurable, a reading with g() true restarts
            // measuring at index 1, the first site shown.
            if (bool && data.isStable()) {
                Logger.logDebug("GirthMeasureAdapter", arrayOf("都是显示状态"))
                // Row 1 is left measuring but unsaved; the next stable reading saves it through
                // the scan above.
                measureValues[1] = data.getLength().toFloat()
                unitValues[1] = data.getUnit()
                measureState[1] = 1
                listener?.onNeedShowRuler(true, data.getLength().toFloat(), data.getUnit(), false)
                normalMode = true
            }
        } else {
            // A non-stable reading returns without a refresh. A stable one opens the next row at
            // its baseline, and the reading's own length is not stored; for example, pendingIndex
            // 4 gives 4 % 10 + 1 = 5.
            val i = pendingIndex
            if (i != -1 && measureState[i] == 2) {
                Logger.logDebug("GirthMeasureAdapter", arrayOf("校验正在测量的指标为----" + pendingIndex + "----是否需要保存----" + data.isStable()))
                if (!data.isStable()) {
                    return
                }
                normalMode = true
                // Wraps around the ten shown sites (1-10; index 0, neck, has no row), so 10 advances to 1.
                val nextIndex = pendingIndex % 10 + 1
                // originalMeasureState is left unchanged, so a cancel puts back the state this row
                // had before.
                measureState[nextIndex] = 1
                listener?.onNeedShowRuler(true, originalValues[nextIndex]!!, originalUnits[nextIndex]!!, false)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the lowest index in state 1, or -1 when no row is measuring.
     */
    fun findMeasuringIndex(): Int {
        for (i in 0 until measureState.size) {
            if (measureState[i] == 1) {
                return i
            }
        }
        return -1
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val viewHolder: ViewHolder = holder
            // Adapter position 0 shows key 1, so key 0 is never bound; getItemCount removes one
            // row to match.
            var adapterPosition = position
            adapterPosition += 1
            val girthNameTv = viewHolder.getNameView()
            val labels = ZalreTecConfig.circumferenceLabels
            // The label table is indexed by site key and holds string resource ids; the !!
            // requires an entry for every shown key.
            val circumferenceName = context.resources.getString(labels[adapterPosition]!!)
            girthNameTv.text = circumferenceName
            val state = measureState[adapterPosition]!!

            // Each branch resets the background, the name colour, and the visibility of both the
            // value and the icon, so a recycled row keeps none of those from its previous binding.
            if (state == -1) {
                // 不可测量状态
                holder.getRootLayout().background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                holder.getNameView().setTextColor(context.resources.getColor(R.color.color_gray_333333))
                holder.getValueView().visibility = View.INVISIBLE
                holder.getSaveIcon().visibility = View.INVISIBLE
            } else if (state == 0) {
                // 可测量状态
                holder.getRootLayout().background = context.resources.getDrawable(R.drawable.girth_measure_bg)
                holder.getNameView().setTextColor(context.resources.getColor(R.color.color_gray_333333))
                holder.getValueView().visibility = View.VISIBLE
                holder.getValueView().setTextColor(context.resources.getColor(R.color.color_gray_333333))
                holder.getSaveIcon().visibility = View.INVISIBLE
            } else if (state == 1) {
                // 正在测量状态
                holder.getRootLayout().background = DrawableUtils.createStrokedRoundedDrawable(
                    Color.WHITE,
                    themeColor,
                    15f,
                    3
                )
                holder.getNameView().setTextColor(context.resources.getColor(R.color.color_gray_333333))
                holder.getValueView().visibility = View.VISIBLE
                holder.getValueView().setTextColor(context.resources.getColor(R.color.color_gray_333333))
                holder.getSaveIcon().visibility = View.INVISIBLE
            } else if (state == 2) {
                holder.getRootLayout().background = DrawableUtils.createRoundedDrawable(themeColor, 15f)
                holder.getNameView().setTextColor(context.resources.getColor(R.color.white))
                holder.getValueView().visibility = View.VISIBLE
                holder.getValueView().setTextColor(context.resources.getColor(R.color.white))
                holder.getSaveIcon().visibility = View.VISIBLE
            }
            val measure = measureValues[adapterPosition]!!
            val unit = unitValues[adapterPosition]
            // Code 0 shows "cm" with one decimal, and any other code shows "inch" with two
            // decimals.
            val unitText = if (unit == 0) "cm" else "inch"
            val formatUnit =
                if (unitText == "cm") {
                    NumberUtils.formatDecimals(measure.toDouble(), 1)
                } else NumberUtils.formatDecimals(measure.toDouble(), 2)
            // Keys 3/4, 7/8 and 9/10 are the left/right arm, thigh and calf pairs, and they get a
            // coloured L or R prefix. In the disabled state only the prefix is shown, and it is
            // made visible even though the disabled branch hid the value view.
            when (adapterPosition) {
                3, 7, 9 -> {
                    holder.getValueView().visibility = View.VISIBLE
                    val str = if (state != -1) {
                        "<font color=\"#3EB1ED\">L:</font> $formatUnit$unitText"
                    } else "<font color=\"#3EB1ED\">L:</font>"
                    val result = Html.fromHtml(str)
                    holder.getValueView().text = result
                }
                4, 8, 10 -> {
                    holder.getValueView().visibility = View.VISIBLE
                    val str = if (state != -1) {
                        "<font color=\"#EB6100\">R:</font> $formatUnit$unitText"
                    } else "<font color=\"#EB6100\">R:</font>"
                    val result = Html.fromHtml(str)
                    holder.getValueView().text = result
                }
                else -> {
                    holder.getValueView().text = formatUnit + unitText
                }
            }
            // The listener is set again on every bind, so it captures this binding's key.
            holder.getRootLayout().setOnClickListener (object : android.view.View.OnClickListener {

                override fun onClick(v: View?) {
                    Logger.logDebug("handGirthMeasure", arrayOf("手动点击------$adapterPosition"))
                    performMeasure(adapterPosition)
                }
            })
            // Runs on every bind of the measuring row, so each full refresh reports the highlight
            // again and keeps auto-save off.
            if (measureState[adapterPosition] == 1) {
                // 禁用自动保存
                autoSaveEnabled = false
                listener?.onItemHighlighted(adapterPosition)
            }
        }
    }

    fun setListener(listener: OnMeasureListener) {
        this.listener = listener
    }

    /**
     * The time goes to the first measuring row; if no row is measuring, it is dropped.
     */
    fun setMeasureTime(time: Date?) {
        for (i in 0 until measureState.size) {
            // 找到正在测量的指标
            if (measureState[i] == 1) {
                measureTimes[i] = time
                return
            }
        }
    }

    /**
     * Acts on the first measuring row only. If no row is measuring, the loop changes nothing and
     * only the cancel scan and the refresh run.
     */
    fun applyConfirmation(confirm: Boolean){
        run loop@{
            val size = measureState.size
            for (i in 0 until size) {
                if (measureState[i] == 1) {
                    // The live value keeps whatever onTapeResult last wrote, and the baselines
                    // take lastResult's length and unit when a reading exists.
                    if (confirm) {
                        // 确认为正式数据 置为2
                        measureState[i] = 2
                        originalMeasureState[i] = 2
                        // 分别保存 原基准值、原基准单位、当前点按下的指标索引
                        lastResult?.also { result ->
                            originalValues[i] = result.getLength().toFloat()
                            originalUnits[i] = result.getUnit()
                        }
                        normalMode = false
                        pendingIndex = i
                    } else {
                        // 取消为测量中的数据 改回原基准标识 1修正为原状态
                        measureState[i] = originalMeasureState[i]!!
                        // A cancel puts back the baseline value and unit and sets normalMode true,
                        // and the scan below may set it false again.
                        measureValues[i] = originalValues[i]!!
                        unitValues[i] = originalUnits[i]!!
                        measureTimes[i] = null
                        normalMode = true
                    }
                    // Auto-save comes back on after either choice, which undoes the flag that
                    // binding had cleared.
                    autoSaveEnabled = true
                    return@loop
                }
            }
        }
        // 取消时若有已确认的指标 normalMode置为false
        if(!confirm){
            // This runs after the revert so that the rolled-back row counts. For example, row 5
            // saved and row 6 cancelled leaves normalMode false with pendingIndex 5, so the next
            // stable reading opens row 6.
            for (i in 0 until measureState.size) {
                if(measureState[i] == 2){
                    normalMode = false
                    break
                }
            }
        }
        notifyDataSetChanged()
    }

    interface OnMeasureListener {
        fun onItemHighlighted(position: Int)
        /**
         * Callers pass true when a row starts measuring and false when a stable reading saves it.
         * col carries the length and pos the unit code; only performMeasure passes manualMode as
         * isManual.
         */
        fun onNeedShowRuler(
            isNormal: Boolean,
            col: Float,
            pos: Int,
            isManual: Boolean = false
        )
    }

    /**
     * There is a single view type, so viewType is ignored. Passing parent with attachToRoot false
     * supplies layout params and leaves attaching to RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(
            R.layout.user_girth_measure_item,
            parent, false
        )
        return ViewHolder(v)
    }

    /**
     * Takes effect from the next onTapeResult call and the next performMeasure tap.
     */
    fun setManualMode(manualMode: Boolean){
        this.manualMode = manualMode
    }

    /**
     * Looks up the four views once per inflated row so that binding does no lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootLayout: RelativeLayout = itemView.findViewById(R.id.girthRly)
        private val nameView: TextView = itemView.findViewById(R.id.girthNameTv)
        private val valueView: TextView = itemView.findViewById(R.id.girthValueTv)
        private val saveIcon: ImageView = itemView.findViewById(R.id.girthSaveDataIv)

        fun getNameView(): TextView = nameView

        fun getRootLayout(): RelativeLayout = rootLayout

        fun getSaveIcon(): ImageView = saveIcon

        fun getValueView(): TextView = valueView
    }

    /**
     * One fewer than the label count, because key 0 has no row.
     */
    override fun getItemCount() = ZalreTecConfig.circumferenceLabels.size - 1
}
