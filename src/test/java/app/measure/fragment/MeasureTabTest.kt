package app.measure.fragment

import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.testing.TestBackend
import app.scale.main.common.utils.number.NumberUtils
import app.util4.WeightUnits
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.scale.ble.ScaleBleService
import com.torravel.foreign.main.view.activity.MainActivity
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
import java.time.Duration

/** The measure tab weighs on the scale in reach: the weighing is stored, sent to the server and shown. */
@RunWith(RobolectricTestRunner::class)
class MeasureTabTest {

    @After fun tearDown() {
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        TestBackend.finish()
    }

    @Test fun aWeighingOnTheScaleInReachIsStoredSentAndShown() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "fay@example.com", "password" to "secret6", "nick_name" to "Fay",
                "birthday" to "1990-03-01", "height" to "168", "gender" to "0")))
        TestBackend.await(UserService().loginWithThirdParty("fay@example.com", "secret6", "CZ"))
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        ScaleBleService.putInReach("QN-Scale", "C0:00:00:00:00:09", "0001")
        ScaleBleService.setWeighing("C0:00:00:00:00:09", 68.4, 480, 430, 3)

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        val userId = UserManager.getMasterUser()!!.userId
        val store = TestBackend.server.store
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end &&
            (MeasuredDataRepository.findAllByUser(userId).none { it.serverId != 0L })) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }

        val stored = MeasuredDataRepository.findAllByUser(userId).single()
        assertEquals(listOf(68.4, "QN-Scale", "0001"), listOf(Math.round(stored.weight * 10) / 10.0, stored.scaleName, stored.internalModel))
        assertTrue("body fat computed", stored.bodyfat > 0f)
        synchronized(store) {
            assertEquals(68.4, (store.measurements.single().fields["weight"] as Number).toDouble(), 0.01)
        }
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        val weight = main.findViewById<TextView>(R.id.first_measure_head_weight).text.toString()
        // Shown in the unit chosen in the app (the stored weight is in kg).
        assertTrue(weight, weight.startsWith(NumberUtils.format2(WeightUnits.convertWeight(context, 68.4f))))
    }
}
