package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ui.BaseSubscriber
import app.network.service.UserDataRepository
import com.torravel.foreign.system.view.activity.SimpleScreen
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/**
 * Edits the current user's profile (name, sex, height) and saves it on the server and in the database
 * (UserDataRepository.editBaby); then the tabs hear action_user_list_update.
 */
class UserEditActivity : SimpleScreen() {

    override val titleRes = R.string.user_edit

    override fun buildContent() {
        val user = UserManager.getCachedUser() ?: return finish()
        val name = addField(getString(R.string.user_edit_name), user.nickName ?: "")
        val height = addField(getString(R.string.user_edit_height), (user.height ?: 0).toString())
        val male = add(android.widget.CheckBox(this).apply { setText(R.string.user_edit_male); isChecked = user.gender == 1 })
        addButton(getString(R.string.sure)) {
            user.nickName = name.text.toString().trim()
            user.height = height.text.toString().toIntOrNull() ?: user.height
            user.gender = if (male.isChecked) 1 else 0
            save(user)
        }
    }

    private fun save(user: UserModel) {
        UserDataRepository().editBaby(user).subscribe(object : BaseSubscriber<UserModel>(this as Context) {
            override fun onNext(t: UserModel) {
                super.onNext(t)
                UserManager.updateUser(t)
                LocalBroadcastManager.getInstance(this@UserEditActivity).sendBroadcast(Intent("action_user_list_update"))
                finish()
            }
        })
    }

    companion object {
        private const val EXTRA_TYPE = "extra_type"

        /** [type] 0: the current user's profile. */
        @JvmStatic
        fun newIntent(context: Context, type: Int): Intent = Intent(context, UserEditActivity::class.java).putExtra(EXTRA_TYPE, type)
    }
}
