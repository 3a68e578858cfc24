/*
 * Tests the CSV export from start to finish under Robolectric. Each test signs up and logs in
 * against TestBackend, writes weighings or a girth straight into the local repositories, then
 * walks the screens by clicking the same views a user would. The share test follows the chooser's
 * inner intent to a content Uri and parses the file behind it. The empty-month test reads the
 * latest toast, and the girth test reads CsvExportActivity's list adapter. The backend starts on
 * the first read of context and is finished after every test.
 */
package app.export.csv

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.girth.cache.GirthRepository
import app.girth.mapper.GirthMapper
import com.torravel.foreign.girth.model.OnGirthModel
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** The CSV export, reached from the charts tab's history button, with weighings saved on this phone. */
@RunWith(RobolectricTestRunner::class)
class CsvExportTest {

    /**
     * Runs after every test, so each test starts with a fresh backend; the backend itself only
     * starts when a test first reads context.
     */
    @After fun tearDown() = TestBackend.finish()

    private val context by lazy { TestBackend.start() }
    /**
     * The pattern and Locale.US are fixed, so the same strings parse under any default locale.
     * Parsing and formatting use the default time zone, as the girth test's Calendar does, so both
     * sides of that comparison agree.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    private fun signIn(): Long {
        // Reading the lazy property starts TestBackend, so the sign-up request below has a backend
        // to reach.
        context
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "eve@example.com", "password" to "secret4", "nick_name" to "Eve")))
        // Logs the new account in and returns the id field of the login's JSON. The !! stops the
        // test at once if the login yields nothing.
        return TestBackend.await(UserService().loginWithThirdParty("eve@example.com", "secret4", "CZ"))!!.get("id").asLong
    }

    private fun save(userId: Long, time: String, weight: Float, bodyFat: Float = 20f) {
        val model = MeasuredDataModel().apply {
            // timeStamp is in milliseconds here, while the girth test stores seconds.
            this.userId = userId; timeStamp = day.parse(time)!!.time; this.weight = weight; this.bodyFat = bodyFat
            birthday = day.parse("1990-01-01 00:00"); scaleName = "QN-Scale"; internalModel = "0001"
        }
        // Inserted through the DAO, so the weighing is on the phone without a scale or the server
        // taking part.
        MeasuredDataRepository.getDao().insert(model.toEntity())
    }

    /** Charts tab → history button → the history's export button. */
    private fun openExport(): CsvExportActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context, MainActivity.TAB_CHARTS)).setup().get()
        // Runs the main looper's pending tasks, so the charts tab is in place before its history
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.rightImage).performClick()
        // Robolectric only records the intent the main screen tried to start, so the history
        // screen is built from that intent here.
        val history = Robolectric.buildActivity(NewHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        history.findViewById<View>(R.id.history_export_tv).performClick()
        val opened = shadowOf(history).nextStartedActivity
        // Checked before building, so a click that opens another screen fails here with the class
        // name it opened.
        assertEquals(CsvExportActivity::class.java.name, opened.component!!.className)
        return Robolectric.buildActivity(CsvExportActivity::class.java, opened).setup().get()
    }

    /** Three weighings, one of them without body fat: each row's cells stand under the header's columns; the file is shared. */
    @Test fun theCsvOfThreeWeighingsHasAHeaderAndThreeRowsAndItsFileIsShared() {
        val userId = signIn()
        save(userId, "2026-03-01 08:00", 70.5f)
        save(userId, "2026-03-03 08:00", 70.0f, 0f) // weight only
        save(userId, "2026-03-05 08:00", 69.2f)
        val export = openExport()

        export.findViewById<TextView>(R.id.csv_all_tv).performClick()
        export.findViewById<TextView>(R.id.csv_export_tv).performClick()

        // The export starts a chooser, and the share intent travels inside it as EXTRA_INTENT.
        val shared = shadowOf(export).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", shared.type)
        val stream = shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme) // a file: address may not leave the app
        val file = export.contentResolver.openInputStream(stream)!!
        val lines = file.bufferedReader().readLines().filter { it.isNotEmpty() } // as the app it is shared with reads it
        // The header plus one line per weighing: 1 + 3 = 4.
        assertEquals(4, lines.size)
        assertTrue(lines[0], lines[0].contains(export.getString(R.string.measure_date)))
        assertTrue(lines[1], lines[1].startsWith("\"2026-03-05"))
        // Splits on each comma that is followed by an even number of quotes up to the line's end,
        // so a comma inside a quoted cell stays in that cell.
        val cells = lines.map { it.split(Regex(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) }
        cells.forEach { assertEquals(lines.joinToString("\n"), cells[0].size, it.size) }
        val fat = cells[0].indexOfFirst { it.startsWith(export.getString(R.string.bodyfat)) }
        // Newest first, the body fat cells read 20.0 for 03-05, empty for the 03-03 weighing saved
        // with 0, and 20.0 for 03-01.
        assertEquals(listOf("20.0", "", "20.0"), cells.drop(1).map { it[fat] })
    }

    @Test fun anExportOfAMonthWithNoRecordsSaysSo() {
        val userId = signIn()
        save(userId, "2026-03-01 08:00", 70.5f) // not this month
        val export = openExport()

        // Without a tap on csv_all_tv the export covers only the current month, which holds no
        // record here.
        export.findViewById<TextView>(R.id.csv_export_tv).performClick()

        assertEquals(export.getString(R.string.share_no_data_prompt), ShadowToast.getTextOfLatestToast())
        // Null means no chooser was started.
        assertEquals(null, shadowOf(export).nextStartedActivity)
    }

    /** A girth taken at midnight on the first of this month is listed with this month's girths. */
    @Test fun aGirthTakenAtMidnightOnTheFirstIsListedInItsMonth() {
        val userId = signIn()
        val first = java.util.Calendar.getInstance().apply { set(java.util.Calendar.DAY_OF_MONTH, 1)
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0) }
        // The girth model takes seconds, so the milliseconds are divided by 1000. This also drops
        // the millisecond field the Calendar kept from the current time, which leaves exactly
        // midnight.
        GirthRepository.saveGirth(GirthMapper.toRecord(OnGirthModel().apply { this.userId = userId; timeStamp = first.timeInMillis / 1000
            waistValue = 80f }))
        // The history screen is built from its own intent for this user, without going through the
        // charts tab.
        val history = Robolectric.buildActivity(NewHistoryActivity::class.java,
            NewHistoryActivity.createIntent(context, "", userId, false, true)).setup().get()
        history.findViewById<View>(R.id.history_export_tv).performClick()
        val export = Robolectric.buildActivity(CsvExportActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()

        val shown = export.findViewById<android.widget.ListView>(R.id.csv_list).adapter
        // The list's items are formatted times, so the one girth must appear as the first of this
        // month at 00:00.
        assertEquals(listOf(day.format(first.time)), (0 until shown.count).map { shown.getItem(it) })
    }
}
