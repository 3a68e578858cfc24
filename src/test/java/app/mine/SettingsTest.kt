package app.mine

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.system.view.activity.SettingsActivity
import com.torravel.foreign.system.view.activity.ThemeColorActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings screen: its rows open their screens, which save the choice. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before fun start() {
        TestBackend.start()
    }

    @After fun tearDown() {
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        TestBackend.finish()
    }

    private fun rows(list: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test fun themeColourRowSavesTheChosenColour() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val row = rows(settings.findViewById(R.id.recyclerView)).first { it.findViewById<TextView>(R.id.nameTv)?.text == settings.getString(R.string.ThemeColorViewController_title) }
        row.performClick()
        val opened = shadowOf(settings).nextStartedActivity
        val theme = Robolectric.buildActivity(ThemeColorActivity::class.java, opened).setup().get()
        theme.column.getChildAt(3).performClick()
        assertEquals(0xFFD14683.toInt(), SystemConfigHelper.getInt("theme_color", 0))
    }
}
