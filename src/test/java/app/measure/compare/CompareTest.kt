/*
 * Tests the measure tab's plus menu and the screens it opens. Each test signs up a user 175 cm
 * tall through TestBackend, inserts weighings straight into MeasuredDataRepository and opens
 * MainActivity. It then follows the intents that the menu or the tab's views start, building each
 * next screen from them. Lists are measured and laid out by hand so RecyclerView creates its rows,
 * which texts then reads or tap touches. waitFor and TestBackend.until cover work that ends after
 * a click returns, and tearDown removes the simulated height meter and the scanner's devices.
 */
package app.measure.compare

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.girth.view.activity.GirthMeasureActivity
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.activity.AddDataActivity
import com.torravel.foreign.measure.view.activity.CompareDataActivity
import com.torravel.foreign.measure.view.activity.CorrelationDataActivity
import com.torravel.foreign.measure.view.view.AddBindDeviceActivity
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnheightdecoder.sim.SimulatedHeightMeter
import com.torravel.foreign.system.view.activity.SetGoalActivity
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
import java.text.SimpleDateFormat
import java.util.Locale

/** The measure tab's "+" menu, the compare screen it opens, the pick-two-by-day screen and the devices entry. */
@RunWith(RobolectricTestRunner::class)
class CompareTest {

    @After fun tearDown() {
        SimulatedHeightMeter.leave(meter)
        BleScanService.clearReach()
        TestBackend.finish()
    }

    private val meter = "C4:00:00:00:00:31"

    /**
     * Builds and sets up the activity without keeping its controller.
     */
    private fun <T : android.app.Activity> open(type: Class<T>, intent: android.content.Intent): T =
        Robolectric.buildActivity(type, intent).setup().get()

