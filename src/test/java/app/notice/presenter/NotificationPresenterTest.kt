/*
 * Checks that NotificationPresenter loads the user's notices ten at a time, newest first, and
 * stops paging after a short page. It also checks that a notice opens in Html5Activity. Twelve
 * notices are added to the server store after signing in, and the view records each page's ids, or
 * an empty list for an empty page. Each loadNotices call answers on the main looper, so the test
 * pumps it after every call.
 */
package app.notice.presenter

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.notice.view.NotificationView
import app.testing.TestBackend
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.user.model.NotificationModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationPresenterTest {

    @After fun tearDown() = TestBackend.finish()

    @Test fun noticesArePagedByTenUntilAShortPage() {
        TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann", "birthday" to "1990-04-02")))
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        // addNotice returns the stored record; its id is kept so the expected pages and the opened
        // URL can be built from it.
        val ids = (1..12).map { TestBackend.server.store.addNotice("Notice $it", "Text $it")["id"] as Long }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pages = mutableListOf<List<Long>>()
        val presenter = NotificationPresenter(object : NotificationView {
            override fun getHostContext(): Context = activity
            override fun showNotices(noticeList: List<NotificationModel>) { pages.add(noticeList.map { it.id }) }
            override fun showEmpty() { pages.add(emptyList()) }
        })

        repeat(3) {
            presenter.loadNotices()
            val end = System.currentTimeMillis() + 10_000
            // For the first call it waits for one page and for the second call for two. The third
            // call, made once hasMore is false, should add nothing, so its wait ends at once with
            // two pages.
            while (pages.size < minOf(it + 1, 2) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        val newestFirst = ids.reversed()
        // Twelve notices give a page of the ten newest and then a page of the two oldest; a third
        // page or an empty one would break the equality.
        assertEquals(listOf(newestFirst.take(10), newestFirst.drop(10)), pages)
        assertFalse(presenter.hasMore)

        presenter.openNotice(0, NotificationModel().apply { id = ids[0] })
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Html5Activity::class.java.name, opened.component!!.className)
        // The URL must carry the notice id and then a user_id parameter.
        assertTrue(opened.getStringExtra("key_url")!!.startsWith("notifications_content.html?notice_id=${ids[0]}&user_id="))
    }
}
