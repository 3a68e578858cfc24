/*
 * Weighs a baby by difference on a simulated scale. weighFrom enables Bluetooth LE, grants
 * location, and puts the scale in reach with a first weighing. It then opens Bob's screen from the
 * mine tab, taps weigh and builds BabyMeasureActivity from the intent that screen started. The
 * tests then change the scale's weighing and wait for the screen's texts. A large enough
 * difference is saved on the phone, sent to the server and listed on Bob's screen; a small one is
 * rejected with a hint.
 */
package com.torravel.foreign.user

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import app.measure.BabyMeasuredDataStore
import app.measure.device.MeasuredDataRepository
import app.testing.TestBackend
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.scale.ble.ScaleBleService
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.BabyDetailActivity
import com.torravel.foreign.user.view.activity.BabyMeasureActivity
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
import java.time.Duration

/** A baby weighed on the scale in reach: the adult alone, then with the baby; the difference is the baby's weight. */
@RunWith(RobolectricTestRunner::class)
class BabyWeighingTest {

    /**
     * Controllers of every activity built, destroyed in tearDown before the backend finishes.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()
    private val mac = "C0:00:00:00:00:0C"
    private lateinit var baby: UserModel
    /**
     * Kept so the first test can bring Bob's screen back after weighing.
     */
    private lateinit var detail: ActivityController<BabyDetailActivity>

    @After fun tearDown() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Scale and scanner reach are global, cleared so the next test starts with nothing in
        // reach.
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        TestBackend.finish()
    }

    /** The detail screen of [baby] opened from the mine tab, with the scale in reach weighing [first] kg. */
    private fun weighFrom(first: Double): BabyMeasureActivity {
        val context = TestBackend.start()
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // Location is granted so the app's permission check does not block the scan.
        shadowOf(context.applicationContext as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ScaleBleService.putInReach("QN-Scale", mac, "0001")
        // The first weighing is set before any screen opens, so the measure screen reads it on its
        // first connection.
        ScaleBleService.setWeighing(mac, first, 0, 0, 3)
        detail = openBabyFromMine("Bob", opened, "1")
        baby = detail.get().user
        detail.get().findViewById<TextView>(R.id.baby_detail_weigh).performClick()
        val started = shadowOf(detail.get()).nextStartedActivity
        // Bob's screen is paused and stopped, as it would be under the measure screen.
        detail.pause().stop()
        return Robolectric.buildActivity(BabyMeasureActivity::class.java, started).setup().also { opened.add(it) }.get()
    }

    private fun shown(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test fun aBabyWeighedByDifferenceIsSavedWithTheDifferenceAndListed() {
        val screen = weighFrom(62.0)
        // The adult's weight, shown with two decimals, has arrived.
        TestBackend.until { shown(screen, R.id.baby_measure_weight) == "62.00" }
        ScaleBleService.setWeighing(mac, 65.5, 0, 0, 3) // now with the baby in arms
        TestBackend.until { shown(screen, R.id.baby_measure_result).isNotEmpty() }

        // 65.5 − 62.0 = 3.5 kg, saved both as a measurement and as a growth record for Bob.
        assertEquals("Baby: 3.50 kg", shown(screen, R.id.baby_measure_result))
        assertEquals(listOf(3.5f), MeasuredDataRepository.findAllByUser(baby.userId).map { it.weight })
        assertEquals(listOf(3.5f), BabyMeasuredDataStore.getUserRecords(baby.userId).map { it.weight })
        val store = TestBackend.server.store
        // The upload runs after saving, so the test waits for it to reach the store.
        TestBackend.until { synchronized(store) { store.measurements.isNotEmpty() } }
        synchronized(store) {
            assertEquals(3.5, (store.measurements.single().fields["weight"] as Number).toDouble(), 0.01)
        }
        detail.restart().resume() // back on Bob's screen
        assertEquals(listOf("Today", "Weight"), shownGrowth(detail.get()).take(2))
    }

    /** The adult stepped on alone twice: a difference under 2 kg is no baby, nothing is saved. */
    @Test fun aDifferenceTooSmallForABabyIsNotSaved() {
        val screen = weighFrom(62.0)
        TestBackend.until { shown(screen, R.id.baby_measure_weight) == "62.00" }
        // 63.0 − 62.0 = 1.0 kg.
        ScaleBleService.setWeighing(mac, 63.0, 0, 0, 3)
        TestBackend.until { shown(screen, R.id.baby_measure_weight) == "63.00" }
        // Advances the clock one second so any delayed handling runs before the hint is checked
        // and nothing is found saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(screen.getString(R.string.baby_measure_out_of_range), shown(screen, R.id.baby_measure_hint))
        assertTrue(MeasuredDataRepository.findAllByUser(baby.userId).isEmpty())
        assertTrue(BabyMeasuredDataStore.getUserRecords(baby.userId).isEmpty())
    }
}
