/*
 * Exercises the mine tab's family list. openMine leaves Ann as the main user with Ben added, and
 * openFamily also adds a baby, Bea, and a second account, Gus, through the family hook before the
 * list is synced. Rows come from the tab's RecyclerView through rows and are named by their
 * mine_user_name text, which the settings row also uses. Taps either switch the current user or
 * open a member's screen. Long presses delete a member on the server and locally, and the current
 * user falls back to Ann.
 */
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
import app.mine.view.MineFragment
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.view.activity.BabyDetailActivity
import com.torravel.foreign.user.view.activity.FriendChartActivity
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

    /**
     * Narrows the top-level rows helper to the mine tab's list; count is the number of items to
     * wait for.
     */
    private fun rows(main: MainActivity, count: Int) = rows(main.findViewById<RecyclerView>(R.id.recyclerView), count)

    private fun name(row: View) = row.findViewById<TextView>(R.id.mine_user_name).text.toString()

    /** With a baby (Bea) and a friend sharing her data (Gus) in the family too. */
    private fun openFamily() = openMine {
        // Runs inside openMine after Ben is created and before the user list is loaded, so both
        // new members arrive in the first sync.
        ApiClient.getInstance().postRequest(ApiConfig.apiV3Url + "users/create_baby.json", RequestParams(mapOf("nick_name" to "Bea")))
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/second_user_sign_up.json", RequestParams(
            mapOf("email" to "gus@example.com", "password" to "secret9", "nick_name" to "Gus")))
    }

    @Test fun listsTheFamilyAndATapSwitchesTheUserOrOpensTheBabyOrTheFriend() {
        val main = openFamily()
        // The four members in creation order, then the settings row.
        val rows = rows(main, 5)
        assertEquals(listOf("Ann", "Ben", "Bea", "Gus", main.getString(R.string.main_settings)), rows.map { name(it) })

        // Opening the baby's and the friend's screens leaves the current user as Ann.
        rows[2].performClick()
        assertEquals("Bea", next<BabyDetailActivity>(main).user.nickName)
        rows[3].performClick()
        next<FriendChartActivity>(main)
        assertEquals("Ann", UserManager.getCachedUser()!!.nickName)

        rows[1].performClick()
        // The switch is applied on the main looper, so one idle comes before the cache and the
        // header are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Ben", UserManager.getCachedUser()!!.nickName)
        assertEquals("Ben", main.findViewById<TextView>(R.id.userNameTv).text.toString())
    }

    @Test fun deletingTheCurrentMemberFallsBackToTheMainUser() {
        val main = openMine()
        rows(main, 3)[1].performClick() // Ben becomes current
        val ben = UserManager.getCachedUser()!!
        main.selectTab(MainActivity.TAB_MINE)
        // leaving the tab synced the family again, which stores its rows under new local ids
        val fragment = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single()
        // Waits until Ben's row is back with an id other than the cached one, so the long press
        // below acts on the resynced rows.
        TestBackend.until { fragment.userLists.any { it.nickName == "Ben" && it.id != ben.id } }

        // Deleting the current member makes Ann current and moves the main screen to the measure
        // tab, whose tag is its number as a string.
        rows(main, 3)[1].performLongClick()
        TestBackend.until { UserManager.getCachedUser()!!.nickName == "Ann" }
        assertEquals(MainActivity.TAB_MEASURE.toString(), main.mainTabHost.currentTabTag)

        main.selectTab(MainActivity.TAB_MINE) // back on the tab, its head shows the main user
        TestBackend.until { main.findViewById<TextView>(R.id.userNameTv).text.toString() == "Ann" }
        assertFalse(TestBackend.server.store.users.any { it.fields["nick_name"] == "Ben" })
    }

    @Test fun aLongPressDeletesTheMemberOnTheServerAndHere() {
        val main = openMine()
        rows(main, 3)[1].performLongClick()
        // rows with count 0 never waits on the adapter but still idles the looper and lays the
        // list out again. This loop therefore drives the delete and rereads the rows until two
        // remain or 10 s pass.
        val end = System.currentTimeMillis() + 10_000
        while (rows(main, 0).size > 2 && System.currentTimeMillis() < end) Thread.sleep(10)

        assertEquals(listOf("Ann", main.getString(R.string.main_settings)), rows(main, 0).map { name(it) })
        assertFalse(TestBackend.server.store.users.any { it.fields["nick_name"] == "Ben" })
        // Ben must also be gone from the local users that UserListService reads.
        assertTrue(UserListService().getLocalUsers().none { it.nickName == "Ben" })
    }
}
