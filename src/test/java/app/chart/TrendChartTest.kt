/*
 * Drives the charts tab under Robolectric. Each test signs an account into the test backend's
 * server, writes measurements or girths straight into the local database through the app's
 * repositories, and opens MainActivity on the charts tab. It then reads what the chart holds, what
 * its marker says, or which activity a click starts. All helpers share one lazily started backend
 * context, and tearDown finishes it after each test. Views are given a size with layout before
 * rows are clicked or the chart is tapped, since the taps use fixed coordinates.
 */
package app.chart

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.girth.mapper.GirthMapper
import app.girth.cache.GirthRepository
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.github.mikephil.charting.charts.LineChartWithClick
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.history.view.IndicateActivity
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** The charts tab as a user meets it, signed in, with measurements saved on this phone. */
@RunWith(RobolectricTestRunner::class)
class TrendChartTest {

    /**
     * Finishes the backend each test started through context.
     */
    @After fun tearDown() = TestBackend.finish()

    /**
     * Lazy, so the backend starts on first read rather than when the test class is built.
     */
    private val context by lazy { TestBackend.start() }
    /**
     * Parses times such as "2026-03-01 08:00" in the JVM's default time zone. Locale.US keeps
     * parsing independent of the machine's locale.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    /** Signs in an account of the stand-in server (with [profile] set on it); answers its user id. */
    private fun signIn(vararg profile: Pair<String, String>): Long {
        // Reading the lazy property starts the backend before any request is sent.
        context
        repeat(100) { TestBackend.server.store.nextId() } // the server's ids run ahead of the phone's rows
        // Creates the account directly on the server. The profile pairs, such as weight_goal, are
        // added after the defaults, so a pair with the same key as a default replaces it.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "dee@example.com", "password" to "secret4", "nick_name" to "Dee") + profile))
        // Signs in through the app's own service, so the phone holds the signed-in user that
        // UserManager.getCachedUser later reads. The id field of the answer is the server's user
        // id.
        return TestBackend.await(UserService().loginWithThirdParty("dee@example.com", "secret4", "CZ"))!!.get("id").asLong
    }

    /**
     * Inserts one weighing straight into the local database. Metrics left at 0f are not offered by
     * the picker: in the lb test, fat-free mass is the third row, right after weight and body fat.
     */
    private fun save(userId: Long, time: String, weight: Float, bodyFat: Float, water: Float = 0f, muscle: Float = 0f, ffm: Float = 0f) {
        val model = MeasuredDataModel().apply {
            this.userId = userId; timeStamp = day.parse(time)!!.time; this.weight = weight; this.bodyFat = bodyFat; this.water = water; this.muscle = muscle; this.ffm = ffm
            scaleName = "QN-Scale"; internalModel = "0001"
        }
        // The model is converted to the DAO's row type before insertion.
        MeasuredDataRepository.getDao().insert(model.toEntity())
    }

    /**
     * Opens MainActivity directly on the charts tab, then idles the main looper so the chart has
     * loaded the stored rows before the test reads it.
     */
    private fun openCharts(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context, MainActivity.TAB_CHARTS)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * RecyclerView creates its child rows, and the chart computes its content area, only once the
     * view has a size. Both getChildAt and the fixed-coordinate taps depend on this.
     */
    private fun layout(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
    }

    /**
     * A down and an up at the same point 50 ms apart. Idling afterwards lets the click and
     * highlight handling that was posted to the looper run.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns the y values of the first data set in entry order; the assertions show this order is
     * oldest first.
     */
    private fun pointsShown(chart: LineChartWithClick): List<Float> {
        val set = chart.data.getDataSetByIndex(0)
        return (0 until set.entryCount).map { set.getEntryForIndex(it).y }
    }

    /**
     * Three weighings two days apart. With the chart 900 wide, a tap at x=450 lands on the middle
     * one, 2026-03-03.
     */
    @Test fun theChartsTabDrawsTheSavedWeightsAndThePickerSwitchesToBodyFatBodyWaterAndMuscle() {
        val userId = signIn()
        save(userId, "2026-03-01 08:00", 70.5f, 20.1f, 53.2f, 44.8f)
        save(userId, "2026-03-03 08:00", 70.0f, 19.8f, 53.6f, 45.1f)
        save(userId, "2026-03-05 08:00", 69.2f, 19.5f, 54.0f, 45.3f)
        val main = openCharts()
        val chart = main.findViewById<LineChartWithClick>(R.id.mChart)

        // Weight is the metric shown first.
        assertEquals(listOf(70.5f, 70.0f, 69.2f), pointsShown(chart))

        val picker = main.findViewById<RecyclerView>(R.id.indexRlv)
        layout(picker, 1080, 300)
        picker.getChildAt(1).performClick() // weight, body fat, body water: the metrics saved
        assertEquals(listOf(20.1f, 19.8f, 19.5f), pointsShown(chart))

        // The chart is laid out only now, because the tap below needs its size.
        picker.getChildAt(2).performClick()
        layout(chart, 900, 600)
        tap(chart, 450f, 300f) // the middle point: its marker reads in body water's unit
        chart.draw(Canvas(Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)))
        // The marker fills in its text while the chart draws, so the chart is drawn onto a
        // throwaway bitmap first. 53.6 is the 2026-03-03 body water value.
        assertEquals("53.6 %", (chart.marker as View).findViewById<TextView>(R.id.chart_data_value).text.toString())