    private val context by lazy { TestBackend.start() }
    private val day = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    private fun signIn(): Long {
        // Reading the lazy property starts TestBackend before the sign-up request.
        context
        // Height 175 matches the 1.75 m that save uses for bmi.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "cy@example.com", "password" to "secret5", "nick_name" to "Cy",
                "birthday" to "1988-06-01", "height" to "175", "gender" to "1")))
        return TestBackend.await(UserService().loginWithThirdParty("cy@example.com", "secret5", "CZ"))!!.get("id").asLong
    }

    private fun save(userId: Long, time: String, weight: Float, bodyFat: Float, dataType: Int = 0) {
        val model = MeasuredDataModel().apply {
            this.userId = userId; timeStamp = day.parse(time)!!.time; this.weight = weight; this.bodyFat = bodyFat
            // bmi comes from the weight and 1.75 m, for example 70 / 3.0625 ≈ 22.86. dataType
            // defaults to 0, and records saved with 1 are the kind the pick screen refuses.
            bmi = weight / (1.75f * 1.75f); this.dataType = dataType; scaleName = "QN-Scale"; internalModel = "0001"
        }
        MeasuredDataRepository.getDao().insert(model.toEntity())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun layout(view: View, height: Int = 1920) {
        // Measures at most 1080 wide and the given height tall. RecyclerView binds only the rows
        // that fit, so a taller height lays out more of them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, EditTexts included.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else if (view is TextView) listOf(view.text.toString()) else emptyList()

    private fun openTab(): MainActivity {
        val main = open(MainActivity::class.java, MainActivity.newIntent(context))
        idle()
        return main
    }

    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        // A down and an up 50 ms apart at (5, 5) go through dispatchTouchEvent, so the view's own
        // touch handling decides whether they make a click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }

    private fun <T> waitFor(what: () -> T?): T {
        // Polls for up to 10 seconds, returning the first non-null result and running the main
        // looper between tries.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            what()?.let { return it }
            idle()
            Thread.sleep(20)
        }
        // One last try after the time runs out; the !! fails the test if the result is still null.
        return what()!!
    }

    @Test fun twoSavedMeasurementsAreComparedFromTheTabsMenu() {
        val userId = signIn()
        save(userId, "2024-05-01 08:00", 70.0f, 25.0f)
        save(userId, "2024-05-11 08:00", 68.5f, 23.0f)
        val main = openTab()

        val intent = plusMenu(main, R.string.share)
        assertEquals(CompareDataActivity::class.java.name, intent.component!!.className)
        val screen = open(CompareDataActivity::class.java, intent)
        val list = screen.findViewById<RecyclerView>(R.id.compare_data_list)
        // Waits for more than one item, meaning the head and at least one row are there.
        waitFor { list.adapter!!.itemCount.takeIf { it > 1 } }
        // 8000 pixels tall, so every row is bound before texts reads them.
        layout(list, 8000)
        val shown = texts(list)
        // The head: 10 days between, weight and body fat lost (2.0 %), both days; then a row per item.
        for (text in listOf("10", screen.getString(R.string.reduceWeight), screen.getString(R.string.reduceBodyFat), "2.0",
                "2024-05-01", "2024-05-11", screen.getString(R.string.bodyfat))) {
            // Uses contains rather than equality, so a value inside a longer label still counts.
            assertTrue("$text in $shown", shown.any { it.contains(text) })
        }
        assertEquals(screen.getString(R.string.data_comparison),
            screen.findViewById<TextView>(R.id.compare_data_title).text.toString())
    }

    @Test fun pickTwoByDayTakesOnlyRecordsOfTheSameKind() {
        val userId = signIn()
        save(userId, "2024-05-01 08:00", 70.0f, 25.0f)
        save(userId, "2024-05-02 08:00", 71.0f, 27.0f, dataType = 1)
        save(userId, "2024-05-03 08:00", 69.0f, 24.0f)
        openTab()
        // The pick screen is opened from its own call intent.
        val screen = open(CorrelationDataActivity::class.java, CorrelationDataActivity.getCallIntent(context))
        val list = screen.findViewById<RecyclerView>(R.id.correlation_data_list)
        layout(list)
        // title, then per day (newest first) its date row and its record
        assertEquals(7, list.adapter!!.itemCount)
        val compare = screen.findViewById<View>(R.id.correlation_data_compare)

        // Newest first, the positions are the title at 0, 05-03 at 1 and 2, 05-02 at 3 and 4, and
        // 05-01 at 5 and 6, which is 1 + 3 × 2 = 7 items. This tap picks the 05-03 record.
        tap(list.getChildAt(2))
        // Laid out again after each tap, so getChildAt reads the rows as the adapter now binds
        // them.
        layout(list)
        tap(list.getChildAt(4)) // the pregnancy-mode record: another kind, not taken
        layout(list)
        // With one record picked, the other kind's row is no longer clickable and compare stays
        // off.
        assertEquals(false, list.getChildAt(4).isClickable)
        assertEquals(false, compare.isEnabled)

        tap(list.getChildAt(6))
        // Two records of type 0 are now picked, which turns compare on.
        assertEquals(true, compare.isEnabled)
        compare.performClick()
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(CompareDataActivity::class.java.name, started.component!!.className)
        // Reads every extra whose key contains time and sorts the values, so the order of the two
        // picks does not matter.
        assertEquals(listOf(day.parse("2024-05-01 08:00")!!.time, day.parse("2024-05-03 08:00")!!.time),
            started.extras!!.keySet().filter { it.contains("time") }.map { started.getLongExtra(it, 0L) }.sorted())
    }

    @Test fun thePlusMenuOpensItsEntriesAndTheGoalRowSavesTheGoal() {
        val userId = signIn()
        save(userId, "2024-05-01 08:00", 70.0f, 25.0f)
        val main = openTab()

        // Maps each menu entry, in this order, to the class its intent opens.
        val opened = listOf(R.string.detection_manually, R.string.circumference_input, R.string.device_manage,
            R.string.share, R.string.health_report_item).map { plusMenu(main, it).component!!.className }
        assertEquals(listOf(AddDataActivity::class.java, GirthMeasureActivity::class.java, AddBindDeviceActivity::class.java,
            CompareDataActivity::class.java, Html5Activity::class.java).map { it.name }, opened)

        main.findViewById<View>(R.id.first_measure_head_goalTv).performClick()
        val goal = open(SetGoalActivity::class.java, shadowOf(main).nextStartedActivity)
        goal.findViewById<EditText>(R.id.set_goal_weight).setText("65")
        goal.findViewById<View>(R.id.set_goal_save).performClick()
        // Waits until saving finishes the goal screen.
        waitFor { goal.isFinishing.takeIf { it } }
        // Read while holding the store's monitor, as the other reads of the store in this file
        // are.
        val sent = synchronized(TestBackend.server.store) { TestBackend.server.store.users.single { it.id == userId }.fields["weight_goal"] }
        // The stored goal may be a number or a string, so either one is turned into a double.
        assertEquals(65.0, (sent as? Number)?.toDouble() ?: sent.toString().toDouble(), 0.01)
        assertEquals(65f, UserManager.getCachedUser()!!.targetWeight)
        // the tab's goal in the unit chosen (lb, as first offered)
        layout(main.window.decorView)
        assertEquals("Goal: 143.2lb", main.findViewById<TextView>(R.id.first_measure_head_goalTv).text.toString())
    }

    @Test fun theDevicesEntryWithNoneBoundOffersTheScaleRadarAndBindsTheHeightMeter() {
        signIn()
        // Bluetooth LE as a feature and an enabled adapter let the add screen's height meter
        // search run.
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The meter is in reach at 170 cm before the tab opens.
        SimulatedHeightMeter.putInReach(meter, SimulatedHeightMeter.CM, 170, 0)
        val main = openTab()

        val add = open(AddBindDeviceActivity::class.java, plusMenu(main, R.string.device_manage))
        // Counts only the Button children of column, in their order.
        val choices = (0 until add.column.childCount).map { add.column.getChildAt(it) }.filterIsInstance<android.widget.Button>()
        assertEquals(listOf(R.string.add_device_scale, R.string.add_device_height_meter).map { main.getString(it) }, choices.map { it.text.toString() })
        choices[0].performClick()
        assertEquals(BindDeviceActivity::class.java.name, shadowOf(add).nextStartedActivity.component!!.className)

        val again = open(AddBindDeviceActivity::class.java, plusMenu(main, R.string.device_manage))
        (again.column.getChildAt(1) as android.widget.Button).performClick()
        // Binding ends with the add screen finishing.
        TestBackend.until { again.isFinishing }
        synchronized(TestBackend.server.store) {
            // The bound meter is stored on the server under its MAC with the scale_name QN-Height.
            assertEquals("QN-Height", TestBackend.server.store.devices.single { it.mac == meter }.fields["scale_name"])
        }
        // with a device bound, the entry lists the devices
        assertEquals(MyDeviceActivity::class.java.name, plusMenu(main, R.string.device_manage).component!!.className)
    }

    @Test fun aHeightMeterSearchWhoseScanFailsSaysNoMeterWasFound() {
        signIn()
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val add = open(AddBindDeviceActivity::class.java, plusMenu(openTab(), R.string.device_manage))
        (add.column.getChildAt(1) as android.widget.Button).performClick()
        // the phone's scan fails (type 6), as the scanning library reports it
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(add)
            .sendBroadcast(android.content.Intent("action_scan_fail").putExtra("extra_scan_fail_type", 6))
        shadowOf(Looper.getMainLooper()).idle()
        // After the failure, column's third child shows the no-meter message.
        assertEquals(add.getString(R.string.baby_height_no_meter), (add.column.getChildAt(2) as TextView).text.toString())
    }
}
