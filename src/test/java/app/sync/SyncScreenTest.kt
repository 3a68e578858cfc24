/*
 * Opens SyncActivity against a freshly reset TestBackend. It reads each row of sync_list as a
 * label (child 0) and a Switch (child 1), and checks the row order and that both switches start
 * off. It then clicks the first row and checks that the next activity started is FitBitActivity.
 */
package app.sync

import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import app.testing.TestBackend
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.SyncActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** SyncPresenter's screen: the targets in its order with their switches; a row opens its link. */
@RunWith(RobolectricTestRunner::class)
class SyncScreenTest {
    @Before fun start() { TestBackend.start() }
    @After fun finish() { TestBackend.finish() }

    @Test fun listsTheTargetsWithTheirSwitchesAndOpensFitbit() {
        val screen = Robolectric.buildActivity(SyncActivity::class.java).setup().get()
        val list = screen.findViewById<ViewGroup>(R.id.sync_list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
        assertEquals(listOf("Fitbit", "Google Fit"), rows.map { (it.getChildAt(0) as TextView).text.toString() })
        // SyncPresenter gives both targets closed.
        assertEquals(listOf(false, false), rows.map { (it.getChildAt(1) as Switch).isChecked })
        rows[0].performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so a second read would
        // answer the next start, or null.
        assertEquals(FitBitActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }
}
