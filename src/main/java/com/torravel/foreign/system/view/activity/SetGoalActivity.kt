package com.torravel.foreign.system.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network.service.UserDataRepository
import com.torravel.foreign.base.DefaultSubscriber
import com.torravel.foreign.domain.user.bean.UserGoalBean
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/** The goal weight (kg) of the current user, saved to the server; the app's screens reload the user after. */
class SetGoalActivity : Activity() {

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
            Toast.makeText(this, R.string.add_data_invalid, Toast.LENGTH_SHORT).show()
            return
        }
        val bean = UserGoalBean()
        // As the repository reads the bean: id is sent to the server (its id of the user), userId is the row updated here.
        bean.id = user.userId
        bean.userId = user.id
        bean.goalWeight = goal
        bean.initialWeight = user.weight
        UserDataRepository().setGoalWeight(bean).subscribe(object : DefaultSubscriber<UserModel?>() {
            override fun onNext(n: UserModel?) {
                UserManager.clearCache()
                LocalBroadcastManager.getInstance(this@SetGoalActivity).sendBroadcast(Intent("action_user_list_update"))
                finish()
            }
        })
    }
}
