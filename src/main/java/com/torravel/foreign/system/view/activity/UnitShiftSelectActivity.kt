/*
 * Lists kg, lb and st and marks the stored unit. Units are numbered from one, so list position p
 * stands for unit p + 1. A tap stores the unit, sends action_weight_unit locally and closes the
 * screen; there is no separate save step.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.presenter.UnitData
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter
import cz.umax.uscale.R

/**
 * The weight unit (unit_weight: 1 kg, 2 lb, 3 st, as WeightUnits reads it), listed by ThemeColorAdapter
 * (which lists UnitData); a tap saves it and tells the screens (action_weight_unit).
 */
class UnitShiftSelectActivity : SimpleScreen() {

    override val titleRes = R.string.circumference_change_unit
    private val names = listOf("kg", "lb", "st")

    override fun scrolls() = false

    override fun buildContent() {
        // Example: tapping the second row (position 1) stores 2, which is lb.
        val adapter = ThemeColorAdapter(this, getThemeColor()) { _, position -> choose(position + 1) }
        add(RecyclerView(this).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter })
        show(adapter)
    }

    private fun show(adapter: ThemeColorAdapter) {
        val unit = SystemConfigHelper.getInt("unit_weight", 1)
        // With the default of 1, kg is marked when nothing is stored; a stored value outside 1 to
        // 3 marks no row.
        adapter.setData(names.mapIndexed { index, name -> UnitData(name, index + 1 == unit) })
    }

    private fun choose(unit: Int) {
        // The unit is stored before the broadcast, so receivers that read unit_weight find the new
        // value.
        SystemConfigHelper.put("unit_weight", unit, 0L, 1)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_weight_unit"))
        finish()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, UnitShiftSelectActivity::class.java)
    }
}
