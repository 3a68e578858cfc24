package app.measure.fragment

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.UserRepository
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
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The measure tab weighs on the scale in reach: the weighing is stored, sent to the server, shown and read aloud; a second
 * weighing a second later, saved while the first is still being sent, is sent too.
 */
@RunWith(RobolectricTestRunner::class)
class MeasureTabTest {

    @After fun tearDown() {
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        TestBackend.finish()
    }

    /** Fay signed in, Bluetooth on, no scale in reach. */
    private fun signedIn(): Context {
        val context = TestBackend.start()
        TestBackend.server.store.nextId() // the server's ids run apart from the phone's rows
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "fay@example.com", "password" to "secret6", "nick_name" to "Fay",
                "birthday" to "1990-03-01", "height" to "168", "gender" to "0")))
        TestBackend.await(UserService().loginWithThirdParty("fay@example.com", "secret6", "CZ"))
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        return context
    }

    @Test fun aWeighingOnTheScaleInReachIsStoredSentAndShown() {
        val context = signedIn()
        ScaleBleService.putInReach("QN-Scale", "C0:00:00:00:00:09", "0001")
        ScaleBleService.setWeighing("C0:00:00:00:00:09", 69.0, 480, 430, 3)

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        val userId = UserManager.getMasterUser()!!.userId
        val store = TestBackend.server.store
        val weight = { main.findViewById<TextView>(R.id.first_measure_head_weight).text.toString() }
        // on the scale (its weights shown); the first weighing stored while the server is kept busy with it, the
        // user steps off and on again a second later, and that weighing is stored while the first is being sent
        TestBackend.until { weight().firstOrNull()?.isDigit() == true && !weight().startsWith("00.00") }
        synchronized(store) {
            TestBackend.until { MeasuredDataRepository.findAllByUser(userId).size == 1 }
            // the phone's speech engine comes up after the app asked for it
            TestBackend.until { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
            Thread.sleep(1000)
            ScaleBleService.setWeighing("C0:00:00:00:00:09", 68.4, 480, 430, 3)
            ScaleBleService.disconnect("C0:00:00:00:00:09")
            TestBackend.until { MeasuredDataRepository.findAllByUser(userId).size == 2 }
            shadowOf(Looper.getMainLooper()).idle()
        }
        TestBackend.until { MeasuredDataRepository.findAllByUser(userId).all { it.serverId != 0L } }

        val stored = MeasuredDataRepository.findAllByUser(userId).first()
        assertEquals(listOf(68.4, "QN-Scale", "0001"), listOf(Math.round(stored.weight * 10) / 10.0, stored.scaleName, stored.internalModel))
        assertTrue("body fat computed", stored.bodyfat > 0f)
        synchronized(store) {
            assertEquals(listOf(69.0, 68.4), store.measurements.map { (it.fields["weight"] as Number).toDouble() })
        }
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 5000)
        shadowOf(Looper.getMainLooper()).idle()
        // Shown in the unit chosen in the app (the stored weight is in kg).
        assertTrue(weight(), weight().startsWith(NumberUtils.format2(WeightUnits.convertWeight(context, 68.4f))))
        // and each weighing read aloud in that unit (the sound switch is on until the user turns it off)
        assertEquals(listOf("152.2lb", "150.8lb"), ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).spokenTextList })
        // the report's cells: muscle as a rate, visceral fat as a level (from published formulas for this weighing)
        assertEquals(listOf("72.6 %", "4"), listOf(R.string.muscle, R.string.visfat).map { cell(root, main.getString(it)) })
        // the user's own weight follows the latest weighing once the mine tab is shown (the goal screen starts from it)
        main.selectTab(MainActivity.TAB_MINE)
        TestBackend.until { UserRepository().findUser(UserManager.getMasterUser()!!.id).weight == stored.weight }
    }

    @Test fun aScaleWhoseConnectFailsIsWeighedOnLater() {
        val context = signedIn()
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        ScaleBleService.putInReach("QN-Scale", "C0:00:00:00:00:09", "0001")
        ScaleBleService.setWeighing("C0:00:00:00:00:09", 69.0, 480, 430, 3)
        // the link drops while the tab connects to the scale, before it is up; the scale is found and weighed on again
        TestBackend.until { ScaleBleService.isConnected("C0:00:00:00:00:09") }
        ScaleBleService.disconnect("C0:00:00:00:00:09")
        TestBackend.until { MeasuredDataRepository.findAllByUser(UserManager.getMasterUser()!!.userId).size == 1 }
        val weight = main.findViewById<TextView>(R.id.first_measure_head_weight).text.toString()
        assertTrue(weight, weight.startsWith(NumberUtils.format2(WeightUnits.convertWeight(context, 69.0f))))
    }
}

/** The value the tab's report grid shows over [name]. */
fun cell(view: View, name: String): String? = when {
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { cell(view.getChildAt(it), name) }
    view.id == R.id.item_first_measure_name && (view as TextView).text.toString() == name ->
        (view.parent as View).findViewById<TextView>(R.id.item_first_measure_value).text.toString().trim()
    else -> null
}
