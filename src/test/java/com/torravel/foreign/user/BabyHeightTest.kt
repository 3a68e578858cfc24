/*
 * Measures a baby's length with a simulated height meter and saves it from the result screen.
 * openBaby registers the meter's model on the server, enables Bluetooth LE in Robolectric, and
 * opens the baby's screen from the mine tab. startMeasuring opens the height screen; measure waits
 * for that screen to finish and builds the result screen from the intent it started; saved taps
 * save and reads the phone's heights. The meter state is global, so tearDown removes it and clears
 * scan reach before finishing the backend.
 */
package com.torravel.foreign.user

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import app.data.entity.UserEntity
import app.database.DbHelper
import app.health.core.data.entity.BabyMeasureRecord
import app.measure.UserRepository
import app.measure.BabyMeasuredDataStore
import app.testing.TestBackend
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnheightdecoder.sim.SimulatedHeightMeter
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.BabyDetailActivity
import com.torravel.foreign.user.view.activity.BabyHeightMeasureActivity
import com.torravel.foreign.user.view.activity.BabyHeightResultActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A baby's length from the height meter in reach, over GATT or by advert: shown, then saved from the result screen. */
@RunWith(RobolectricTestRunner::class)
class BabyHeightTest {

    /**
     * Controllers of every activity built, destroyed in tearDown before the backend finishes.
     */
    private val opened = ArrayList<ActivityController<out Activity>>()
    private val mac = "C4:00:00:00:00:31"
    private lateinit var baby: UserModel

    @After fun tearDown() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Meter and scanner reach are global, so they are cleared to leave the next test with
        // nothing in reach.
        SimulatedHeightMeter.leave(mac)
        BleScanService.clearReach()
        TestBackend.finish()
    }

    /** The server knows the meter's model; signed in with a baby, whose screen is opened from the mine tab. */
    private fun openBaby(meterName: String, meterModel: String): BabyDetailActivity {
        val context = TestBackend.start()
        // Each body-composition field of the model entry is set to 0.
        val none = listOf("bmi", "bmr", "body_shape", "bodyage", "bodyfat", "bone", "fat_free_weight", "muscle",
            "protein", "sinew", "subfat", "visfat", "water", "weight").associateWith { 0 }
        TestBackend.server.store.addDeviceModel(none + mapOf("scale_name" to meterName, "internal_model" to meterModel,
            "device_type" to 3, "model" to "Height H1", "method" to "0", "ble_profile_version" to "",
            "brand_info" to mapOf("logo" to "", "logo_ico" to "", "company_name" to "Umax")))
        // The feature and the enabled adapter let the app's Bluetooth checks pass under
        // Robolectric.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        return openBabyFromMine("Bea", opened).get().also { baby = it.user }
    }

    /** Taps "measure length"; answers the height screen. */
    private fun startMeasuring(detail: BabyDetailActivity): BabyHeightMeasureActivity {
        detail.findViewById<View>(R.id.baby_detail_measure_height).performClick()
        // The intent the detail screen started is taken from its shadow and used to build the
        // height screen.
        return Robolectric.buildActivity(BabyHeightMeasureActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().also { opened.add(it) }.get()
    }

    /** Waits for the height screen to hand on its result; answers the result screen. */
    private fun measure(detail: BabyDetailActivity): BabyHeightResultActivity {
        val measuring = startMeasuring(detail)
        // The height screen finishes once it has a length and has started the result screen.
        TestBackend.until { measuring.isFinishing }
        return Robolectric.buildActivity(BabyHeightResultActivity::class.java, shadowOf(measuring).nextStartedActivity)
            .setup().also { opened.add(it) }.get()
    }

    private fun saved(result: BabyHeightResultActivity): List<Float> {
        result.findViewById<View>(R.id.baby_height_result_save).performClick()
        TestBackend.until { result.isFinishing }
        // Heights of all of Bea's records on the phone, read after the result screen finished.
        return BabyMeasuredDataStore.getUserRecords(baby.userId).map { it.height }
    }

    @Test fun aHeightOverGattIsShownAndSavedAndTheMeterBound() {
        // The meter is in reach before the screen opens, so the first scan can find it.
        SimulatedHeightMeter.putInReach(mac, SimulatedHeightMeter.CM, 75, 5)
        val result = measure(openBaby("QN-Height", "0001"))

        assertEquals("75.5 cm", result.findViewById<TextView>(R.id.baby_height_result_value).text.toString())
        // No earlier length exists, so there is nothing to compare with and the drop line stays
        // hidden.
        assertEquals(View.GONE, result.findViewById<View>(R.id.baby_height_result_drop).visibility)
        assertEquals(listOf(75.5f), saved(result))
        val store = TestBackend.server.store
        // The meter is bound after the save, off the main thread, so the test waits for it to
        // reach the store.
        TestBackend.until { synchronized(store) { store.devices.any { it.mac == mac } } }
        synchronized(store) {
            val sent = store.growthRecords.single()
            assertEquals(listOf<Any>(baby.userId, 75.5), listOf((sent["user_id"] as Number).toLong(), (sent["height"] as Number).toDouble()))
            // bound with the model the server knows for the meter's name
            assertEquals("QN-Height", store.devices.single { it.mac == mac }.fields["scale_name"])
        }
    }

    /** By advert, a length shorter than the last one saved: the screen shows by how much; the baby's weight stays. */
    @Test fun aHeightByAdvertShowsTheDropSinceTheLastOne() {
        val detail = openBaby("Height-Meter", "0002")
        // An earlier 81.0 cm record kept only on the phone (growth_record_id 0), so 80.2 cm shows
        // as 0.8 cm less.
        BabyMeasuredDataStore.save(BabyMeasureRecord().apply {
            userId = baby.userId; growth_record_id = 0; record_timestamp = 1_700_000_000L; timestamp = 1_700_000_000L
            weight = 0f; height = 81.0f; headline = 0f; picture = ""; state = 1; onlineType = 1
        })
        // A weight set on the user row, so the last assertion can show that saving a length leaves
        // it alone.
        UserRepository().run { updateUserEntity(findByServerId(baby.userId).apply { weight = 9.4f }) }
        SimulatedHeightMeter.advertise(mac, 80.2, true, 9)
        val result = measure(detail)

        assertEquals("80.2 cm", result.findViewById<TextView>(R.id.baby_height_result_value).text.toString())
        assertEquals("0.8 cm less than last time", result.findViewById<TextView>(R.id.baby_height_result_drop).text.toString())
        // Both records on the phone, largest first: the earlier 81.0 and the new 80.2.
        assertEquals(listOf(81.0f, 80.2f), saved(result).sorted().reversed())
        synchronized(TestBackend.server.store) {
            // Only the new length reached the server, since the earlier record was kept on the
            // phone only.
            assertEquals(80.2, (TestBackend.server.store.growthRecords.single()["height"] as Number).toDouble(), 0.001)
        }
        assertEquals(9.4f, UserRepository().findByServerId(baby.userId).weight) // a length is no weight
    }

    /** A meter that reports a fault: the height screen says the length could not be measured. */
    @Test fun aMeterFaultIsShown() {
        // The failing meter is in reach before the height screen opens.
        SimulatedHeightMeter.putFailingInReach(mac, 0x02)
        val measuring = startMeasuring(openBaby("QN-Height", "0001"))

        val hint = measuring.findViewById<TextView>(R.id.baby_height_hint)
        TestBackend.until { hint.text.toString() == measuring.getString(R.string.baby_height_failed) }
    }
}
