/*
 * Callbacks a user-info screen implements; updateThemeColor by default just finishes the page.
 */
package app.mine.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.UserModel

interface UserInfoView : BasePresenter.NavigableView {

    fun showUserList(list: List<UserModel>)

    fun setProgressVisible(visible: Boolean)

    fun finishPage()

    fun updateThemeColor() = finishPage()
}
