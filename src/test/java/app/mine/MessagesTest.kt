/*
 * Checks the mine tab's red dot and the message centre against messages and notices added straight
 * into TestBackend's store after openMine has signed Ann in. The dot test switches tabs with
 * selectTab and finds the dots by walking the window's view tree. It also checks which tab paints
 * the status bar. The centre test opens SystemMessageActivity from the mine tab, reads its notice
 * and message lists through rows, and deletes a message with a long press. Config and the cached
 * user are wiped before and after each test.
 */
package app.mine

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ResourceIds
import app.settings.common.ThemeColors
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.SystemMessageActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The red dot, and the message centre the mine tab opens. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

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

    /** The tabs' red dots, in tab order (the mine tab's last). */
    private fun dots(view: View): List<View> = (if (view.id == R.id.main_tab_dot) listOf(view) else emptyList()) +
        ((view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { dots(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Ann's server record, which exists only after openMine has run.
     */
    private fun ann() = TestBackend.server.store.users.first { it.email == "ann@example.com" }

    @Test fun leavingTheMineTabShowsTheRedDotForANewMessage() {
        val main = openMine()
        // The message is added after the main screen has opened, so only a later refresh can show
        // it.
        TestBackend.server.store.addMessage(ann().id, mapOf("content" to "Welcome"))

        main.selectTab(MainActivity.TAB_CHARTS) // Robolectric's TabHost takes no taps on its tabs
        // last() picks the mine tab's dot, given the order that dots returns.
        val dot = dots(main.window.decorView).last()
        waitFor { dot.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, dot.visibility)
        assertEquals(Color.TRANSPARENT, main.window.statusBarColor) // the charts tab's bar; the tab left no longer paints it
        main.selectTab(MainActivity.TAB_MINE)
        waitFor { main.window.statusBarColor == ThemeColors.getThemeColor(main) }
        assertEquals(ThemeColors.getThemeColor(main), main.window.statusBarColor) // shown again, the mine tab paints it
    }

    @Test fun theMessageCentreListsTheMessagesAndDeletesOne() {
        val main = openMine()
        TestBackend.server.store.addMessage(ann().id, mapOf("content" to "First"))
        TestBackend.server.store.addMessage(ann().id, mapOf("content" to "Second"))
        // One notice alongside the two personal messages; it shows in the centre's first list.
        TestBackend.server.store.addNotice("Scales on sale", "")
        main.findViewById<View>(R.id.messageRly).performClick()
        val centre: SystemMessageActivity = next(main)
        // The notice list is shown first and must lay out one row.
        val notices = rows(centre.findViewById<RecyclerView>(R.id.recycleView), 1)
        assertEquals("Scales on sale", notices[0].findViewById<TextView>(R.id.notice_title).text.toString())

        centre.findViewById<View>(R.id.message_messages_tab).performClick()
        val list = centre.findViewById<RecyclerView>(ResourceIds.messageRv)
        val shown = rows(list, 2)
        // Messages are listed newest first, so Second, which was added last, is on top.
        assertEquals(listOf("Second", "First"), shown.map { it.findViewById<TextView>(R.id.message_content).text.toString() })

        // Long-pressing First deletes it with nothing confirmed in between. The server store drops
        // to one message, then the list's adapter drops to one item.
        shown[1].performLongClick()
        waitFor { TestBackend.server.store.messages.size == 1 }
        assertTrue(TestBackend.server.store.messages.none { it.fields["content"] == "First" })
        waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
    }
}
