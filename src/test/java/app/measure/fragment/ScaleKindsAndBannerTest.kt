/*
 * Exercises the measure tab against simulated Wi-Fi, broadcast and branded scales and the
 * in-process server. Each test signs in through signIn, which also turns Bluetooth LE on and
 * empties both scale simulators. It then opens the main screen with openMain, which lays the
 * window out at 1080x1920 so its views have sizes. Progress is awaited with waitFor, which moves
 * the main looper's clock on in 200 ms steps, and checks on the server read its store under the
 * store's lock.
 */
package app.measure.fragment

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.locale.LocaleUtils
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.BelsaFenInfoStore
import app.measure.ScaleSecretInfoStore
import app.measure.device.DeviceInfoManager
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.scale.main.common.utils.number.NumberUtils
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import app.util4.WeightUnits
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.scale.ble.ScaleBleService
import com.dravanex.scale.measure.broadcast.BroadcastScaleManager
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.BelsaFenInsufficientActivity
import com.zhpan.bannerview.BannerViewPager
import com.torravel.foreign.system.view.activity.ManageBelsaFenActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import android.widget.LinearLayout
import app.data.storage.DeviceInfoRepository
import app.device.repository.DeviceRepository
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.activity.NativeWifiScaleActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.measure.view.view.AddBindDeviceActivity
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.measure.widget.WaveView
import app.measure.compare.plusMenu
import app.data.storage.TorraVelDeviceRepository
import com.torravel.foreign.measure.widget.dialog.DoubleScaleNetErrorDialog
import com.torravel.foreign.measure.view.activity.DoubleScaleNetErrorActivity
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

