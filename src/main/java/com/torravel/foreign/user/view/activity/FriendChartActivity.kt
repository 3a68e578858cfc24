package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import app.chart.fragment.TrendFragment
import com.torravel.foreign.base.ui.activity.BaseFragment
import com.torravel.foreign.user.model.UserModel

/**
 * A friend's charts, as the mine tab opens it for a friend (type 2): the charts tab's TrendFragment for the
 * user handed in, as a friend, so that its own back icon finishes this screen.
 */
class FriendChartActivity : BaseFragment() {

    override fun initViews() {
        val model = intent.getSerializableExtra(EXTRA_USER) as UserModel
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, TrendFragment.newInstance(true, model.userId))
                .commitNow()
        }
    }

    companion object {
        const val EXTRA_USER = "extra_user"

        @JvmStatic
        fun newIntent(context: Context, model: UserModel): Intent = Intent(context, FriendChartActivity::class.java).putExtra(EXTRA_USER, model)
    }
}
