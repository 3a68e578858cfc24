/*
 * Drives manual weight entry end to end. A signed-in user opens the main screen, and the health
 * store is switched on through its settings screen. Two entries for the same time are then saved
 * through the add-data screen. The private enter helper opens the title bar's menu, lays out its
 * popup, taps the first row, builds the add-data screen from the captured intent, fills it and
 * saves. The test then checks the stored rows, which screen finished, the duplicate toast and the
 * single record in the health store.
 */
package app.measure.fragment

import android.os.Looper
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import com.samsung.android.sdk.healthdata.HealthDataStore
import com.torravel.foreign.system.view.activity.SHealthActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.view.activity.AddDataActivity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The tab's "+" menu opens manual entry: a weight typed in is stored and sent to the health services; the same time again is refused. */
@RunWith(RobolectricTestRunner::class)
class ManualEntryTest {

    /**
     * Resets the installed flag and removes every stored system config entry, including the sync
     * switch the test turns on, before the backend is finished.
     */
    @After fun tearDown() {
        HealthDataStore.setInstalled(false)
        SystemConfigHelper.getAll().forEach { SystemConfigHelper.remove(it.name, it.userId) }
        TestBackend.finish()
    }

    private fun enter(main: MainActivity, weight: String): AddDataActivity {
        main.findViewById<TitleBar>(R.id.titleBar).rightIv.performClick()
        val menu = shadowOf(main.application).latestPopupWindow.contentView as ViewGroup
        // Measuring and laying out the popup's content within 1080x1920 gives its RecyclerView
        // child rows for getChildAt to find.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        menu.layout(0, 0, menu.measuredWidth, menu.measuredHeight)
        (menu.getChildAt(0) as RecyclerView).getChildAt(0).performClick() // the first entry: manual entry
        // The tap only records the intent on the shadow, so the add-data screen is built from it
        // here. Each call takes one started intent off the shadow.
        val screen = Robolectric.buildActivity(AddDataActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        screen.findViewById<EditText>(R.id.add_data_weight).setText(weight)
        screen.findViewById<EditText>(R.id.add_data_time).setText("2024-05-01 08:30")
        screen.findViewById<android.view.View>(R.id.add_data_save).performClick()
        // Runs the save's posted work, so the row is stored and any toast is shown before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test fun aWeightTypedInIsStoredAndTheSameTimeIsRefused() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "hal@example.com", "password" to "secret8", "nick_name" to "Hal")))
        TestBackend.await(UserService().loginWithThirdParty("hal@example.com", "secret8", "CZ"))
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val userId = UserManager.getMasterUser()!!.userId
        // Samsung Health switched on after the tab started
        HealthDataStore.setInstalled(true)
        val health = Robolectric.buildActivity(SHealthActivity::class.java, SHealthActivity.getCallIntent(main)).setup().get()
        health.findViewById<android.view.View>(R.id.fit_connect_btn).performClick()
        // Waits until the connect button has set the sync switch, so both entries below are made
        // with it on.
        TestBackend.until { SystemConfigHelper.getBoolean("sHealth_switch", false) }

        val first = enter(main, "72.5")
        // Same time as the first entry but a different weight, so the stored list must still hold
        // only 72.5 and this screen must stay open.
        val second = enter(main, "73.0")

        val stored = MeasuredDataRepository.findAllByUser(userId)
        assertEquals(listOf(72.5f), stored.map { it.weight })
        assertEquals(listOf(true, false), listOf(first.isFinishing, second.isFinishing))
        assertEquals(second.getString(R.string.add_data_duplicate), ShadowToast.getTextOfLatestToast())
        // the weight typed in reaches the health service too
        TestBackend.until { HealthDataStore.records().size == 1 }
        assertEquals(72.5f, HealthDataStore.records().single().getFloat("weight"), 0.05f)
    }
}
