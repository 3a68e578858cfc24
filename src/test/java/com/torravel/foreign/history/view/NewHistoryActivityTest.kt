/*
 * Exercises the history screen for an adult's weighings and for a baby's growth records. The first
 * test signs in and uploads three weighings on three days, then waits until all three have server
 * ids. It opens history from the charts tab and checks the calendar marks, a day's list, opening a
 * report, and deleting a row both locally and on the server. The second test opens a baby from the
 * mine screen, stores three growth records and opens history from the baby's detail screen. The
 * helpers poll the main looper within ten seconds, lay out the list at a fixed size and collect
 * visible texts. Every controller built goes into opened, for tearDown to destroy.
 */
package com.torravel.foreign.history.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.health.core.data.entity.BabyMeasureRecord
import app.measure.BabyMeasuredDataStore
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.openBabyFromMine
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The history screen: the month's calendar over the chosen day's records, a baby's growth records too. */
@RunWith(RobolectricTestRunner::class)
class NewHistoryActivityTest {

    /**
     * Controllers set up through start or by openBabyFromMine; tearDown destroys those not yet
     * destroyed.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After fun tearDown() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        UserManager.clearCache()
        TestBackend.finish()
    }

    private val context by lazy { TestBackend.start() }
    /**
     * Parses the record times in the JVM's default time zone; Locale.US fixes only how the fields
     * are read.
     */
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    /**
     * Reading context starts the backend, and the cached user is cleared; the new account's id is
     * returned from the awaited login, and !! fails the test if the login gave no user.
     */
    private fun signIn(): Long {
        context
        UserManager.clearCache()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "hal@example.com", "password" to "secret7", "nick_name" to "Hal")))
        return TestBackend.await(UserService().loginWithThirdParty("hal@example.com", "secret7", "CZ"))!!.get("id").asLong
    }

    /**
     * Polls what for up to ten seconds, draining the main looper between checks, then asserts it
     * once more so a timeout fails the test instead of passing on.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(what())
    }

    /** The list laid out as on a phone, after the work queued for it. */
    private fun laidOut(list: RecyclerView): RecyclerView {
        // Three passes, because a layout can bind rows whose changes queue more work; the height
        // is exactly 4000 so every row of a day fits.
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
        }
        return list
    }

    /**
     * Only visible, non-empty TextViews count, in tree order; a hidden or blank label adds no
     * entry, and the counts asserted below depend on that.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) (if (v.visibility == View.VISIBLE && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /**
     * Runs the full setup lifecycle and records the controller for tearDown.
     */
    private fun start(controller: ActivityController<out Activity>) = controller.setup().also { opened.add(it) }.get()

    @Test fun theCalendarMarksTheDaysAndADayListsItsRowsWhichOpenTheReportAndCanBeDeleted() {
        val userId = signIn()
        // Three weighings, one on each of three days, all with the same weight and body fat.
        val saved = listOf("2026-03-01 08:00", "2026-03-03 09:15", "2026-03-05 20:30").map { t ->
            MeasuredDataModel().apply {
                this.userId = userId; timeStamp = time.parse(t)!!.time; weight = 70f; bodyFat = 20f
                scaleName = "QN-Scale"; internalModel = "0001"
            }
        }
        MeasuredDataRepository.uploadList(context, userId, saved)
        // A weighing counts as uploaded once its serverId is non-zero, and all three must be.
        until { MeasuredDataRepository.findAllByUser(userId).count { it.serverId != 0L } == 3 }
        val main = start(Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context, MainActivity.TAB_CHARTS)))
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.rightImage).performClick() // the charts tab's history button
        // History is built from the intent the main screen started, as the button opens it.
        val history = start(Robolectric.buildActivity(NewHistoryActivity::class.java, shadowOf(main).nextStartedActivity)) as NewHistoryActivity
        val list = laidOut(history.findViewById(R.id.history_list))
        assertEquals("2026-03-01", history.findViewById<TextView>(R.id.history_day_tv).text.toString())

        // March 2026 starts on a Sunday: cell i is day i + 1; the chosen 1st is picked, the 3rd and 5th are marked
        val cells = list.getChildAt(0).findViewById<RecyclerView>(R.id.calendarRey)
        // Maps a day of the month to its calendar cell; this holds only because the month's first
        // cell is day 1.
        val day = { d: Int -> cells.getChildAt(d - 1) as ViewGroup }
        // A cell's third child is visible on a day that has records; the chosen day does not show
        // it, so the 1st is absent from this list.
        val marked = (1..31).filter { day(it).getChildAt(2).visibility == View.VISIBLE }
        assertEquals(listOf(3, 5), marked)
        // The chosen day is shown by a background on its cell.
        assertTrue(day(1).background != null)

        day(3).performClick()
        laidOut(list)
        assertEquals("2026-03-03", history.findViewById<TextView>(R.id.history_day_tv).text.toString())
        assertEquals(2, list.childCount) // the calendar and the day's one weighing
        // The row's texts arrive after more queued work, so the check polls and lays out the list
        // anew each time; the time text begins with a space.
        until { texts(laidOut(list).getChildAt(1)).containsAll(listOf(" 09:15", "Weight")) } // the row and its values

        list.getChildAt(1).performClick()
        // Outside select mode, tapping a row opens the report screen.
        assertEquals(IndicateActivity::class.java.name, shadowOf(history).nextStartedActivity.component!!.className)

        // Select mode changes what a tap on a row does.
        history.findViewById<View>(R.id.history_select_tv).performClick()
        laidOut(list).getChildAt(1).performClick() // ticks the row instead of opening it
        assertEquals(null, shadowOf(history).nextStartedActivity)
        history.findViewById<View>(R.id.history_delete_tv).performClick()
        // The deletion shows as the local count dropping from three to two.
        until { MeasuredDataRepository.findAllByUser(userId).size == 2 }
        // Only the calendar row remains for the day.
        assertEquals(1, laidOut(list).childCount)
        val store = TestBackend.server.store
        // The store is read under its own monitor; the deleted measurement's time_stamp is in
        // seconds, so the parsed milliseconds are divided by 1000.
        synchronized(store) {
            assertEquals(listOf(time.parse("2026-03-03 09:15")!!.time / 1000), store.measurements.filter { it.deleted }
                .map { (it.fields["time_stamp"] as Number).toLong() })
        }
    }

    @Test fun aBabysHistoryShowsItsGrowthRecordsOfTheDay() {
        context
        // openBabyFromMine records its controllers in opened and yields the baby's detail screen.
        val detail = openBabyFromMine("Bea", opened).get()
        val baby = detail.user
        // Today at 00:30 plus the current seconds, in epoch seconds; one hour later is still the
        // same day, while three days back is another day.
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 30) }.timeInMillis / 1000
        // Today's record has weight and length, the one an hour later has length only, and the one
        // three days earlier has weight only; a value of 0 leaves its name out of the row.
        listOf(Triple(today, 6.5f, 62f), Triple(today + 3600, 0f, 63f), Triple(today - 3 * 86400, 6f, 0f)).forEach { (at, kg, cm) ->
            BabyMeasuredDataStore.save(BabyMeasureRecord().apply {
                // One seconds value serves as the record id and as every timestamp, so each record
                // is distinct.
                userId = baby.userId; growth_record_id = at; record_timestamp = at; timestamp = at
                weight = kg; height = cm; headline = 0f; picture = ""; state = 1; onlineType = 1
            })
        }

        detail.findViewById<View>(R.id.baby_detail_history).performClick()
        val history = start(Robolectric.buildActivity(NewHistoryActivity::class.java, shadowOf(detail).nextStartedActivity))
        val list = laidOut(history.findViewById(R.id.history_list))

        // the calendar, the subtitle band, the day's two records (newest first), the blank end
        assertEquals(5, list.childCount)
        val keys = { row: Int -> texts(list.getChildAt(row)).filter { it == "Weight" || it == "Length" || it == "Head" } }
        // Row 2 is the later record, whose weight of 0 leaves only Length.
        assertEquals(listOf("Length"), keys(2))
        assertEquals(listOf("Weight", "Length"), keys(3))
        assertEquals(5, texts(list.getChildAt(3)).size) // its day, and a value over each name
    }
}
