/*
 * Tests linking Fitbit, Google Fit and Samsung Health from their screens, and checks that a
 * weighing saved afterwards is passed on to each linked service. Each test signs up and logs in
 * through TestBackend, opens MainActivity, and reaches a service screen through the mine tab's
 * settings or through the screen's own intent. It then asserts on SystemConfigHelper switches and
 * tokens, and on what the backend's store, HistoryClient or HealthDataStore collected. Weighings
 * come from a simulated scale, either through a separate BlePresenter or picked up by the tab's
 * own scan. Settings and simulated devices are cleared before and after each test, and every
 * screen in opened is destroyed, so nothing carries over.
 */
package app.health

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.pm.PackageManager
import app.measure.device.MeasuredDataRepository
import com.torravel.foreign.user.model.UserManager
import android.content.Context
import app.measure.presenter.BlePresenter
import app.measure.presenter.BleStateView
import app.mine.openSettings
import app.mine.started
import app.mine.tapRow
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.scale.ble.ScaleBleService
import com.dravanex.scale.wsp.model.recieve.UserVisitResult
import com.torravel.foreign.system.model.ble.ScanDevice
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.torravel.foreign.system.view.activity.SHealthActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.Field
import com.samsung.android.sdk.healthdata.HealthDataStore
import cz.umax.uscale.R
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The health services as a user links them, and a saved measurement reaching them. */
@RunWith(RobolectricTestRunner::class)
class HealthServicesTest {

    /**
     * A getter, so the store is read from the running server on each use rather than captured
     * before the backend starts.
     */
    private val store get() = TestBackend.server.store

    @Before fun start() {
        TestBackend.start()
        // Clears any settings a previous run left behind, so every switch starts from its default.
        forgetSettings()
    }

