/*
 * Screen contract: lists local users and reports whether a deletion succeeded or failed.
 */
package app.measure.data

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.UserModel

interface DeleteDataView : BasePresenter.BaseView {

    fun showUserList(userList: ArrayList<UserModel>)

    fun showDeleteSuccess()

    fun showDeleteError()
}
