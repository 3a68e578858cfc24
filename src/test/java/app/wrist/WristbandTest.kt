package app.wrist

import android.Manifest
import android.app.Application
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.config.prefs.ConfigPreferences
import app.network.service.UserService
import app.testing.RunningJobScheduler
import app.testing.TestBackend
import com.dravanex.wrist.ble.WristBleService
import com.dravanex.wrist.ble.WristBleService2
import com.dravanex.wrist.model.WristInfo
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.wrist.service.InterceptService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdk.device.wrist.sim.SimulatedBand
import server.Store
import java.time.Duration

/** The wristband as a user meets it: the bound band found and connected, its data synced, its settings sent. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RunningJobScheduler::class])
class WristbandTest {
    private val mac = "C8:0F:10:00:00:01"
    private val context: Context by lazy { TestBackend.start() }
    private val band = SimulatedBand(mac).setInfo(WristInfo(76, 2, 3, 4, 5))

    @After fun tearDown() {
        band.removeFromReach()
        WristBleService2.getInstance(context).destroy()
        ConfigPreferences.getCachedInstance().editWristBand().clear().commit()
        TestBackend.finish()
    }

    /** Signs in an account whose band is bound on the server, and opens the main screen on [tab]. */
    private fun openMain(tab: Int): MainActivity {
        context
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        val store = TestBackend.server.store
        store.devices.add(Store.Device().apply {
            id = store.nextId(); accountId = store.userByEmail("ann@example.com").id; mac = this@WristbandTest.mac
            fields["device_type"] = 1; fields["internal_model"] = "0001"
        })
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val main = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context, tab).putExtra("key_is_login", false)).setup().get()
        runFor(3_000)
        return main
    }

    private fun runFor(millis: Long) {
        repeat((millis / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    @Test fun theBoundBandInReachIsConnected() {
        band.putInReach()
        openMain(MainActivity.TAB_WRISTBAND)

        assertEquals(1, WristBleService.getConnectState(context))
        assertTrue(band.received.toString(), band.received.any { it.startsWith("1012:") })
    }

    @Test fun aNotificationOfAChosenAppReachesTheBandOnlyWithTheSwitchOn() {
        band.putInReach()
        openMain(MainActivity.TAB_WRISTBAND)
        val prefs = ConfigPreferences.getCachedInstance()
        prefs.editConfig().putInt("sp_key_other_app_notice_status", 1).commit()
        prefs.editWristBand().putBoolean("key_intelligent_reminder_wechat", true).commit()
        val listener = Robolectric.buildService(InterceptService::class.java).create().get()
        fun post(text: String) {
            val n = Notification.Builder(context, "chat").setContentTitle("Bob").setContentText(text)
                .setWhen(System.currentTimeMillis()).build()
            listener.onNotificationPosted(StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()))
            runFor(1_000)
        }

        post("first")
        prefs.editWristBand().putBoolean("key_intelligent_reminder", true).commit()
        post("second")

        assertEquals(listOf("2006:3|Bob|second"), band.received.filter { it.startsWith("2006:") })
    }

    @Test fun theFirmwareUpgraderResendsASectionWhoseSumTheBandRefuses() {
        band.putInReach()
        openMain(MainActivity.TAB_WRISTBAND)
        band.refuseSectionOnce(0)
        val firmware = ByteArray(5000) { (it * 7 + 3).toByte() }

        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_send_cmd")
            .putExtra("extra_wrist_cmd_type", 2021).putExtra("extra_ota_data", firmware))
        runFor(15_000)

        assertEquals(listOf(0, 0, 1), band.sectionsAnnounced)
        assertArrayEquals(firmware, band.firmware)
        assertTrue(band.isOtaFinished)
    }
}
