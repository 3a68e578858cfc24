package app.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserListService
import app.network.service.UserService
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The mine tab of a signed-in account with a family of two. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    @Before fun start() {
        TestBackend.start()
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        UserManager.clearCache()
    }

    @After fun tearDown() {
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        UserManager.clearCache()
        TestBackend.finish()
    }

    private fun rows(main: MainActivity, count: Int) = rows(main.findViewById<RecyclerView>(R.id.recyclerView), count)

    private fun name(row: View) = row.findViewById<TextView>(R.id.mine_user_name).text.toString()

    @Test fun listsTheFamilyAndATapSwitchesTheUser() {
        val main = openMine()
        val rows = rows(main, 3)
        assertEquals(listOf("Ann", "Ben", main.getString(R.string.main_settings)), rows.map { name(it) })

        rows[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Ben", UserManager.getCachedUser()!!.nickName)
        assertEquals("Ben", main.findViewById<TextView>(R.id.userNameTv).text.toString())
    }

    @Test fun aLongPressDeletesTheMemberOnTheServerAndHere() {
        val main = openMine()
        rows(main, 3)[1].performLongClick()
        val end = System.currentTimeMillis() + 10_000
        while (rows(main, 0).size > 2 && System.currentTimeMillis() < end) Thread.sleep(10)

        assertEquals(listOf("Ann", main.getString(R.string.main_settings)), rows(main, 0).map { name(it) })
        assertFalse(TestBackend.server.store.users.any { it.fields["nick_name"] == "Ben" })
        assertTrue(UserListService().getLocalUsers().none { it.nickName == "Ben" })
    }
}
