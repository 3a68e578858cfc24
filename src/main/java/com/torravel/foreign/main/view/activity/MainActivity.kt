package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R

/**
 * The main screen: a tab host whose tabs are shown in R.id.fragmentContainer.
 */
class MainActivity : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.main_activity

    companion object {
        /** Extra: whether the screen opens right after a sign-in or registration. */
        const val KEY_IS_LOGIN = "key_is_login"
        /** Extra: the tab to show first. */
        const val KEY_TAB_INDEX = "key_tab_index"

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, MainActivity::class.java)

        /** After a registration: [isLogin] is kept as key_is_login. */
        @JvmStatic
        fun newIntent(context: Context, isLogin: Boolean): Intent =
            newIntent(context).putExtra(KEY_IS_LOGIN, isLogin)

        /** Opens the main screen on tab [tabIndex]. */
        @JvmStatic
        fun newIntent(context: Context, tabIndex: Int): Intent =
            newIntent(context).putExtra(KEY_TAB_INDEX, tabIndex)
    }
}
