/*
 * Opens the welcome screen once the units are saved. Tapping the next button reads both radio
 * groups, stores the chosen units through SystemConfigHelper, announces the change with a local
 * action_weight_unit broadcast, then starts WelcomeActivity and closes this screen.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.RadioGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.systemconfig.SystemConfigHelper
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.view.activity.WelcomeActivity
import cz.umax.uscale.R

/**
 * First launch, step two: the weight unit (unit_weight: 1 kg, 2 lb, 3 st) and the height unit
 * (unit_height: "cm" or "inch"), as WeightUnits reads them; then the welcome screen.
 */
class FirstUnitChooseActivity : BaseFragment() {

    override fun getLayoutId() = R.layout.start_first_unit_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.start_choose_unit))
        findViewById<Button>(R.id.unit_next).setOnClickListener { saveUnits() }
    }

    override fun applyTheme() {
        super.applyTheme()
        // The next button is filled with the theme colour after the base theme is applied.
        findViewById<Button>(R.id.unit_next).background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    private fun saveUnits() {
        // Any id other than kg or st, including -1 when nothing is checked, falls to 2 (lb).
        val weightUnit = when (findViewById<RadioGroup>(R.id.unit_weight_group).checkedRadioButtonId) {
            R.id.unit_kg -> 1
            R.id.unit_st -> 3
            else -> 2
        }
        // Only the inch button gives "inch"; any other id, or no choice, gives "cm".
        val heightUnit = if (findViewById<RadioGroup>(R.id.unit_height_group).checkedRadioButtonId == R.id.unit_inch) "inch" else "cm"
        SystemConfigHelper.put("unit_weight", weightUnit, 0L, 1)
        SystemConfigHelper.put("unit_height", heightUnit, 0L, 1)
        // Sent after both values are stored, so a receiver that reads unit_weight finds the new
        // value.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_weight_unit"))
        startActivity(WelcomeActivity.newIntent(this))
        // Finishing means Back from the welcome screen does not return to the unit choice.
        finish()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, FirstUnitChooseActivity::class.java)
    }
}
