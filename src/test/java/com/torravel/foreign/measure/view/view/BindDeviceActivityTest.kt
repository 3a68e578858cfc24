package com.torravel.foreign.measure.view.view

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.FrameLayout
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.data.storage.TorraVelDeviceRepository
import app.network.service.UserService
import app.testing.TestBackend
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.scale.ble.ScaleBleService
import com.torravel.foreign.measure.widget.WaveView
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

/** The radar lists the scale in reach with its model from the server's catalogue; tapping it binds it. */
@RunWith(RobolectricTestRunner::class)
class BindDeviceActivityTest {

    @After fun tearDown() {
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        TestBackend.finish()
    }

    @Test fun aScaleFoundByTheRadarIsBound() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "gus@example.com", "password" to "secret7", "nick_name" to "Gus")))
        TestBackend.await(UserService().loginWithThirdParty("gus@example.com", "secret7", "CZ"))
        val store = TestBackend.server.store
        val flags = listOf("bmi", "bmr", "body_shape", "bodyage", "bodyfat", "bone", "fat_free_weight", "muscle",
            "protein", "sinew", "subfat", "visfat", "water", "weight").associateWith { 1 }
        store.addDeviceModel(flags + mapOf("scale_name" to "QN-Scale", "internal_model" to "0001", "device_type" to 0,
            "model" to "Scale S1", "method" to "3", "ble_profile_version" to "", "brand_info" to mapOf(
                "logo" to "", "logo_ico" to "", "company_name" to "Umax")))
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironmentHolder.app(context)).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ScaleBleService.putInReach("QN-Scale", "C0:00:00:00:00:0B", "0001")

        val controller = Robolectric.buildActivity(BindDeviceActivity::class.java).setup()
        val radar = controller.get().findViewById<FrameLayout>(R.id.bind_device_radar).getChildAt(0) as WaveView
        val end = System.currentTimeMillis() + 15_000
        while (radar.devices.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
        val found = radar.devices.single()
        assertEquals(listOf("C0:00:00:00:00:0B", "0001"), listOf(found.mac, found.internalModel))

        radar.clickListener!!(found)
        val userId = UserManager.getMasterUser()!!.userId
        while (!controller.get().isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }

        assertEquals("0001", TorraVelDeviceRepository().findDevice("C0:00:00:00:00:0B", userId)?.internalModel)
        synchronized(store) { assertEquals("0001", store.devices.single().fields["internal_model"]) }
        assertTrue(controller.get().isFinishing)
    }
}

private object RuntimeEnvironmentHolder {
    fun app(context: android.content.Context) = context.applicationContext as android.app.Application
}
