/*
 * Third step of account retrieval, where the user picks a body weight on a ruler and submits it.
 * initViews sets the ruler's subdivisions, start value and unit label from the current weight
 * unit. The ruler's listener then keeps weight in kilograms as the user scrolls. Clicking the
 * button saves that weight locally and sends it through RetrievePresenter, whose success callback
 * onRetrieveSuccess opens step four.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import app.model.base.SelectableItem
import app.retrieve.RetrieveData
import app.retrieve.RetrievePresenter
import app.retrieve.RetrieveView
import app.ui.drawable.DrawableUtils
import app.util4.WeightUnits
import app.debug.log.Logger
import app.units.weight.WeightConverter
import app.systemconfig.SystemConfigHelper
import com.torravel.foreign.system.view.widget.RulerView
import cz.umax.uscale.R

class RetrieveStepThirdActivity : SelectableItem(), View.OnClickListener, RetrieveView {

    /**
     * Built with this activity as its RetrieveView, so the presenter reports results back through
     * onRetrieveSuccess.
     */
    private val presenter: RetrievePresenter = RetrievePresenter(this)

    companion object {
        private const val KEY_USER_WEIGHT = "KEY_USER_WEIGHT"
        fun createIntent(context: Context) = Intent(context, RetrieveStepThirdActivity::class.java)!!
    }

    override fun getLayoutId() = R.layout.retrieve_step3_activity

    override fun initViews() {
        getTitleBar()!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_third))
        val rulerView = findViewById<RulerView>(R.id.rulerView)
        rulerView.setThemeColor(getThemeColor())
        rulerView.setValueColor(getThemeColor())

        // Caps the ruler's start value per unit: 180 in kilograms, 396.8 in pounds, and the stone
        // equivalent of 396.8 lb otherwise; below the cap the kilogram value is converted into the
        // shown unit.
        if (defaultWeight != 0f) {
            if (WeightUnits.isKgUnit()) {
                if (defaultWeight > 180) {
                    rulerView.setDefaultValue(180f)
                } else {
                    rulerView.setDefaultValue(defaultWeight)
                }
            } else {
                if (WeightUnits.isLbUnit()) {
                    if (WeightConverter.rawToPounds(defaultWeight) > 396.8) {
                        rulerView.setDefaultValue(396.8f)
                    } else {
                        rulerView.setDefaultValue(WeightConverter.rawToPounds(defaultWeight))
                    }
                } else {
                    // Neither kilograms nor pounds means stones, so the ruler gets 14 small
                    // divisions per unit, one per pound in a stone.
                    rulerView.setSmallPartitionCount(14)
                    if (WeightConverter.rawToPounds(defaultWeight) > 396.8) {
                        // 396.8 lb expressed in stones
                        rulerView.setDefaultValue(WeightConverter.roundToTenth(28.342857142857145))
                    } else {
                        rulerView.setDefaultValue(WeightConverter.rawToStone(defaultWeight))
                    }
                }
            }
        } else {
            // Stone mode still needs 14 subdivisions even when no start value is converted.
            if (WeightUnits.isStUnit()) {
                rulerView.setSmallPartitionCount(14)
            }
            rulerView.setDefaultValue(defaultWeight)
        }
        rulerView.setUnit(WeightUnits.getWeightUnitLabel(getContext()))
        rulerView.refresh()

        // The ruler reports values in the display unit, but weight is always kept in kilograms. It
        // holds defaultWeight until this listener fires.
        rulerView.setValueChangeListener {
            if (WeightUnits.isLbUnit()) {
                weight = WeightConverter.rawToDisplayKg(it)
            } else if (WeightUnits.isKgUnit()) {
                weight = it
            } else {
                weight = WeightConverter.stoneToKg(it)
            }
        }
        var retrieveBtn = findViewById<Button>(R.id.retrieve_step3_btn)
        retrieveBtn.setOnClickListener(this)
    }

    override fun applyTheme() {
        var step3Btn = findViewById<Button>(R.id.retrieve_step3_btn)
        step3Btn.background = DrawableUtils.createSolidDrawable(getThemeColor())
    }

    /**
     * Reached only after the step-two request succeeds, and moves on to step four.
     */
    override fun onRetrieveSuccess() {
        launchActivity(RetrieveStepFourActivity.createIntent(this))
    }

    /**
     * Start weight in kilograms; weight begins here, so submitting without touching the ruler
     * sends 60.
     */
    private val defaultWeight = 60f
    private var weight: Float = defaultWeight

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retrieve_step3_btn -> {
                // The weight is stored as text before the request is sent, so it is kept even if
                // retrieval then fails.
                SystemConfigHelper.put(KEY_USER_WEIGHT, "$weight", 0L, 1)
                // Step index 2 with one field, e.g. weight 72.5 kg is sent as "weight" = "72.5".
                presenter.retrieveData(2, listOf(RetrieveData("weight", "$weight")))
            }
            else -> {
                // Clicks from any other view are only logged.
                Logger.logDebug("StepSecond", "null")
            }
        }
    }

    override fun getHostContext(): Context = getContext()
}
