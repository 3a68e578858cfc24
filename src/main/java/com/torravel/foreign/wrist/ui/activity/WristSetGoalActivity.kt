/*
 * Builds its own form in the rows container: a number field for calories and a confirm button.
 * Confirming hands the value to the presenter and closes the screen. Nothing is sent when the
 * field is empty or not a number.
 */
package com.torravel.foreign.wrist.ui.activity

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.wrist.callback.EmptyListener
import app.wrist.presenter.WristGoalPresenter
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/** The band's daily goal: the calories to burn, sent to the band (2007). */
class WristSetGoalActivity : BaseFragment(), EmptyListener {

    private val presenter by lazy { WristGoalPresenter(this) }

    override fun getLayoutId(): Int = R.layout.bracelet_switches_activity

    override fun initViews() {
        getTitleBar()?.setTitle(getString(R.string.goal_set))
        val rows: LinearLayout = findViewById(R.id.wrist_rows)
        val calories = EditText(this).apply { id = R.id.wrist_goal_calories; inputType = InputType.TYPE_CLASS_NUMBER; hint = getString(R.string.calorie) }
        rows.addView(calories)
        rows.addView(Button(this).apply {
            id = R.id.wrist_goal_save
            setText(R.string.sure)
            setOnClickListener {
                // TYPE_CLASS_NUMBER limits typing to digits, so a typed 300 parses as 300.0. An
                // empty field returns here and the screen stays open.
                val value = calories.text.toString().toFloatOrNull() ?: return@setOnClickListener
                // The calories go in the fifth argument; every other argument is zero.
                presenter.doWristGoal(0L, 0f, 0f, 0, value, 0f)
                finish()
            }
        })
    }

    override fun getHostContext(): Context = this

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, WristSetGoalActivity::class.java)
    }
}
