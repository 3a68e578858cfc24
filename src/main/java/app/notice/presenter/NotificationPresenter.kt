/*
 * Pages through notices from MessageService, using the id of the last notice received as the
 * cursor for the next request, and opens a chosen notice in an HTML page. loadNotices may be
 * called repeatedly; once hasMore turns false it sends no more requests.
 */
package app.notice.presenter

import app.base.ui.BaseSubscriber
import app.debug.log.Logger
import app.network.service.MessageService
import app.notice.view.NotificationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.user.model.NotificationModel
import com.torravel.foreign.user.model.UserManager

class NotificationPresenter(view: NotificationView) : BasePresenter<NotificationView>(view) {
    private var lastNoticeId: Long = 0

    private val pageSize = 10
    var hasMore = true

    private val apiService by lazy { MessageService() }
    private val gson by lazy { Gson() }

    fun loadNotices() {
        if (!hasMore) return
        apiService.getMessagesPage(lastNoticeId, pageSize)
                .subscribe(ActionSubscriber())

    }

    override fun onStart() {
        loadNotices()
    }

    fun openNotice(position:Int,model:NotificationModel) {
        val id = model.id
        val user = UserManager.getMasterUser()!!
        // The page gets the notice id and the master user's local id as query parameters.
        val noticeUrl = "notifications_content.html?notice_id=$id&user_id=${user.id}"
        view.getHostContext().startActivity(Html5Activity.getStartIntent(view.getHostContext(),noticeUrl))
    }

    private inner class ActionSubscriber : BaseSubscriber<JsonObject>(view) {
        override fun onNext(t: JsonObject) {
            val noticesElement = t.getAsJsonArray("notices")
            val notificationList = gson.fromJson<List<NotificationModel>>(noticesElement, object : TypeToken<List<NotificationModel>>() {}.type)
            // An empty page ends paging and calls showEmpty, even when earlier pages were already
            // shown.
            if (notificationList.isEmpty()) {
                hasMore = false
                view.showEmpty()
                return
            }
            val newLastNoticeId = notificationList.last().id
            // With pageSize 10, a page of 7 ends paging; a full page whose last id equals the
            // current cursor also ends it, so the same page is never requested again.
            if (notificationList.size < pageSize || lastNoticeId == newLastNoticeId) {
                hasMore = false
            }
            lastNoticeId = newLastNoticeId
            view.showNotices(notificationList)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            Logger.logBle(ActionSubscriber::class.java.simpleName, "fetchNotificationList 失败：$e")
        }
    }
}
