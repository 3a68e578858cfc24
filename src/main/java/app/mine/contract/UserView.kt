/*
 * View contract to show a user or ask for login.
 */
package app.mine.contract

import com.torravel.foreign.base.mvp.view.BaseView
import com.torravel.foreign.user.model.UserModel

interface UserView : BaseView {
    fun showUser(user: UserModel)
    fun onLoginRequired()
}
