/*
 * Builds a one-field SimpleScreen that asks only for a weight. The height comes from the current
 * or cached user, or is 0 with neither, and the time is the moment of saving. Saving goes through
 * ManualInputPresenter just as AddDataActivity does. When the presenter closes the view, the goal
 * screen is started before this one finishes, so going back doesn't return here.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.Toast
import app.measure.data.ManualInputPresenter
import app.measure.data.ManualInputView
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.system.view.activity.SimpleScreen
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R

/**
 * The first weighing's data, which the goal row opens while the user has no valid measurement: a weight (kg)
 * typed in, saved now as manual entry saves one, then the goal screen.
 */
class InitialDataActivity : SimpleScreen(), ManualInputView {

    /**
     * Titled as goal setting, because this screen leads to the goal screen.
     */
    override val titleRes = R.string.goal_set
    private val presenter = ManualInputPresenter(this)
    private lateinit var weightEt: EditText

    override fun buildContent() {
        weightEt = addField(getString(R.string.add_data_weight_kg))
        addButton(getString(R.string.add_data_save)) { save() }
    }

    private fun save() {
        val weight = weightEt.text.toString().toFloatOrNull()
        // Only a positive weight is required; no future-time check is needed because the time is
        // always now.
        if (weight == null || weight <= 0f) {
            Toast.makeText(this, R.string.add_data_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        val user = UserManager.currentUser ?: UserManager.getCachedUser()
        presenter.saveManualInput(weight, (user?.height ?: 0).toFloat(), System.currentTimeMillis())
    }

    override fun showDuplicateWarning() {
        Toast.makeText(this, R.string.add_data_duplicate, Toast.LENGTH_SHORT).show()
    }

    override fun closeView() {
        // SetGoalActivity is started first and this screen is then finished, which replaces it
        // with the goal screen in the back stack.
        startActivity(Intent(this, SetGoalActivity::class.java))
        finish()
    }

    companion object {
        @JvmStatic
        fun getCallIntent(context: Context): Intent = Intent(context, InitialDataActivity::class.java)
    }
}
