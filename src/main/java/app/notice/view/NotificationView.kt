/*
 * View callbacks for a notice list: a page of notices or the empty state.
 */
package app.notice.view

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.NotificationModel

interface NotificationView : BasePresenter.BaseView {
    fun showNotices(noticeList: List<NotificationModel>)
    fun showEmpty()
}
