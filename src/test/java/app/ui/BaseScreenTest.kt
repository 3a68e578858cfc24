/*
 * Builds AreaListScreen, a BaseFragment activity whose initViews stacks a titleBarCreator bar over
 * a RecyclerView holding two SyncData rows. The test checks that the bar shows its title in the
 * themed colour, and that clicking a row hands that row's data to the adapter's callback, which
 * keeps it in picked.
 */
package app.ui

import app.testing.TestBackend
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.prefs.ConfigPreferences
import app.sync.fit.SyncData
import app.ui.area.list.AreaListAdapter
import com.torravel.foreign.base.ui.activity.BaseFragment
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.style.titleBarCreator

/** A screen on the base activity: the title bar made by titleBarCreator over the area list. */
class AreaListScreen : BaseFragment() {
    /**
     * Set only by the adapter's click callback; it stays null until a row is tapped.
     */
    var picked: SyncData? = null
    lateinit var list: RecyclerView

    override fun initViews() {
        val titleBar = titleBarCreator(this).apply { id = R.id.titleBar; setTitle("Areas") }
        list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@AreaListScreen)
            adapter = AreaListAdapter(this@AreaListScreen, 0) { data, _ -> picked = data }.apply {
                items = mutableListOf(SyncData("Europe", true), SyncData("Asia", false))
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(titleBar)
            // -1 by -1 is MATCH_PARENT both ways, so the list takes the rest of the column and
            // lays out both rows.
            addView(list, LinearLayout.LayoutParams(-1, -1))
        })
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseScreenTest {
    @Before fun database() {
        val context = RuntimeEnvironment.getApplication() as Context
        ConfigPreferences.getInstance(context)
        TestBackend.start()
    }

    /**
     * TestBackend.start already drops and rebuilds the ConfigPreferences singleton; clearing it
     * after the test keeps this test's settings from reaching the next test.
     */
    @After fun forgetPreferences() {
        ConfigPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test fun opensWithItsTitleBarAndList() {
        val screen = Robolectric.buildActivity(AreaListScreen::class.java).setup().get()
        val titleBar = screen.getTitleBar()!!
        assertEquals("Areas", titleBar.titleTv.text.toString())
        // applyTheme paints the bar in the theme colour (none picked yet: the primary colour).
        assertEquals(0xFF89CE5C.toInt(), (titleBar.background as ColorDrawable).color)

        // setup() has already laid the activity out, so the RecyclerView holds a child view for
        // each of its two items.
        val rows = (0 until screen.list.childCount).map { screen.list.getChildAt(it) }
        // Each row must hold exactly one TextView among its direct children; single() fails the
        // test otherwise.
        fun label(i: Int) = (rows[i] as android.view.ViewGroup).let { row ->
            (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<TextView>().single().text.toString()
        }
        assertEquals(listOf("Europe", "Asia"), rows.indices.map(::label))
        rows[1].performClick()
        assertEquals("Asia", screen.picked?.name)
    }
}