/**
 * The measure tab with the other kinds of scale: a Wi-Fi (dual-mode) scale keeps the user in one of its slots and
 * the server knows it, and its weighing comes through the server; a full one opens the scale-full screen; a
 * broadcast scale's weight is shown. And the tab's advert banner, brought by a branded scale's bind.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleKindsAndBannerTest {

    /**
     * Clears both simulators' scales in reach and removes every system config entry, such as
     * measure_method and key_show_brand_mall, before the backend is finished.
     */
    @After fun tearDown() {
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        TestBackend.finish()
    }

    /**
     * Signs up with fixed height, birthday and gender 1 and then logs in; body composition values
     * asserted later depend on this profile. Bluetooth LE is declared and the adapter enabled, and
     * the reach lists are emptied once more after login.
     */
    private fun signIn(email: String): Context {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to email, "password" to "secret9", "nick_name" to "Ida",
                "birthday" to "1988-06-01", "height" to "170", "gender" to "1")))
        TestBackend.await(UserService().loginWithThirdParty(email, "secret9", "CZ"))
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        return context
    }

    /**
     * The window is measured and laid out at exactly 1080x1920 and the looper idled, so views that
     * tests click or read have sizes and their first pending work has run.
     */
    private fun openMain(context: Context): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * Polls for up to 15 s of wall time. idleFor moves the looper's clock on by 200 ms per pass,
     * so delayed posts such as rescans fire without real waiting, while the 10 ms sleep lets
     * background threads run. It returns silently on timeout, so the assertion after it is what
     * fails.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end && !condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(10)
        }
    }

    @Test fun aWifiScaleFreesRemovedSlotsKeepsTheUserWithItsMethodAndSendsItsKey() {
        val context = signIn("ida@example.com")
        val mac = "C0:00:00:00:00:31"
        val store = TestBackend.server.store
        val account = store.userByEmail("ida@example.com").id
        // a member removed from the scale on the server (the users' screen) still holds slot 2 of 3
        synchronized(store) {
            store.scaleUsersToDelete.add(linkedMapOf("scale_user_id" to 900L, "account_id" to account,
                "user_id" to "555", "mac" to mac, "index" to 2, "key" to 2))
        }
        // The scale reports 3 slots with 2 taken. The test expects this user to end up in index 2,
        // the slot held by the member removed on the server.
        ScaleBleService.putWspInReach("QN-Scale", mac, "0001", 3, 2)

        openMain(context)
        val userId = UserManager.getMasterUser()!!.userId.toString()
        // Waits until the slot info for this user and scale is stored and flagged as uploaded,
        // which ends the first visit.
        waitFor { BelsaFenInfoStore.getByUserAndMac(userId, mac)?.hasUpload == true }
        // another algorithm comes in force: the next visit updates the user on the scale and the server
        val method = if (BelsaFenInfoStore.getByUserAndMac(userId, mac)!!.method == 4) 5 else 4
        // (the area's method on the server, which the next start fetches, and the one the app already holds)
        synchronized(store) { store.areaMethods[LocaleUtils.getAreaCode()] = method }
        SystemConfigHelper.put("measure_method", method)
        // Both the new method and hasModify must be set on the stored info before the test goes
        // on.
        waitFor { BelsaFenInfoStore.getByUserAndMac(userId, mac)!!.let { it.method == method && it.hasModify == true } }
        // Takes the scale out of the scanner's reach, so only the visit already under way can
        // finish.
        BleScanService.clearReach()
        // a visit already under way (the tab scans again 800 ms after one) ends and keeps the key once more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // the scale's secret key, kept on the visit, reaches the server on the next start
        val secret = ScaleSecretInfoStore.getSecretInfos(userId).single().secretKey
        // This second openMain is the next start that sends the kept key.
        openMain(context)
        waitFor { synchronized(store) { store.scales[mac]?.get("secret_key") == secret } }
        // the stored key goes once the server's answer is back
        waitFor { ScaleSecretInfoStore.getSecretInfos(userId).isEmpty() }
        // Asserted again because waitFor does not fail on timeout.
        assertEquals(emptyList<Any>(), ScaleSecretInfoStore.getSecretInfos(userId))

        // The user sits in slot 2, uploaded and modified, with the new method.
        assertEquals(listOf(2, true, method, true), BelsaFenInfoStore.getByUserAndMac(userId, mac)!!.let {
            listOf(it.index, it.hasUpload, it.method, it.hasModify) })
        // The server keeps each user's key on a scale under the key mac:userId.
        val key = synchronized(store) { store.scaleKeys["$mac:$userId"] }
        val onScale = ScaleBleService.users(mac)
        // The removed member is gone from the scale: it holds the other member and this user.
        assertEquals(listOf("other-1", userId), onScale.values.map { it.userId })
        // The key the scale holds in slot 2 must equal the one the server gave out.
        assertEquals(key, onScale[2]!!.userKey)
        synchronized(store) {
            // The deletion queue has been emptied, and the server holds exactly one scale-user
            // row, with this user's slot, key and new method.
            assertEquals(emptyList<Any>(), store.scaleUsersToDelete)
            assertEquals(listOf(listOf(userId, mac, 2, key, method)), store.scaleUsers.map { listOf(it["user_id"], it["mac"],
                (it["index"] as Number).toInt(), (it["key"] as Number).toInt(), (it["method"] as Number).toInt()) })
        }
    }

    @Test fun aWifiScalesWeighingReachesTheTabThroughTheServer() {
        val context = signIn("uma@example.com")
        val mac = "C0:00:00:00:00:35"
        // 3 slots and none taken, so a slot is free for the user.
        ScaleBleService.putWspInReach("QN-Scale", mac, "0001", 3, 0)
        ScaleBleService.setWeighing(mac, 63.2, 500, 450, 3)
        val main = openMain(context)
        val userId = UserManager.getMasterUser()!!.userId

        // the user takes a slot; on the tab's next visit the scale sends the weighing over its network
        val shown = NumberUtils.format2(WeightUnits.convertWeight(context, 63.2f))
        val weight = { main.findViewById<TextView>(R.id.first_measure_head_weight).text.toString() }
        // The expected text is the weight in the app's chosen unit, so the check holds for either
        // unit.
        waitFor { weight().startsWith(shown) }
        BleScanService.clearReach()

        assertTrue(weight(), weight().startsWith(shown))
        // Exactly one measurement reached the server, for this user, and exactly one row with the
        // same weight is stored locally.
        synchronized(TestBackend.server.store) { assertEquals(listOf(userId), TestBackend.server.store.measurements.map { it.userId }) }
        assertEquals(listOf(63.2f), MeasuredDataRepository.findAllByUser(userId).map { it.weight })
        // with its body composition (for the user's age; body fat in %, as sent)
        val root = main.window.decorView
        // Laid out 5000 pixels tall so the report grid below the head is inside the window; cell
        // then searches the whole view tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 5000)
        assertEquals("15.6 %", cell(root, main.getString(R.string.bodyfat)))
    }

    @Test fun aWifiScaleWithEverySlotTakenOpensTheScaleFullScreen() {
        val context = signIn("jo@example.com")
        // 2 slots, both taken, so no slot is free for the user.
        ScaleBleService.putWspInReach("QN-Scale", "C0:00:00:00:00:32", "0001", 2, 2)

        val main = openMain(context)
        // peekNextStartedActivity leaves the intent in place for nextStartedActivity on the next
        // line.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }

        val full = Robolectric.buildActivity(BelsaFenInsufficientActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(full.getString(R.string.belsafen_insufficient_count, 2, 2),
            full.findViewById<TextView>(R.id.belsafen_insufficient_count).text.toString())
        // After opening the full screen the tab is not connected to the scale and has registered
        // no scale user on the server.
        assertEquals(false, ScaleBleService.isConnected("C0:00:00:00:00:32"))
        assertTrue(TestBackend.server.store.scaleUsers.isEmpty())
    }

    @Test fun theFullScalesUsersAreListedFromTheServerAndOneIsRemoved() {
        val context = signIn("max@example.com")
        val mac = "C0:00:00:00:00:33"
        // Creates a member under the signed-in account; its id becomes the scale user's user_id
        // below.
        val member = ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/create_user.json",
            RequestParams(mapOf("account_name" to "Max", "gender" to "1")))!!.get("id").asString
        val store = TestBackend.server.store
        // Registers that member on the server in slot 1 of the scale, so the listing has one
        // entry.
        store.addScaleUser(linkedMapOf<String, Any>("account_id" to store.userByEmail("max@example.com").id, "user_id" to member,
            "mac" to mac, "index" to 1, "key" to 1, "created_at" to 1_700_000_000L))
        // 1 slot and 1 taken, so the full screen opens.
        ScaleBleService.putWspInReach("QN-Scale", mac, "0001", 1, 1)
        val main = openMain(context)
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val full = Robolectric.buildActivity(BelsaFenInsufficientActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        BleScanService.clearReach()

        full.findViewById<View>(R.id.belsafen_insufficient_users).performClick()
        val users = Robolectric.buildActivity(ManageBelsaFenActivity::class.java, shadowOf(full).nextStartedActivity).setup().get()
        val list = users.findViewById<RecyclerView>(R.id.recyclerView)
        // The list fills from the server after the screen starts, so layout waits until the
        // adapter has items and rows can be created.
        waitFor { users.adapter.itemCount > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("Max", list.getChildAt(0).findViewById<TextView>(R.id.scale_user_name_Tv).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.scale_user_cancel_Rly).performClick()
        // The removal is confirmed through the dialog's negative button, after which the list is
        // expected to empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.qn_dialog_neg_btn).performClick()
        waitFor { users.adapter.itemCount == 0 }

        // Removal takes the member out of scaleUsers and puts it on the deletion queue by user_id.
        synchronized(store) {
            assertEquals(emptyList<Any>(), store.scaleUsers)
            assertEquals(listOf(member), store.scaleUsersToDelete.map { it["user_id"].toString() })
        }
    }

    @Test fun aWifiScaleOffItsNetworkOffersItsNetworkSetUpOnce() {
        val context = signIn("ned@example.com")
        val mac = "C0:00:00:00:00:34"
        ScaleBleService.putWspInReach("QN-Scale", mac, "0001", 3, 0)
        // The scale reports that it is off its Wi-Fi network.
        ScaleBleService.setWifi(mac, false)
        val main = openMain(context)
        val userId = UserManager.getMasterUser()!!.userId.toString()
        waitFor { BelsaFenInfoStore.getByUserAndMac(userId, mac)?.hasUpload == true }
        // the tab looks for the scale again after the visit and connects again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        BleScanService.clearReach()

        // Exactly one network error dialog is expected, although the tab connects to the scale a
        // second time.
        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<DoubleScaleNetErrorDialog>()
        assertEquals(1, dialogs.size)
        dialogs[0].findViewById<View>(R.id.okBtn).performClick()
        val screen = Robolectric.buildActivity(DoubleScaleNetErrorActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val state = screen.findViewById<TextView>(R.id.double_scale_net_state)
        // The state text is filled after the screen starts, so it is polled for.
        waitFor { state.text.isNotEmpty() }
        assertEquals(screen.getString(R.string.double_scale_net_ready), state.text.toString())
        // The visit has stored the scale's name and model on the server.
        synchronized(TestBackend.server.store) {
            assertEquals(listOf("QN-Scale", "0001"), TestBackend.server.store.scales[mac]!!.let { listOf(it["scale_name"], it["internal_model"]) })
        }
    }

    @Test fun aWifiScaleInMyDevicesListsTheFamilyItWeighs() {
        val context = signIn("ola@example.com")
        val store = TestBackend.server.store
        // Every metric flag is set to 1, and wifi_flag 1 is given for this model only, not for the
        // branded model in the last test.
        val flags = listOf("bmi", "bmr", "body_shape", "bodyage", "bodyfat", "bone", "fat_free_weight", "muscle",
            "protein", "sinew", "subfat", "visfat", "water", "weight").associateWith { 1 }
        store.addDeviceModel(flags + mapOf("scale_name" to "QN-Wifi", "internal_model" to "0042", "device_type" to 0,
            "model" to "Wifi S1", "method" to "3", "ble_profile_version" to "", "wifi_flag" to 1, "brand_info" to mapOf(
                "logo" to "", "logo_ico" to "", "company_name" to "Umax")))
        // Fetches the catalogue entry for model 0042 so it is known on the phone before the scale
        // is saved.
        TestBackend.await(DeviceInfoRepository().getLatestModelsJson(DeviceInfoManager.toModelJson("0042", 0)))
        val scale = TorraVelDeviceModel().apply {
            mac = "C0:00:00:00:00:42"; scaleName = "QN-Wifi"; internalModel = "0042"; deviceType = 0
            bindUserId = UserManager.getMasterUser()!!.userId
        }
        // Binds the scale to the master user.
        TestBackend.await(DeviceRepository().saveDevice(scale, true))
        // a member added on another phone: this one learns of it when the scale's users are listed
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/create_user.json", RequestParams(mapOf("nick_name" to "Pia")))
        val main = openMain(context)

        // plusMenu taps the device-management row and returns the intent that tap started.
        val devices = Robolectric.buildActivity(MyDeviceActivity::class.java, plusMenu(main, R.string.device_manage)).setup().get()
        val rows = devices.findViewById<LinearLayout>(R.id.my_device_list)
        // One row is expected: the bound scale.
        waitFor { rows.childCount == 1 }
        rows.getChildAt(0).performClick()
        val users = Robolectric.buildActivity(NativeWifiScaleActivity::class.java, shadowOf(devices).nextStartedActivity).setup().get()
        val list = users.findViewById<LinearLayout>(R.id.native_wifi_scale_users)
        // Two names are expected: the signed-up user and the member created on the server.
        waitFor { list.childCount == 2 }

        // Sorted, so the order of the rows is not checked.
        assertEquals(listOf("Ida", "Pia"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }.sorted())
    }

    @Test fun theBroadcastScalesAdvertisedWeightIsShownOnTheTab() {
        val context = signIn("kai@example.com")
        val main = openMain(context)

        // The expected text is the weight in the app's chosen unit.
        val shown = NumberUtils.format2(WeightUnits.convertWeight(context, 61.5f))
        val weight = { main.findViewById<TextView>(R.id.first_measure_head_weight).text.toString() }
        // the scale advertises its weight again and again (the tab may redraw its head meanwhile)
        waitFor {
            BroadcastScaleManager.putInReach("C0:00:00:00:00:24", "0001", 61.5, true)
            weight().startsWith(shown)
        }
        assertTrue(weight(), weight().startsWith(shown))
    }

    @Test fun aBrandedScaleBoundThroughTheDevicesEntryBringsItsBannerAndATapOpensTheDeal() {
        val context = signIn("lea@example.com")
        val store = TestBackend.server.store
        val flags = listOf("bmi", "bmr", "body_shape", "bodyage", "bodyfat", "bone", "fat_free_weight", "muscle",
            "protein", "sinew", "subfat", "visfat", "water", "weight").associateWith { 1 }
        store.addDeviceModel(flags + mapOf("scale_name" to "QN-Scale", "internal_model" to "0001", "device_type" to 0,
            "model" to "Acme S1", "method" to "3", "ble_profile_version" to "", "brand_info" to mapOf(
                "logo" to "", "logo_ico" to "", "company_name" to "Acme Ltd", "brand_name" to "Acme")))
        // Two banners for the brand, in display areas 2 and 3. The tab is expected to show only
        // deal 77, the banner in display area 2.
        store.addBanner("Acme", mapOf("picture" to "", "category" to 1, "deal_category" to 2, "deal_id" to "77",
            "display_area" to 2, "ranking" to 1))
        store.addBanner("Acme", mapOf("picture" to "", "category" to 1, "deal_id" to "78", "display_area" to 3))
        // Fine location is granted before the bind screen starts.
        shadowOf(context.applicationContext as android.app.Application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        ScaleBleService.putInReach("QN-Scale", "C0:00:00:00:00:0C", "0001")

        // none bound: the devices entry, the scale, its radar, the scale found (with the catalogue's model name)
        val add = Robolectric.buildActivity(AddBindDeviceActivity::class.java, plusMenu(openMain(context), R.string.device_manage)).setup().get()
        (add.column.getChildAt(0) as android.widget.Button).performClick()
        val bind = Robolectric.buildActivity(BindDeviceActivity::class.java, shadowOf(add).nextStartedActivity).setup().get()
        val radar = bind.findViewById<android.widget.FrameLayout>(R.id.bind_device_radar).getChildAt(0) as WaveView
        waitFor { radar.devices.isNotEmpty() }
        assertEquals("Acme S1", radar.devices.single().showName)
        // The radar's rect for the found scale is where it was drawn, and a down then up at its
        // centre makes a tap.
        val found = radar.devices.single().rect
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
            radar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, found.centerX(), found.centerY(), 0))
        }
        // The brand mall entry is stored for the master user once the bind completes.
        waitFor { SystemConfigHelper.getString("key_show_brand_mall", "", UserManager.getMasterUser()!!.userId).isNotEmpty() }
        assertTrue(bind.isFinishing)
        // The scale is saved on the phone and on the server with its model number.
        assertEquals("0001", TorraVelDeviceRepository().findDevice("C0:00:00:00:00:0C", UserManager.getMasterUser()!!.userId)?.internalModel)
        synchronized(store) { assertEquals("0001", store.devices.single().fields["internal_model"]) }
        // the brand's mall and adverts from the next start
        val main = openMain(context)
        // Two adverts are expected, one for each display area.
        waitFor { DeviceInfoManager.getAdverts().size == 2 }
        // Switching to another tab and back makes the measure tab show again with the adverts now
        // held.
        main.selectTab(MainActivity.TAB_CHARTS)
        main.selectTab(MainActivity.TAB_MEASURE)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.advertRly).visibility)
        val banner = main.findViewById<BannerViewPager<*>>(R.id.advertViewpager)
        // Only the display-area-2 banner, deal 77, is in the tab's banner.
        assertEquals(listOf("77"), banner.adapter!!.data.map { (it as com.torravel.foreign.measure.bean.AdvertBean).dealId })
        banner.findViewById<ImageView>(R.id.banner_image).performClick()

        val deal = shadowOf(main).nextStartedActivity
        assertEquals(Html5Activity::class.java.name, deal.component!!.className)
        // The deal opens in the web screen, with deal_id 77 and the deal's type in the page
        // address.
        assertEquals("ProductDetails.html?deal_id=77&deal_type=coupon_deal", deal.getStringExtra("key_url"))
    }
}
