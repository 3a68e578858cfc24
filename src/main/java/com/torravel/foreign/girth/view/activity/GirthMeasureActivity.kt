package com.torravel.foreign.girth.view.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.girth.cache.GirthMeasuredDataHelper
import app.girth.cache.GirthRepository
import app.girth.mapper.GirthMapper
import app.girth.measure.adapter.GirthMeasureAdapter
import app.measure.girth.ui.GirthGoalDialog
import app.measure.girth.ui.GirthRecordDialog
import app.tape.measure.TapeBroadcaster
import app.tape.measure.TapeDecoder
import app.tape.measure.TapeMeasureCallback
import app.units.weight.WeightConverter
import app.widget.toast.ToastUtil
import app.zalretec.ZalreTecConfig
import com.dravanex.tape.ble.TapeLink
import com.dravanex.tape.model.TapeMeasureResult
import com.dravanex.tape.model.TapeUser
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import java.util.Date

/**
 * The girth screen: ten body sites filled from the tape in reach (its stable readings, row by row)
 * or by hand through the record dialog; saving stores the record, sends it to the server and shows
 * a goal reached.
 */
class GirthMeasureActivity : Activity(), TapeMeasureCallback, GirthMeasureAdapter.OnMeasureListener {

    lateinit var adapter: GirthMeasureAdapter
        private set
    private lateinit var tipView: TextView
    private var recordDialog: GirthRecordDialog? = null
    private var tapeUser: TapeUser? = null
    private var decoder: TapeDecoder? = null
    private var broadcaster: TapeBroadcaster? = null
    /** The latest record the screen started from, if any. */
    var girthModel: OnGirthModel? = null
        private set
    /** The goal dialog shown after a save, if a goal was reached. */
    var goalDialog: GirthGoalDialog? = null
        private set

    private val userId: Long get() = UserManager.getCachedUser()?.userId ?: 0L

    private val tapeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val result = intent.getParcelableExtra<TapeMeasureResult>("com.dravanex.tape.EXTRA_TAPE_MEASURE_DATA") ?: return
            adapter.onTapeResult(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_girth_measure)
        tipView = findViewById(R.id.girth_measure_tip)
        adapter = GirthMeasureAdapter(this)
        adapter.setThemeColor(Color.parseColor("#3EB1ED"))
        adapter.setListener(this)
        adapter.loadModel(GirthRepository.getLatestGirth(userId))
        findViewById<RecyclerView>(R.id.girth_measure_rv).apply {
            layoutManager = LinearLayoutManager(this@GirthMeasureActivity)
            adapter = this@GirthMeasureActivity.adapter
        }
        findViewById<TextView>(R.id.girth_measure_save).setOnClickListener { save() }
        connectTape()
    }

    /** Links the tape in reach to the app's decoder; without one, sites are entered by hand. */
    private fun connectTape() {
        val tape = TapeLink.inReach()
        if (tape == null) {
            adapter.setManualMode(true)
            tipView.setText(R.string.girth_tape_none)
            return
        }
        val user = UserManager.getCachedUser()
        tapeUser = TapeUser(userId.toInt(), tape.name, tape.model, tape.mac).apply {
            setProfile(user?.gender ?: 0, (user?.height ?: 0).toDouble(), user?.birthday)
        }
        decoder = TapeDecoder(tapeUser, this)
        broadcaster = TapeBroadcaster(tape.mac, this)
        LocalBroadcastManager.getInstance(this).registerReceiver(tapeReceiver,
            IntentFilter("com.dravanex.tape.ACTION_GET_TAPE_MEASURE_DATA"))
        TapeLink.connect { uuid, data -> runOnUiThread { decoder?.parseData(uuid, data) } }
        broadcaster?.broadcastConnectionState(2)
        adapter.setManualMode(false)
        tipView.setText(R.string.girth_tape_connected)
    }

    fun bindGirthModel(model: OnGirthModel) {
        girthModel = model
    }

    override fun onMeasureResult(tapeMeasureResult: TapeMeasureResult) {
        broadcaster?.broadcastMeasureResult(tapeMeasureResult)
    }

    override fun onMeasureAborted() {
        ToastUtil.show(this, R.string.girth_tape_aborted)
    }

    /** Brings the measuring row (index [position], row position - 1) into view. */
    override fun onItemHighlighted(position: Int) {
        if (position > 0) findViewById<RecyclerView>(R.id.girth_measure_rv).scrollToPosition(position - 1)
    }

    /** By hand, the measuring row opens the record dialog with its ruler; a saved row closes it. */
    override fun onNeedShowRuler(isNormal: Boolean, col: Float, pos: Int, isManual: Boolean) {
        if (!isManual) return
        if (!isNormal) {
            recordDialog?.hideDialog()
            return
        }
        val dialog = recordDialog ?: GirthRecordDialog(this, adapter).also { recordDialog = it }
        dialog.setValue(col, if (pos == 0) "" else "inch")
        dialog.setThemeColor(Color.parseColor("#3EB1ED"))
        dialog.displayRecord()
    }

    private fun save() {
        val values = adapter.getCompletedValues()
        if (values.isEmpty()) {
            ToastUtil.show(this, R.string.girth_nothing_measured)
            return
        }
        val date = values.keys.mapNotNull { adapter.measureTimes[it] }.firstOrNull() ?: Date()
        val device = tapeUser ?: TapeUser(userId.toInt(), "", "", "")
        val whr = if ((values[5] ?: 0f) > 0f && (values[6] ?: 0f) > 0f) WeightConverter.roundFloat(values[5]!! / values[6]!!, 2) else 0f
        val record = GirthMapper.fromScaleData(values, adapter.unitValues, device, date, whr)
        GirthRepository.saveGirth(record)
        GirthMeasuredDataHelper.uploadGirths(userId)
        val reached = values.keys.filter { goalReached(it, values[it]!!, adapter.unitValues[it] ?: 0) }.firstOrNull()
        if (reached == null) {
            finish()
            return
        }
        GirthMeasuredDataHelper.uploadGoals()
        goalDialog = GirthGoalPopup.show(this, reached) { finish() }
    }

    /** An open goal of the site that this value meets, from the side it started; it is marked finished. */
    private fun goalReached(index: Int, value: Float, unit: Int): Boolean {
        val goal = GirthRepository.getGirthGoal(userId, ZalreTecConfig.measureNames[index]) ?: return false
        if ((goal.finishGoalAt ?: 0L) > 0L) return false
        val target = goal.goalValue ?: return false
        val start = goal.initialValue ?: return false
        val v = GirthMapper.convertValue(goal.goalUnit ?: 0, unit, value)
        if (if (start >= target) v > target else v < target) return false
        goal.finishGoalAt = System.currentTimeMillis() / 1000
        goal.finishValue = value
        goal.finishUnit = unit
        goal.status = 0
        GirthRepository.saveGirthGoal(goal)
        return true
    }

    override fun onDestroy() {
        recordDialog?.hideDialog()
        if (decoder != null) {
            TapeLink.disconnect()
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tapeReceiver)
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, GirthMeasureActivity::class.java)
    }
}
