package com.torravel.foreign.system.view.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import app.common.contract.UserView
import app.report.item2.ChartDataBuilder
import app.settings.presenter.UserGoalPresenter
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/** The goal weight (kg) of the current user, saved to the server by UserGoalPresenter; the app's screens reload the user after. */
class SetGoalActivity : Activity(), UserView {

    private val presenter = UserGoalPresenter().apply { setView(this@SetGoalActivity) }

    private lateinit var goalEt: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.set_goal_activity)
        goalEt = findViewById(R.id.set_goal_weight)
        val user = UserManager.getCachedUser()
        user?.targetWeight?.takeIf { it > 0f }?.let { goalEt.setText(it.toString()) }
        findViewById<android.view.View>(R.id.set_goal_save).setOnClickListener { save(user) }
    }

    private fun save(user: UserModel?) {
        val goal = goalEt.text.toString().toFloatOrNull()
        if (user == null || goal == null || goal <= 0f) {
            Toast.makeText(this, R.string.set_goal_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        val bean = UserGoalBean()
        // As the goal calls read them: id is sent to the server (its user id), userId finds the stored row.
        bean.id = user.userId
        bean.userId = user.id
        bean.goalWeight = goal
        bean.initialWeight = user.weight
        presenter.saveUserGoal(bean)
    }

    /** UserGoalPresenter saved the goal (the user updated, the lists told). */
    override fun hideLoading() = finish()

    /** The screen shows no chart of the latest measurement. */
    override fun showUserInfo(chartDataBuilder: ChartDataBuilder) {}

    override fun getContext(): Context = this
}
