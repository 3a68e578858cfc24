package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.system.view.activity.SimpleScreen
import com.torravel.foreign.user.model.UserModel
import cz.umax.uscale.R

/**
 * A friend's charts, as the mine tab opens it for a friend (type 2); the charts are the charts issue's.
 */
class FriendChartActivity : SimpleScreen() {

    override val titleRes = R.string.main_tab_charts

    override fun buildContent() {
        getTitleBar()?.setTitle((intent.getSerializableExtra(EXTRA_USER) as? UserModel)?.nickName)
    }

    companion object {
        const val EXTRA_USER = "extra_user"

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent = Intent(context, FriendChartActivity::class.java).putExtra(EXTRA_USER, model)
    }
}