    /** The screens a test opened; destroyed at its end, so their receivers go with them. */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * Builds and sets up the activity and records its controller, so tearDown can destroy it.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }

    @After fun tearDown() {
        ScaleBleService.clearReach()
        BleScanService.clearReach()
        // Destroys the newest screens first, driving each through pause, stop and destroy so their
        // lifecycle callbacks run.
        opened.reversed().forEach { it.pause().stop().destroy() }
        forgetSettings()
        TestBackend.finish()
    }

    /**
     * Removes every stored setting by its name and userId, which covers each user's copy.
     */
    private fun forgetSettings() = SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }

    /** Signs in an account of the stand-in server and opens the main screen as the launcher does. */
    private fun openMainSignedIn(): MainActivity {
        // Height 170 and gender 1 are what the Samsung Health test reads back as height 170 and
        // the Fitbit test as gender MALE.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann", "height" to "170", "gender" to "1")))
        // The login is awaited before MainActivity opens, so the main screen starts signed in.
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        return open(MainActivity::class.java, MainActivity.newIntent(context())).get()
    }

    private fun context() = org.robolectric.RuntimeEnvironment.getApplication()

    /** From the main screen's mine tab to the settings, whose row [title] opens the screen [T]. */
    private inline fun <reified T : Activity> openFromSettings(main: MainActivity, title: Int): ActivityController<T> {
        main.selectTab(MainActivity.TAB_MINE)
        // Runs the looper so the mine tab is built before the settings are opened from it.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = openSettings(main)
        // Taps the settings row whose nameTv shows the string of title.
        tapRow(settings.findViewById(R.id.recyclerView), R.id.nameTv, settings.getString(title))
        // Builds the activity the settings screen started and registers it for teardown.
        return started<T>(settings).setup().also { opened.add(it) }
    }

    private fun idleUntil(done: () -> Boolean) {
        // Polls for at most 10 seconds. Each round runs the main looper's queue and sleeps 10 ms
        // so background threads can move on.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Checked once more after the loop, so a wait that ran out fails here rather than at a
        // later assertion.
        assertTrue("timed out", done())
    }

    /** What the browser does with the authorisation page: the page's redirect. */
    private fun browse(page: Uri): Uri {
        val conn = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects are turned off so the 302 and its Location header can be read. A browser would
        // follow that redirect back into the app.
        conn.instanceFollowRedirects = false
        assertEquals(302, conn.responseCode)
        return Uri.parse(conn.getHeaderField("Location"))
    }

    /**
     * A weighing on the simulated scale, taken by the measure flow's BlePresenter (which saves it), as the tab's
     * first after the switches were set: the tab's presenter started before (registerScan) with the switches off.
     */
    private fun weighOnTheScale(main: MainActivity, kg: Double) {
        // Puts a scale with this name, MAC and model in reach and sets the kg it reports;
        // connectDevice below uses the same MAC.
        ScaleBleService.putInReach("QN-Scale", "C1:00:00:00:00:01", "0001")
        ScaleBleService.setWeighing("C1:00:00:00:00:01", kg, 480, 430, 0)
        val presenter = BlePresenter(NoStateView(main), main)
        // connectDevice must accept the device, or the test stops here.
        assertTrue(presenter.connectDevice(ScanDevice().apply { mac = "C1:00:00:00:00:01"; scaleName = "QN-Scale"; internalModel = "0001" }))
        // Ten rounds of 500 ms move the main looper on five seconds in all, giving the connection
        // and transfer time to finish.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)) }
        // Destroyed after its weighing, so each call works with a presenter of its own.
        presenter.destroy()
    }

    /**
     * Meets BleStateView with empty callbacks. The only thing it gives the presenter is
     * getHostContext, the context it was built with.
     */
    private class NoStateView(private val context: Context) : BleStateView {
        override fun getHostContext() = context
        override fun onDeviceScanned(scanDevice: ScanDevice) {}
        override fun onScanStart() {}
        override fun onScanStop() {}
        override fun setBleSearching(isSearching: Boolean) {}
        override fun onBleConnecting() {}
        override fun onBleConnected() {}
        override fun onBleDisconnected() {}
        override fun onDisconnected() {}
        override fun onBleRetry() {}
        override fun onConnectTimeout() {}
        override fun onTemporaryConnecting() {}
        override fun onStartTransfer(clear: Boolean) {}
        override fun showBattery(level: Int) {}
        override fun hideBattery() {}
        override fun onDeviceFound(index: Int, scanDevice: ScanDevice, time: Long) {}
        override fun onUserVisit(userVisitResult: UserVisitResult) {}
    }

    @Test fun connectingFitbitStoresItsTokensAMeasurementReachesItsLogsAndDisconnectingRevokes() {
        val main = openMainSignedIn()
        val screen = openFromSettings<FitBitActivity>(main, R.string.fit_bit)
        // The connect button starts the authorisation page as an ACTION_VIEW intent, read just
        // below.
        screen.get().findViewById<Button>(R.id.fit_connect_btn).performClick()

        val page = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The page's redirect is wrapped as the VIEW intent a browser would send back.
        val redirect = Intent(Intent.ACTION_VIEW, browse(page.data!!))
        // The redirect must resolve to FitBitActivity through the manifest, so a browser can hand
        // it to the app.
        assertEquals(FitBitActivity::class.java.name,
            context().packageManager.resolveActivity(redirect, 0)!!.activityInfo.name)
        // Delivered as a new intent to the screen already open, as when the browser returns the
        // redirect.
        screen.newIntent(redirect)
        idleUntil { SystemConfigHelper.getBoolean("fit_bit_switch", false) }

        // The saved access token must map to a user in the store's token table, and that user must
        // be the FIT_BIT_USERID the app saved.
        val token = SystemConfigHelper.getString("fit_bit_access_token", "")
        val user = store.fitbitAccessTokens[token]
        assertEquals(SystemConfigHelper.getString("FIT_BIT_USERID", ""), user)
        // MALE comes from gender 1 given at sign-up.
        assertEquals("MALE", store.fitbitProfiles[user]!!["gender"])
        assertEquals("Connected", screen.get().findViewById<TextView>(R.id.fit_state_tv).text.toString())

        weighOnTheScale(main, 72.4)
        // Waits for one weight log and one fat log from the single weighing.
        idleUntil { store.fitbitWeightLogs.size == 1 && store.fitbitFatLogs.size == 1 }
        assertEquals(72.4, (store.fitbitWeightLogs[0]["weight"] as Number).toDouble(), 0.05)
        // Body fat is worked out by the app from the weighing, so only a plausible range is
        // checked.
        assertTrue((store.fitbitFatLogs[0]["fat"] as Number).toDouble() in 5.0..75.0)
        assertEquals(user, store.fitbitWeightLogs[0]["user_id"])

        screen.get().findViewById<Button>(R.id.fit_connect_btn).performClick() // disconnect
        // Waits for the switch to go off. With true as the default, a missing setting still counts
        // as on.
        idleUntil { !SystemConfigHelper.getBoolean("fit_bit_switch", true) }
        // Disconnecting must leave no access token in the store.
        assertTrue(store.fitbitAccessTokens.isEmpty())
    }

    @Test fun aMeasurementReachesGoogleFitsHistoryOnlyWithItsSwitchOn() {
        val main = openMainSignedIn()
        GoogleSignIn.setLocalAccount("g-1", "ann@example.com")
        // Counts the history entries already there, so only entries added by this test are
        // compared.
        val before = HistoryClient.history().size
        weighOnTheScale(main, 70.5)
        // The switch is still off, so the weighing added nothing.
        assertEquals(before, HistoryClient.history().size)

        val screen = openFromSettings<GoogleFitActivity>(main, R.string.google_fit).get()
        screen.findViewById<Button>(R.id.fit_connect_btn).performClick()
        // the sign-in screen, then Fit's permission screen, each answered by the local account
        repeat(2) {
            val asked = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent())
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The switch is on only after both screens were answered.
        assertTrue(SystemConfigHelper.getBoolean("google_fit_switch", false))

        weighOnTheScale(main, 68.2)
        // single() on the datasets and on their points fails unless the weighing added exactly one
        // dataset with one point.
        val inserted = HistoryClient.history().drop(before).single().dataPoints.single()
        assertEquals(68.2f, inserted.getValue(Field.FIELD_WEIGHT).asFloat(), 0.05f)
    }

    @Test fun aMeasurementReachesSamsungHealthOnlyWithItsSwitchOn() {
        // the tab weighs on the scale in reach (as in MeasureTabTest), its presenter started with the switch off
        shadowOf(context().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // With Bluetooth LE as a feature and an enabled adapter, the tab scans and weighs on its
        // own, without weighOnTheScale.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ScaleBleService.putInReach("QN-Scale", "C1:00:00:00:00:01", "0001")
        ScaleBleService.setWeighing("C1:00:00:00:00:01", 70.5, 480, 430, 0)
        val main = openMainSignedIn()
        HealthDataStore.setInstalled(true)
        // Waits until the tab has saved the 70.5 kg weighing for the master user, before the
        // switch is on.
        TestBackend.until { MeasuredDataRepository.findAllByUser(UserManager.getMasterUser()!!.userId).size == 1 }

        // no settings row opens Samsung Health: its screen is started by its own intent
        val screen = open(SHealthActivity::class.java, SHealthActivity.getCallIntent(main)).get()
        screen.findViewById<Button>(R.id.fit_connect_btn).performClick()
        // Waits for the switch to be on after the connect click.
        idleUntil { SystemConfigHelper.getBoolean("sHealth_switch", false) }
        // The weighing saved before the switch came on is not sent.
        assertEquals(0, HealthDataStore.records().size)

        // the user steps on again: the tab's first weighing since the switch came on
        ScaleBleService.setWeighing("C1:00:00:00:00:01", 71.2, 480, 430, 0)
        ScaleBleService.disconnect("C1:00:00:00:00:01")
        // Waits until the 71.2 kg weighing has reached Samsung Health as one record.
        TestBackend.until { HealthDataStore.records().size == 1 }
        val record = HealthDataStore.records()[0]
        assertEquals(71.2f, record.getFloat("weight"), 0.05f)
        // 170 is the height given at sign-up, sent along with the weight.
        assertEquals(170f, record.getFloat("height"), 0.5f)
        assertTrue(record.getLong("start_time") > 0)
    }

    @Test fun samsungHealthMissingLeavesItsSwitchOffAndSaysSo() {
        val main = openMainSignedIn()
        // Samsung Health is reported as not installed before the screen opens.
        HealthDataStore.setInstalled(false)
        val screen = open(SHealthActivity::class.java, SHealthActivity.getCallIntent(main)).get()
        screen.findViewById<Button>(R.id.fit_connect_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The default is true, so false here means a stored false, not a missing setting.
        assertEquals(false, SystemConfigHelper.getBoolean("sHealth_switch", true))
        assertEquals("Not connected", screen.findViewById<TextView>(R.id.fit_state_tv).text.toString())
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.msg_req_install), shadowOf(dialog).message.toString())
    }

    @Test fun aMeasurementForFitbitWithoutTokensOffersToConnectAgain() {
        val main = openMainSignedIn()
        // The switch is set on directly, with no Fitbit tokens stored.
        SystemConfigHelper.put("fit_bit_switch", true)

        weighOnTheScale(main, 70.5)

        // The failed send turns the switch off. With true as the default, only a stored false
        // passes.
        assertEquals(false, SystemConfigHelper.getBoolean("fit_bit_switch", true))
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The dialog must hold exactly one touchable Button, and that button is the one tapped.
        val connect = dialog.window!!.decorView.touchables.filterIsInstance<Button>().single()
        assertEquals(main.getString(R.string.connect_to_fitbit), connect.text.toString())
        connect.performClick()
        assertEquals(FitBitActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // No weight log reached the store.
        assertEquals(0, store.fitbitWeightLogs.size)
    }
}