        picker.getChildAt(3).performClick() // muscle, a rate of the weight like body water
        tap(chart, 450f, 300f)
        chart.draw(Canvas(Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)))
        // 45.1 is the 2026-03-03 muscle value, shown with % just like body water.
        assertEquals("45.1 %", (chart.marker as View).findViewById<TextView>(R.id.chart_data_value).text.toString())
    }

    /** With lb chosen, the goal line of a goal of 80 kg stands at 80 among the weights, which the chart holds in kg; fat-free mass reads in lb. */
    @Test fun theGoalLineStandsAtTheGoalAmongTheWeightsInLb() {
        // The goal is set on the server profile as weight_goal, 80, which this test treats as kg.
        val userId = signIn("weight_goal" to "80")
        SystemConfigHelper.put("unit_weight", 2, 0L, 0) // lb, as the units setting keeps it
        save(userId, "2026-03-01 08:00", 82.0f, 20.1f, ffm = 60.0f)
        save(userId, "2026-03-03 08:00", 79.0f, 19.8f, ffm = 60.0f)
        val main = openCharts()
        val chart = main.findViewById<LineChartWithClick>(R.id.mChart)

        // Among the right axis's limit lines, the goal line is the only one with an icon; single
        // fails if none or several have one.
        val goalLine = chart.axisRight.limitLines.single { it.icon != null }
        // The goal stays at 80 rather than its lb value, because the chart's values stay in kg.
        assertEquals(80f, goalLine.limit)

        val picker = main.findViewById<RecyclerView>(R.id.indexRlv)
        layout(picker, 1080, 300)
        picker.getChildAt(2).performClick() // fat-free mass, a mass like the weight
        layout(chart, 900, 600)
        tap(chart, 450f, 300f)
        chart.draw(Canvas(Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888)))
        // Both rows hold 60.0 kg of fat-free mass, so whichever point is tapped, the marker reads
        // 60 × 2.2046 ≈ 132.28, shown as 132.3 lb.
        assertEquals("132.3 lb", (chart.marker as View).findViewById<TextView>(R.id.chart_data_value).text.toString())
    }

    @Test fun theMarkerOfAPointOpensTheHistoryAtItsDateWhoseRowOpensTheReport() {
        val userId = signIn()
        save(userId, "2026-03-01 08:00", 70.5f, 20.1f)
        save(userId, "2026-03-03 08:00", 70.0f, 19.8f)
        save(userId, "2026-03-05 08:00", 69.2f, 19.5f)
        val main = openCharts()
        val chart = main.findViewById<LineChartWithClick>(R.id.mChart)
        layout(chart, 900, 600)

        tap(chart, 450f, 300f) // the middle point of three
        tap(chart, 450f, 4f) // its marker, drawn at the top

        // Pops the next intent that main started.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(NewHistoryActivity::class.java.name, opened.component!!.className)
        // KEY_DATE carries only the tapped point's day, with no time.
        assertEquals("2026-03-03", opened.getStringExtra(NewHistoryActivity.KEY_DATE))

        // The history is built from that same intent, so it opens at the day carried in KEY_DATE.
        val history = Robolectric.buildActivity(NewHistoryActivity::class.java, opened).setup().get()
        assertEquals("2026-03-03", history.findViewById<TextView>(R.id.history_day_tv).text.toString())
        val rows = history.findViewById<RecyclerView>(R.id.history_list)
        // Tall enough that both the calendar row and the day's weighing row get created.
        layout(rows, 1080, 4000)
        rows.getChildAt(1).performClick() // the day's weighing, under the calendar
        val report = shadowOf(history).nextStartedActivity
        assertEquals(IndicateActivity::class.java.name, report.component!!.className)
    }

    @Test fun theGirthTabDrawsASavedGirth() {
        signIn()
        val girth = OnGirthModel().apply {
            // The girth's timeStamp is in seconds, hence the division by 1000. The user id comes
            // from the signed-in user held on the phone.
            userId = UserManager.getCachedUser()!!.userId; timeStamp = day.parse("2026-03-02 09:00")!!.time / 1000; shoulderValue = 112.5f
        }
        GirthRepository.saveGirth(GirthMapper.toRecord(girth).apply { statusType = 0 })
        val main = openCharts()

        // Switches from body metrics to girths, then idles so the presenter's load reaches the
        // chart.
        main.findViewById<View>(R.id.circumference_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // One point only. The girth presenter passes only girths whose value for the shown type is
        // above 0, and this record has only its shoulder value set.
        assertEquals(listOf(112.5f), pointsShown(main.findViewById(R.id.chart)))
        main.findViewById<View>(R.id.rightImage).performClick() // its history, at the girth's day
        // Builds the history from the intent the girth tab's history button started.
        val history = Robolectric.buildActivity(NewHistoryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.history_list)
        layout(rows, 1080, 4000)
        assertEquals(2, rows.childCount) // the calendar and the girth
    }

    @Test fun withNoDataTheHistoryButtonSaysSoInsteadOfOpeningIt() {
        signIn()
        val main = openCharts()

        // With no rows saved, the history button only shows a toast.
        main.findViewById<View>(R.id.rightImage).performClick()

        assertEquals(main.getString(R.string.no_data_for_now), ShadowToast.getTextOfLatestToast())
        // null means no activity was started.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
