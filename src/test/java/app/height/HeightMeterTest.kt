/*
 * Tests height decoding from a simulated meter. listen starts TestBackend and registers a local
 * broadcast receiver that collects each height broadcast as a pair in heights and each failure
 * message in failures. One test connects over GATT through HeightBleServiceManager three times,
 * each with different meter settings. The other feeds adverts to HeightBroadcastScanner. tearDown
 * takes the meter out of reach, clears the scanner's devices and finishes the backend.
 */
package app.height

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.height.ble.HeightBleServiceManager
import app.height.ble.HeightBroadcastScanner
import app.testing.TestBackend
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnheightdecoder.model.HeightMeasureResult
import com.dravanex.qnheightdecoder.model.HeightUser
import com.dravanex.qnheightdecoder.sim.SimulatedHeightMeter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Heights from the simulated meter, over GATT and by advert, decoded into the app's height broadcast. */
@RunWith(RobolectricTestRunner::class)
class HeightMeterTest {

    private val meter = "C4:00:00:00:00:21"
    private val heights = ArrayList<Pair<Double, String>>()
    private val failures = ArrayList<String>()

    private fun listen(): Context {
        val context = TestBackend.start()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                // Failures are checked first and return early, so they are never read as a height.
                if (intent.action == "com.dravanex.qnheightdecoder.action_get_measure_fail") {
                    failures.add(intent.getStringExtra("com.dravanex.qnheightdecoder.extra_measure_fail_message")!!)
                    return
                }
                val r = intent.getParcelableExtra<HeightMeasureResult>("com.dravanex.qnheightdecoder.extra_measure_height")!!
                // Stores the result's weight and serialNumber as a pair; the assertions compare
                // these pairs with a height in cm and a unit string.
                heights.add(r.weight to r.serialNumber)
            }
        }, IntentFilter().apply {
            addAction("com.dravanex.qnheightdecoder.action_get_measure_height")
            addAction("com.dravanex.qnheightdecoder.action_get_measure_fail")
        })
        return context
    }

    /**
     * The user carries the simulated meter's MAC, so the manager and the scanner both target that
     * meter.
     */
    private fun user() = HeightUser().apply { setMac(meter); setUserId("7"); setGender(1) }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After fun tearDown() {
        SimulatedHeightMeter.leave(meter)
        BleScanService.clearReach()
        TestBackend.finish()
    }

    @Test fun gattFramesInEachUnitGiveTheHeightInCm() {
        val context = listen()
        SimulatedHeightMeter.putInReach(meter, SimulatedHeightMeter.CM, 75, 5)
        HeightBleServiceManager.getInstance(context).setUser(user())
        idle()
        // Closed before the meter is put in reach with new settings, so the next setUser runs
        // against those settings.
        HeightBleServiceManager.getInstance(context).close()
        SimulatedHeightMeter.putInReach(meter, SimulatedHeightMeter.FEET, 2, 65) // 2 ft 6.5 in
        HeightBleServiceManager.getInstance(context).setUser(user())
        idle()
        HeightBleServiceManager.getInstance(context).close()
        SimulatedHeightMeter.putFailingInReach(meter, 0x02)
        HeightBleServiceManager.getInstance(context).setUser(user())
        idle()

        // 75 and 5 give 75.5 cm. 2 ft 6.5 in is 30.5 in, and 30.5 × 2.54 = 77.47 cm, reported with
        // the unit ft. The failing meter adds only a message, no height.
        assertEquals(listOf(75.5 to "cm", 77.47 to "ft"), heights)
        assertEquals(listOf("Temp sensor error"), failures)
    }

    @Test fun anAdvertIsReadOnceAMeasurementCountsUp() {
        val context = listen()
        SimulatedHeightMeter.advertise(meter, 80.2, true, 3)
        HeightBroadcastScanner.getInstance(context).startScan(user())
        idle()
        SimulatedHeightMeter.advertise(meter, 80.2, true, 3) // the same measurement heard again
        idle()
        SimulatedHeightMeter.advertise(meter, 81.0, true, 4)
        idle()
        HeightBroadcastScanner.getInstance(context).stop()

        // The repeated advert with count 3 adds nothing; only the count going up to 4 brings a
        // second height.
        assertEquals(listOf(80.2 to "cm", 81.0 to "cm"), heights)
    }
}
