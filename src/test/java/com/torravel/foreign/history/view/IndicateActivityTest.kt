/*
 * Checks the report screen of one saved weighing. openReport signs up and logs in an account, then
 * uploads a weighing through MeasuredDataRepository. It waits until the repository holds that
 * weighing with a server id, then walks from the charts tab through the history list into the
 * report. The resistance passed to openReport decides whether the in-depth report button is shown.
 * The helpers find, laidOut and texts search the view tree, lay out the report's list at a fixed
 * width and read its strings. The first test reads the cells, opens and closes a cell's bar and
 * follows the in-depth button; the second checks that the button is hidden.
 */
package com.torravel.foreign.history.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.device.MeasuredDataRepository
import app.mine.next
import app.mine.rows
import app.network.service.UserService
import app.report.item2.ReportItemData
import app.testing.TestBackend
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.widget.report.NewReportBarView
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The report of one saved weighing: its cells, a tapped cell's bar, the in-depth report. */
@RunWith(RobolectricTestRunner::class)
class IndicateActivityTest {

    /**
     * The cached user is cleared before the backend finishes, so the next test signs in fresh.
     */
    @After fun tearDown() {
        UserManager.clearCache()
        TestBackend.finish()
    }

    /**
     * Lazy, so the backend starts on first access; each test reads context before openReport so
     * the backend is up before the sign-up request.
     */
    private val context by lazy { TestBackend.start() }

    /**
     * Signs in (born 1985), saves a weighing of 70 kg through the repository (stored and sent) and opens its report:
     * the charts tab's history button, then the weighing's row.
     */
    private fun openReport(resistance: Int): IndicateActivity {
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "eve@example.com", "password" to "secret5", "nick_name" to "Eve", "birthday" to "1985-06-01")))
        // The login response's id field is the user id the weighing is stored under; !! fails the
        // test if the login returned nothing.
        val userId = TestBackend.await(UserService().loginWithThirdParty("eve@example.com", "secret5", "CZ"))!!.get("id").asLong
        MeasuredDataRepository.uploadModel(context, MeasuredDataModel().apply {
            // timeStamp is in milliseconds; the report's H5 link later ends with this same value.
            this.userId = userId; timeStamp = 1_768_478_400_000L; weight = 70f; bmi = 22.9f; bodyFat = 18f; water = 55f
            gender = 1; height = 175f; birthday = app.util.date.DateUtils.parseBirthday("1985-06-01")
            this.resistance = resistance; scaleName = "QN-Scale"; internalModel = "0001"
        })
        val end = System.currentTimeMillis() + 10_000
        // A non-zero serverId is taken as the sign that the server accepted the weighing; this
        // waits at most ten seconds, draining the main looper between checks.
        while (MeasuredDataRepository.findAllByUser(userId).none { it.serverId != 0L } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context, MainActivity.TAB_CHARTS)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.rightImage).performClick()
        val history = next<NewHistoryActivity>(main)
        // Index 1 is the row after the calendar, the day's only weighing.
        rows(history.findViewById(R.id.history_list), 2)[1].performClick() // under the calendar
        return next(history)
    }

    /**
     * Depth-first search of the view tree: a matching root is returned alone, without looking
     * inside it; otherwise the matches of each child come in child order, and a non-group view
     * that does not match gives an empty list.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
        if (type.isInstance(root)) listOf(type.cast(root)!!)
        else (root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { find(g.getChildAt(it), type) } } ?: emptyList()

    /**
     * The queued work is drained first, then the list is laid out 1080 wide and at most 4000 high,
     * so the RecyclerView binds the children that fit; without a layout, a list in a test has no
     * children to read.
     */
    private fun laidOut(list: RecyclerView): RecyclerView {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list
    }

    /**
     * Every TextView's text in tree order, hidden and empty ones included.
     */
    private fun texts(view: View) = find(view, TextView::class.java).map { it.text.toString() }

    @Test fun theReportShowsTheItemsAndATappedCellOpensItsBar() {
        // Reading the lazy context starts the backend before anything else runs.
        context
        val report = openReport(resistance = 500)
        val list = laidOut(find(report.window.decorView, RecyclerView::class.java).first())

        // weight, BMI and body fat cells with their values
        val cells = (0 until list.childCount).map { texts(list.getChildAt(it)) }
        // cells.toString() is the failure message, so a failed check prints every cell's texts.
        assertTrue(cells.toString(), cells.contains(listOf("154.4 lb", "Weight")))
        assertTrue(cells.toString(), cells.contains(listOf("18.0 %", "Body fat")))

        // tapping the body fat cell opens its bar under the cell's row
        val fat = cells.indexOf(listOf("18.0 %", "Body fat"))
        list.getChildAt(fat).performClick()
        laidOut(list)
        val items = (list.adapter as app.ui.adapter.BaseListAdapter<*, *>).items
        val open = items.indexOfFirst { it is ReportItemData && it.isExtend }
        // Cells sit three to a row and the bar is inserted after the tapped cell's row: a cell at
        // index 4 gives (4 / 3 + 1) * 3 = 6.
        assertEquals((fat / 3 + 1) * 3, open)
        val row = list.getChildAt(open)
        // The description packs the level names, the boundaries between them and this reading's
        // level, split by ; and |; 18.0 lies between 11.0 and 21.0, the Standard band.
        assertEquals("Low|Standard|High|Far above standard;11.0|21.0|26.0;Standard",
            find(row, NewReportBarView::class.java).single().contentDescription)
        assertTrue(texts(row).contains("Body fat is the share of fat in the body weight."))

        // the same cell again closes it
        list.getChildAt(fat).performClick()
        assertTrue(items.none { it is ReportItemData && it.isExtend })

        // the in-depth report is the server's H5 page for this user and weighing
        find(report.window.decorView, Button::class.java).single().performClick()
        val h5 = shadowOf(report).nextStartedActivity
        assertEquals(Html5Activity::class.java.name, h5.component!!.className)
        // Only the start and end of key_url are checked, because the middle holds the user id
        // assigned at sign-in.
        assertTrue(h5.getStringExtra("key_url")!!.startsWith("eight_electrodes_report.html?user_id="))
        // The weighing's timeStamp from openReport, in milliseconds.
        assertTrue(h5.getStringExtra("key_url")!!.endsWith("&timestamp=1768478400000"))
    }

    @Test fun aWeighingWithoutImpedanceHasNoInDepthReport() {
        context
        // weighed in socks: the scale measured no impedance
        val report = openReport(resistance = 0)

        // With resistance 0 the button stays in the tree but is GONE, which is why single() still
        // finds it.
        assertEquals(View.GONE, find(report.window.decorView, Button::class.java).single().visibility)
    }
}
