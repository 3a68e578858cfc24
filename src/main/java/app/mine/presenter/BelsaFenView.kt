package app.mine.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.domain.user.bean.ScaleUsersBean

/**
 * onUnbindSuccess gets the same userId that was passed to unbindBelsaFen.
 */
interface BelsaFenView : BasePresenter.BaseView {
    fun showScaleUsers(userList:List<ScaleUsersBean>)
    fun showEmptyUsers()
    fun onUnbindSuccess(userId:String)
    fun onUnbindError()
}
