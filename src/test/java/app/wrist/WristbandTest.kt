/*
 * Drives the wristband features end to end. A SimulatedBand at a fixed MAC answers the app's
 * Bluetooth traffic and records each command it gets as a string that starts with a code and a
 * colon, while TestBackend's server holds the account, the bound device, synced days and firmware
 * files. Each test puts the band in reach (or not), signs in and opens MainActivity through
 * openMain, then walks screens with openSettings, openSetting and nextScreen, lays out each
 * RecyclerView so its rows exist, and advances the paused main looper with runFor.
 * RunningJobScheduler makes work enqueued to JobIntentServices run on the main looper. tearDown
 * lets late work end, destroys every screen built, and clears band, user and setting state before
 * TestBackend.finish.
 */
package app.wrist

import android.Manifest
import android.app.Application
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.util.date.DateUtils
import app.wrist.repository.WristBandInfoRepository
import app.wrist.repository.WristDataRepository
import com.dravanex.wrist.model.response.WristHealthData
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.wrist.widget.StepArcView
import org.robolectric.shadows.ShadowToast
import java.util.Date
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cz.umax.uscale.R
import org.robolectric.shadows.ShadowDialog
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
import app.systemconfig.SystemConfigHelper
import com.dravanex.wrist.ble.WristBleService
import com.dravanex.wrist.ble.WristBleService2
import com.dravanex.wrist.model.WristInfo
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.wrist.dfu.WristOTAService
import com.torravel.foreign.wrist.service.InterceptService
import no.nordicsemi.android.dfu.DfuBaseService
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
    /**
     * The upgrade test expects the bootloader at this address with its last byte raised by one.
     */
    private val mac = "C8:0F:10:00:00:01"
    /**
     * The first read runs TestBackend.start; tearDown reads it too, so the backend is started by
     * then at the latest.
     */
    private val context: Context by lazy { TestBackend.start() }
    /**
     * The first info value, 76, is what the connection tests read back as the saved batteryInfo.
     */
    private val band = SimulatedBand(mac).setInfo(WristInfo(76, 2, 3, 4, 5))

    /**
     * Every controller built is kept so that tearDown can take each through pause, stop and
     * destroy.
     */
    private var screens = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @After fun tearDown() {
        runFor(3_000) // the app's last background work (startup sync, uploads) ends before the next test empties the backend
        screens.forEach { it.pause().stop().destroy() } // the tab lets go of the band's receivers
        band.removeFromReach()
        WristBleService2.getInstance(context).destroy()
        // This must run before TestBackend.finish, which drops the ConfigPreferences singleton
        // that getCachedInstance reads.
        ConfigPreferences.getCachedInstance().editWristBand().clear().commit()
        UserManager.clearCache() // the signed-in user is cached for the process
        UserManager.currentUser = null
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) } // the app's settings outlive a test
        TestBackend.finish()
    }

    /** Signs in an account whose band (of internal [model]) is bound on the server, and opens the main screen on [tab]. */
    private fun openMain(tab: Int, model: String = "0001"): MainActivity {
        // Reading context forces the lazy TestBackend.start before the server store is used.
        context
        UserManager.clearCache()
        TestBackend.server.store.nextId() // the server's ids run apart from the phone's rows
        // The sign-up goes straight to the server; the account is then found in the store by its
        // email, not by this call's answer.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann")))
        val store = TestBackend.server.store
        // A device row bound to the new account, carrying the MAC and internal model, which the
        // app pulls at sign-in.
        store.devices.add(Store.Device().apply {
            id = store.nextId(); accountId = store.userByEmail("ann@example.com").id; mac = this@WristbandTest.mac
            fields["device_type"] = 1; fields["internal_model"] = model; fields["scale_name"] = "QN-Band"
        })
        // await runs the main looper until the login observable finishes and rethrows its error,
        // so the account and its band are on the phone before the screen opens.
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(context as Application).checkActivities(true) // a screen missing from the manifest fails to start, as on a phone
        // setup() takes MainActivity through create, start and resume at once, so the permissions
        // and adapter state above must already be set.
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            MainActivity.newIntent(context, tab).putExtra("key_is_login", false)).setup()
        screens.add(controller)
        val main = controller.get()
        // Three seconds of looper clock let the scan, connection and startup sync begin before the
        // test looks.
        runFor(3_000)
        return main
    }

    private fun runFor(millis: Long) {
        // 3_000 ms is 60 steps of 50 ms; idleFor moves the looper clock and runs what falls due,
        // so delayed work fires without real waiting. A remainder under 50 ms is dropped, e.g.
        // 1_030 runs 20 steps.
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
        // Model 0004 is the band whose reminder list the count below describes.
        val switches = rowsOf(openSetting(openMain(MainActivity.TAB_WRISTBAND, "0004"), R.string.wristbandSetSmartReminders))
        assertEquals(14, switches.adapter!!.itemCount) // a core-4 band on firmware 5 (its saved info) takes LINE, Skype, Slack, Gmail and Yahoo Mail too
        // Rows are counted in the adapter's order, and every one of the 14 must fit the 1920-pixel
        // layout for getChildAt to reach it.
        fun tap(row: Int) = switches.getChildAt(row).findViewById<View>(R.id.switchBtn).performClick()
        tap(2) // WeChat, after the master switch and Facebook
        // The listener service is built directly and its callback called by hand, as the system
        // would call it for a posted notification.
        val listener = Robolectric.buildService(InterceptService::class.java).create().get()
        fun post(text: String) {
            val n = Notification.Builder(context, "chat").setContentTitle("Bob").setContentText(text)
                .setWhen(System.currentTimeMillis()).build()
            // Each notification comes from the com.tencent.mm package, and each post gives the
            // forwarding one second of clock.
            listener.onNotificationPosted(StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis()))
            runFor(1_000)
        }

        // After tap(2) the app's own switch is on but the master switch is not, so "first" must
        // not reach the band; tap(0) turns the master switch on and only "second" arrives.
        post("first")
        tap(0)
        post("second")

        assertEquals(listOf("2006:3|Bob|second"), band.received.filter { it.startsWith("2006:") })
    }

    @Test fun theFirmwareUpgraderResendsASectionWhoseSumTheBandRefuses() {
        band.putInReach()
        openMain(MainActivity.TAB_WRISTBAND)
        // The band refuses section 0 once, so the upgrader has to announce and send it again.
        band.refuseSectionOnce(0)
        // A byte pattern that changes along the array makes any dropped, repeated or misordered
        // byte show up in assertArrayEquals.
        val firmware = ByteArray(5000) { (it * 7 + 3).toByte() }

        // The upgrade is started the way the app's screens ask for commands: a local broadcast
        // carrying command type 2021 and the firmware bytes.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_send_cmd")
            .putExtra("extra_wrist_cmd_type", 2021).putExtra("extra_ota_data", firmware))
        runFor(15_000)

        // The 5000 bytes span two sections, 0 and 1; section 0 is announced a second time after
        // the refusal.
        assertEquals(listOf(0, 0, 1), band.sectionsAnnounced)
        assertArrayEquals(firmware, band.firmware)
        assertTrue(band.isOtaFinished)
    }

    @Test fun aFirmwareWhoseLastSectionIsAlmostFullIsSentWhole() {
        band.putInReach()
        openMain(MainActivity.TAB_WRISTBAND)
        val firmware = ByteArray(4096 + 4090) { (it * 5 + 1).toByte() } // the tail needs 205 packets, as a full section does

        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("action_send_cmd")
            .putExtra("extra_wrist_cmd_type", 2021).putExtra("extra_ota_data", firmware))
        runFor(15_000)

        assertArrayEquals(firmware, band.firmware)
        assertTrue(band.isOtaFinished)
    }

    @Test fun anAlarmSetOnItsScreenIsSavedAndSent() {
        band.putInReach()
        val list = rowsOf(openSetting(openMain(MainActivity.TAB_WRISTBAND), R.string.wristbandSetSmartAlarmReminders))

        // The add row is the list's last child.
        list.getChildAt(list.childCount - 1).performClick() // the add row
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // updateTime sets the picker and the positive button confirms it, as a user picking 6:45
        // would.
        picker.updateTime(6, 45)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(1_000)

        // The first alarm goes to the key wrist_band_alarm_1, holding its index 1, 6, 45 and true
        // among its fields.
        assertEquals("1;6;45;true;;;0", ConfigPreferences.getCachedInstance().getWristBandString("wrist_band_alarm_1", null))
        assertEquals(listOf("2005:1,6,45,1,0"), band.received.filter { it.startsWith("2005:") })
    }

    @Test fun theSedentaryReminderAndHeartRateModeSetOnTheirScreensReachTheBand() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)
        // On each setting screen the first row of wrist_rows holds its switch as the row's second
        // child.
        fun tapSwitch(screen: android.app.Activity) =
            (screen.findViewById<android.view.ViewGroup>(R.id.wrist_rows).getChildAt(0) as android.view.ViewGroup).getChildAt(1).performClick()

        tapSwitch(openSetting(main, R.string.wristbandSetSedentaryReminder))
        tapSwitch(openSetting(main, R.string.wristbandSetHeartRateTest)) // automatic off: manual
        runFor(1_000)

        // Exactly one sedentary command and one heart-rate mode command must reach the band, so
        // neither switch may send twice.
        assertEquals(listOf("2004:1,40,8,30,18,0,0,1,1,1,1,1,0"), band.received.filter { it.startsWith("2004:") })
        assertEquals(listOf("2018:1"), band.received.filter { it.startsWith("2018:") })
    }

    @Test fun theRaiseToLightSwitchKeepsItsChoice() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)
        // Only one settings row shows liftIdentificationBtn visibly; the others hold it hidden or
        // not at all, hence the null-safe lookup and the visibility filter.
        fun liftSwitch(settings: android.app.Activity) = rowsOf(settings).let { rows -> (0 until rows.childCount)
            .map { rows.getChildAt(it).findViewById<com.torravel.foreign.other.widget.switchbutton.SwitchButton?>(R.id.liftIdentificationBtn) }
            .first { it?.visibility == View.VISIBLE }!! }

        liftSwitch(openSettings(main)).performClick() // off

        // The settings screen is opened again, so the switch shows the choice the app kept, not
        // the old view's state.
        assertEquals(false, liftSwitch(openSettings(main)).isChecked)
    }

    /** Opens the band's settings from the tab's band row. */
    private fun openSettings(main: MainActivity): android.app.Activity {
        // The band's row is the tab's last row.
        tabRows(main).let { it.getChildAt(it.childCount - 1).performClick() }
        return nextScreen(main)
    }

    /** Opens, from the band's settings, the screen of the setting row [title]. */
    private fun openSetting(main: MainActivity, title: Int): android.app.Activity {
        val settings = openSettings(main)
        val rows = rowsOf(settings)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.item_desc_tv)?.text == settings.getString(title) }.performClick()
        return nextScreen(settings)
    }

    @Test fun theGoalScreenOpensFromItsRowAndSendsTheGoal() {
        band.putInReach()
        val goal = openSetting(openMain(MainActivity.TAB_WRISTBAND), R.string.goal_set)

        goal.findViewById<android.widget.EditText>(R.id.wrist_goal_calories).setText("300")
        goal.findViewById<View>(R.id.wrist_goal_save).performClick()
        runFor(1_000)

        // The calories typed in go to the band unchanged in the goal command.
        assertEquals(listOf("2007:300"), band.received.filter { it.startsWith("2007:") })
    }

    private fun layOut(list: RecyclerView) {
        // Posted adapter updates land first; then a RecyclerView measured and laid out at 1080 by
        // 1920 creates the child views of the rows that fit that height.
        runFor(200)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun day(daysAgo: Int, steps: Int) = WristHealthData().apply {
        // Midnight today minus whole days in milliseconds: daysAgo 1 is yesterday's midnight.
        dayTimeStamp = DateUtils.getZeroTimeStamp(Date()) - daysAgo * 86_400_000L
        // burnCal uses integer division and distance is in metres: 4321 steps give 216 kcal and
        // 3024.7 m.
        walkStep = steps; burnCal = steps / 20; distance = steps * 0.7
        // All of the day's steps sit in one record entry at 60.
        sportRecord = "60,1,$steps;"
    }

    /** The wristband tab's rows, laid out. */
    private fun tabRows(main: MainActivity): RecyclerView {
        val rows: RecyclerView = main.findViewById(R.id.recycleView)
        layOut(rows)
        return rows
    }

    private fun bandState(main: MainActivity): String {
        val rows = tabRows(main)
        // The band's row is the tab's last row, and its state text is what the connection tests
        // read.
        return rows.getChildAt(rows.childCount - 1).findViewById<TextView>(R.id.item_state_tv).text.toString()
    }

    private fun pullToRefresh(main: MainActivity) {
        val swipe: SwipeRefreshLayout = main.findViewById(R.id.swipe_refresh)
        // The test reads the listener the screen set through the private field and calls it as a
        // finished pull would, with the spinner on as a real pull leaves it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener
        swipe.isRefreshing = true
        listener.onRefresh()
        runFor(2_000)
    }

    @Test fun openingTheTabConnectsTheBandAndShowsItConnected() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)

        // The state text and isWristReady are checked together, so a failure shows both values.
        assertEquals(listOf(main.getString(R.string.measurefragment_connected), true), listOf(bandState(main), main.isWristReady()))
        assertEquals(76, WristBandInfoRepository.getBandInfo(UserManager.getCachedUser()!!.id).batteryInfo)
    }

    @Test fun theTabOpenedAfterTheBandConnectedShowsItConnectedAndSyncs() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_MEASURE)
        // The test waits for the service to report state 1 before switching tabs, so the tab opens
        // on a band that is already connected.
        TestBackend.until { WristBleService2.getInstance(context).state == 1 }

        main.selectTab(MainActivity.TAB_WRISTBAND)
        runFor(1_000)
        // The pull makes the newly shown tab sync, which the 1006 command below shows.
        pullToRefresh(main)

        assertEquals(main.getString(R.string.measurefragment_connected), bandState(main))
        assertEquals(76, WristBandInfoRepository.getBandInfo(UserManager.getCachedUser()!!.id).batteryInfo)
        assertTrue(band.received.toString(), band.received.any { it.startsWith("1006:") })
    }

    @Test fun aPullToRefreshSavesTheBandsDaysShowsTodaysStepsAndUploadsThem() {
        val today = day(0, 4321)
        band.addDay(day(1, 8000)).addDay(today).putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)

        pullToRefresh(main)

        val userId = UserManager.getCachedUser()!!.id
        // The phone lists the newest day first, while the server gets the days oldest first, as
        // asserted below.
        assertEquals(listOf(4321, 8000), WristDataRepository.getAllData(userId).map { it.walkStep })
        val stepView: StepArcView = tabRows(main).getChildAt(0).findViewById(R.id.item_step_view)
        assertEquals(4321, stepView.steps)
        TestBackend.until { TestBackend.server.store.wristbandDays.size == 2 } // the upload runs on its own thread
        assertEquals(listOf(8000, 4321), TestBackend.server.store.wristbandDays.map { (it["walk_step"] as Number).toInt() })
        assertEquals(listOf(UserManager.getCachedUser()!!.userId.toString()), // the server's id of the user, not the phone's row
            TestBackend.server.store.wristbandDays.map { it["b_user_id"].toString() }.distinct())
        var waited = 0 // the server's ids are written back on the upload's own thread, after the server has the days
        // This gives up to 50 rounds of 20 ms of real sleep plus 100 ms of looper clock.
        while (WristDataRepository.getUnsyncedData(userId.toString()).isNotEmpty() && waited++ < 50) { Thread.sleep(20); runFor(100) }
        assertTrue(WristDataRepository.getUnsyncedData(userId.toString()).isEmpty())

        today.walkStep = 5000 // the band counts on; the next pull sends its days again
        pullToRefresh(main)
        TestBackend.until { TestBackend.server.store.wristbandDays.any { (it["walk_step"] as Number).toInt() == 5000 } }
        assertEquals(listOf(8000, 5000), TestBackend.server.store.wristbandDays.map { (it["walk_step"] as Number).toInt() }) // one row a day
    }

    @Test fun unbindingTheBandPulledAtSignInTellsTheServerAndForgetsIt() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)
        val rows = rowsOf(openSettings(main))
        // The unbind row is last; scrolling to it and laying out again makes it a child the test
        // can reach.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        layOut(rows)

        rows.getChildAt(rows.childCount - 1).findViewById<View>(R.id.item_unbind_tv).performClick()
        (ShadowDialog.getLatestDialog() as com.torravel.foreign.other.widget.dialog.MessageDialog).buttonViews[1].performClick()

        // The test waits for the server to drop the device row and then for the phone's stored
        // wristband device to go.
        TestBackend.until { TestBackend.server.store.devices.isEmpty() }
        TestBackend.until { app.data.storage.TorraVelDeviceRepository().getWristDevice() == null }
    }

    @Test fun theUpgradeRowDownloadsTheNewFirmwareAndHandsItToTheDfuLibrary() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)
        val zip = ByteArray(3000) { (it * 5).toByte() }
        // Version 6 is above the firmware 5 in the band's info, so the upgrade row should offer a
        // new version; down_url points back at the test server.
        TestBackend.server.store.wristFirmwares.add(mutableMapOf("internal_model" to "0001", "version" to 6,
            "down_url" to TestBackend.server.url() + "/firmware/band-6.zip", "file" to zip))
        val settings = openSettings(main)
        val rows = rowsOf(settings)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        layOut(rows)
        val upgrade = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView?>(R.id.item_desc_tv)?.text == settings.getString(R.string.wristbandSetEquipmentUpgrade) }
        // The version check is asynchronous, so the test waits until the row shows the new-version
        // text before tapping it.
        TestBackend.until { upgrade.findViewById<TextView>(R.id.item_state_tv).text.toString() == settings.getString(R.string.wrist_new_version) }

        upgrade.performClick()
        TestBackend.until { shadowOf(settings).peekNextStartedActivity() != null }
        nextScreen(settings) // downloads the file, then asks the band into its bootloader (1012)

        var dfu: Intent? = null
        // Each poll drains the recorded service starts until WristOTAService appears; other starts
        // are thrown away, and a found intent is kept across polls.
        TestBackend.until {
            dfu = dfu ?: generateSequence { shadowOf(context as Application).nextStartedService }
                .firstOrNull { it.component?.className == WristOTAService::class.java.name }
            dfu != null
        }
        assertEquals("C8:0F:10:00:00:02", dfu!!.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS)) // the bootloader, at MAC + 1
        // The file handed to the DFU library holds exactly the bytes the server served.
        assertArrayEquals(zip, java.io.File(dfu!!.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)!!).readBytes())
    }

    @Test fun openingTheTabPullsTheDaysTheServerKeepsForTheUser() {
        val main = openMain(MainActivity.TAB_MEASURE)
        // The server keeps timestamps in seconds: today's midnight divided by 1000, less 86_400,
        // is yesterday.
        TestBackend.server.store.wristbandDays.add(mutableMapOf("b_user_id" to UserManager.getCachedUser()!!.userId.toString(),
            "server_row_id" to 7, "day_time_stamp" to DateUtils.getZeroTimeStamp(Date()) / 1000 - 86_400, "walk_step" to 6543))

        main.selectTab(MainActivity.TAB_WRISTBAND)

        // The test waits until the phone has stored exactly that one day, so no band sync can have
        // added others.
        TestBackend.until { WristDataRepository.getAllData(UserManager.getCachedUser()!!.id).map { it.walkStep } == listOf(6543) }
    }

    /** Starts the screen that [from] has just asked for, laid out. */
    private fun nextScreen(from: android.app.Activity): android.app.Activity {
        // nextStartedActivity takes the intent off the queue, so each call builds the next screen
        // asked for.
        val intent = shadowOf(from).nextStartedActivity
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className)
            as Class<android.app.Activity>, intent).setup()
        screens.add(controller)
        // 200 ms lets the new screen's posted work run before the caller reads it.
        runFor(200)
        return controller.get()
    }

    private fun rowsOf(screen: android.app.Activity): RecyclerView =
        screen.findViewById<RecyclerView>(R.id.wrist_list_rv).also { layOut(it) }

    /** Syncs [days] from the band and opens the screen behind the tab's [row] (its view [viewId], or the row). */
    private fun syncAndOpen(row: Int, viewId: Int, vararg days: WristHealthData): android.app.Activity {
        days.forEach { band.addDay(it) }
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)
        pullToRefresh(main)
        // A viewId of 0 clicks the whole row; otherwise it clicks that view inside the row.
        tabRows(main).getChildAt(row).let { if (viewId == 0) it.performClick() else it.findViewById<View>(viewId).performClick() }
        return nextScreen(main)
    }

    @Test fun theActivityScreenShowsTodayByQuarterHoursAndADayOpensItsTotals() {
        // Today's record puts 4000 steps at 60 and 321 at 75.
        val active = syncAndOpen(0, R.id.item_float_ll, day(1, 8000), day(0, 4321).apply { sportRecord = "60,1,4000;75,1,321;" })

        val rows = rowsOf(active)
        val bars = rows.getChildAt(0).findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.item_chart).data.getDataSetByIndex(0)
        assertEquals(listOf(4000f, 321f), (0 until bars.entryCount).map { bars.getEntryForIndex(it).y }.filter { it > 0 })
        // The bar's x is the record's minute divided by 15: 60 gives 4 and 75 gives 5.
        assertEquals(listOf(4f, 5f), (0 until bars.entryCount).map { bars.getEntryForIndex(it) }.filter { it.y > 0 }.map { it.x }) // 01:00, 01:15
        val today = com.torravel.foreign.wrist.widget.DateTitleFormatter.formatTitle(DateUtils.dateToString(Date()))
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_list_time_tv)?.text?.toString() == today }.findViewById<View>(R.id.item_list).performClick()
        // 4321 steps, 4321 / 20 = 216 kcal, and 3024.7 m shown as 3.02 km.
        assertEquals("4321  216 kcal  3.02 km", nextScreen(active).findViewById<TextView>(R.id.wrist_data_tv).text.toString())
    }

    @Test fun theActivityStatisticsSumTheStepsByWeek() {
        val active = syncAndOpen(0, R.id.item_float_ll, day(10, 3000), day(1, 8000), day(0, 4321))
        active.findViewById<View>(R.id.titleBar_right).performClick()
        val stats = nextScreen(active)

        stats.findViewById<View>(R.id.statistical_week_tv).performClick()
        val list: RecyclerView = stats.findViewById(R.id.active_detail_rv)
        layOut(list)
        val bars = list.getChildAt(0).findViewById<com.github.mikephil.charting.charts.BarChart>(R.id.item_detail_chart).data.getDataSetByIndex(0)
        // The day ten days back falls in an earlier week; the other two add up to 8000 + 4321 =
        // 12321.
        assertEquals(listOf(3000f, 12321f), (0 until bars.entryCount).map { bars.getEntryForIndex(it).y })
        // 12321 / 7 = 1760.1, shown as 1760 steps a day.
        assertEquals("1760" + stats.getString(R.string.stepUnit), list.getChildAt(0).findViewById<TextView>(R.id.item_chart_average_step_tv).text.toString())
    }

    @Test fun aNightOpensByItsSleepPeriodsAndItsWeekSumsItsStages() {
        // Row 2 of the tab opens the sleep screen.
        val sleep = syncAndOpen(2, 0, day(1, 8000).apply { deep = 100; light = 100 }, day(0, 4321).apply {
            // The night runs from 22:00 the day before (two hours before midnight) to 03:00.
            sleepStart = dayTimeStamp - 7_200_000; sleepEnd = dayTimeStamp + 10_800_000
            deep = 200; light = 150; consciousSleep = 30; sleepRecord = "120,0;270,2;300,1"
        })
        val rows = rowsOf(sleep)
        val today = com.torravel.foreign.wrist.widget.DateTitleFormatter.formatTitle(DateUtils.dateToString(Date()))
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.id == R.id.item_list && it.findViewById<TextView>(R.id.item_list_time_tv).text.toString() == today }.performClick()
        val night = rowsOf(nextScreen(sleep)).getChildAt(0)

        val chart = night.findViewById<View>(R.id.item_chart)
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { // a tap on the middle column
            // Each event touches 60% of the way across and two pixels above the chart's bottom.
            chart.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, it, chart.width * 0.6f, chart.height - 2f, 0))
        }
        // The expected range matches sleepRecord offsets of 120 and 270 minutes after the 22:00
        // start.
        assertEquals("00:00-02:30", night.findViewById<TextView>(R.id.item_time_range).text.toString())
        // The percentages are 200 / 350 = 57.1%, 150 / 350 = 42.9% and 30 / 350 = 8.6%.
        assertEquals(listOf("57.1%", "42.9%", "8.6%"), listOf(R.id.item_deep_sleep_desc_tv, R.id.item_light_sleep_desc_tv, // of 350 min asleep
            R.id.item_wake_up_desc_tv).map { night.findViewById<TextView>(it).text.toString().substringAfterLast(' ') })

        sleep.findViewById<View>(R.id.titleBar_right).performClick()
        val stats = nextScreen(sleep)
        stats.findViewById<View>(R.id.statistical_week_tv).performClick()
        val list: RecyclerView = stats.findViewById(R.id.sleep_statistical_rv)
        layOut(list)
        // The nights total 100 + 100 = 200 and 200 + 150 + 30 = 380 minutes; 580 / 2 = 290
        // minutes, which is 4 h 50.
        assertEquals("4${stats.getString(R.string.hour_small)}50${stats.getString(R.string.minute)}", // (200 + 380) / 2 nights
            list.getChildAt(0).findViewById<TextView>(R.id.item_total_sleep_tv).text.toString())
    }

    @Test fun aWeekRowOfTheHeartHistoryCountsEachReadingOfItsDaysInItsZone() {
        // DAY_OF_WEEK runs from Sunday = 1: Monday gives 7 % 7 + 7 = 7, Wednesday gives 9 % 7 + 7
        // = 9, and Sunday gives 13.
        val monday = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 7 // last week's Monday, days ago
        // This gives Monday, Tuesday and Wednesday of last week, each with its own heart-rate
        // record.
        val heart = syncAndOpen(1, 0, *listOf("1,96;2,132;3,118", "1,101;2,141", "1,92;2,84")
            .mapIndexed { i, record -> day(monday - i, 100).apply { hrRecord = record; avgHR = 90 } }.toTypedArray())

        val week = rowsOf(heart).getChildAt(1)
        // The three days hold seven readings in all, and each is counted once across the five
        // zones.
        assertEquals(listOf("1", "3", "1", "1", "1"), listOf(R.id.item_warm_up_tv, R.id.item_fat_burn_tv, R.id.item_aerobic_tv,
            R.id.item_anaerobic_tv, R.id.item_limit_tv).map { week.findViewById<TextView>(it).text.toString() })
    }

    @Test fun theZonesScreenSavesTheMaxHeartRateAndSendsItToTheBand() {
        val heart = syncAndOpen(1, 0, day(0, 4321).apply { avgHR = 70; currentHR = 75; restHR = 60; hrRecord = "60,72;120,80" })
        heart.findViewById<View>(R.id.titleBar_right).performClick()
        val zones = nextScreen(heart)

        // The switch opens an AlertDialog whose NumberPicker findPicker digs out of the window's
        // views.
        rowsOf(zones).getChildAt(0).findViewById<View>(R.id.heartRate_max_switch).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (picker.window!!.decorView.let { findPicker(it) }).value = 180
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runFor(1_000)

        assertEquals(180, ConfigPreferences.getCachedInstance().getWristBandInt("key_define_heart_rate_interval_value", 0))
        assertEquals(listOf("2013:180"), band.received.filter { it.startsWith("2013:") })
        // Row 2 shows the top zone: 90% of 180 is 162, up to 180.
        assertEquals("162～180", rowsOf(zones).getChildAt(2).findViewById<TextView>(R.id.titleValue).text.toString())
    }

    private fun findPicker(view: View): android.widget.NumberPicker =
        view as? android.widget.NumberPicker ?: (0 until (view as android.view.ViewGroup).childCount)
            .mapNotNull { i -> view.getChildAt(i).let { if (it is android.widget.NumberPicker || it is android.view.ViewGroup) runCatching { findPicker(it) }.getOrNull() else null } }.first()

    @Test fun aBandOutOfReachEndsNotFound() {
        // The band is never put in reach, so the scan finds nothing.
        val main = openMain(MainActivity.TAB_WRISTBAND)
        runFor(11_000) // the scan gives up after 10 s

        assertEquals(main.getString(R.string.unconnectedDevice), bandState(main))
        assertEquals(8, WristBleService.getConnectState(context)) // the scan stopped, nothing connected
        assertTrue(band.received.isEmpty())
    }

    @Test fun pullingToRefreshWithBluetoothOffSaysSoAndSendsNothing() {
        band.putInReach()
        val main = openMain(MainActivity.TAB_WRISTBAND)
        // Bluetooth is turned off only after the tab has connected, so only the pull meets it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)

        pullToRefresh(main)

        assertEquals(main.getString(R.string.BLEPoweredOff), ShadowToast.getTextOfLatestToast())
        assertTrue(band.received.none { it.startsWith("1006:") })
    }
}
