/*
 * Exercises the device list screen end to end against TestBackend. An account is signed up and
 * signed in through the app's own API client, and a scale bound to the master user is saved and
 * awaited. MyDeviceActivity is then built from the intent that the main screen's plus menu yields
 * for the device_manage entry. Results arrive on the main looper, so each check polls through
 * idleUntil. The test ends by asserting the scale is gone from both the phone's device repository
 * and the server's store.
 */
package com.torravel.foreign.measure.view.view

import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.data.storage.TorraVelDeviceRepository
import app.device.repository.DeviceRepository
import app.network.service.UserService
import app.measure.compare.plusMenu
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** My devices: the bound scale is listed, and unbinding it removes it here and on the server. */
@RunWith(RobolectricTestRunner::class)
class MyDeviceActivityTest {

    @After fun tearDown() = TestBackend.finish()

    /**
     * Polls [done] for up to ten seconds. Each round drains the main looper so posted callbacks
     * run, then sleeps 10 ms so background threads can progress. On timeout it returns quietly,
     * and the next assertion reports the failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun aBoundScaleIsListedAndUnbound() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "eve@example.com", "password" to "secret5", "nick_name" to "Eve")))
        TestBackend.await(UserService().loginWithThirdParty("eve@example.com", "secret5", "CZ"))
        // The cache is dropped so that getMasterUser reads the user anew after the login above.
        UserManager.clearCache()
        val userId = UserManager.getMasterUser()!!.userId
        val scale = TorraVelDeviceModel().apply {
            mac = "C0:00:00:00:00:07"; scaleName = "QN-Scale"; internalModel = "0001"; deviceType = 0; bindUserId = userId
        }
        // Awaited so the bound device exists before the screen first loads its list.
        TestBackend.await(DeviceRepository().saveDevice(scale, true))
        val store = TestBackend.server.store

        // with a device bound, the measure tab's "+" -> Devices lists them
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        val screen = Robolectric.buildActivity(MyDeviceActivity::class.java, plusMenu(main, R.string.device_manage)).setup().get()
        val list = screen.findViewById<LinearLayout>(R.id.my_device_list)
        // The list fills after the screen's setup returns, so the test waits for exactly one row
        // before reading its MAC.
        idleUntil { list.childCount == 1 }
        assertEquals("C0:00:00:00:00:07", list.getChildAt(0).findViewById<TextView>(R.id.my_device_mac).text.toString())

        list.getChildAt(0).findViewById<android.view.View>(R.id.my_device_unbind).performClick()
        // The unbind click only starts the work; the row disappears once its answer is handled on
        // the main looper.
        idleUntil { list.childCount == 0 }

        assertEquals(null, TorraVelDeviceRepository().findDevice("C0:00:00:00:00:07", userId))
        // The store is locked while read because server threads write to it.
        synchronized(store) { assertEquals(0, store.devices.size) }
    }
}
