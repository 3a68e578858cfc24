package app.mine.presenter

import com.torravel.foreign.base.Navigator
import com.torravel.foreign.user.model.UserModel

/**
 * Screen contract for listing users, toggling progress and closing the page.
 */
interface UserInfoView : Navigator.NavigableView {

    fun showUserList(list: List<UserModel>)

    fun setProgressVisible(visible: Boolean)

    fun finishPage()
}
