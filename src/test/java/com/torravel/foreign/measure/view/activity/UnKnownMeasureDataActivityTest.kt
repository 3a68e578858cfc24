package com.torravel.foreign.measure.view.activity

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.mine.next
import app.scale.main.common.utils.number.NumberUtils
import app.testing.TestBackend
import app.util4.WeightUnits
import com.torravel.foreign.main.view.activity.MainActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Measurements no user owns, as the measure tab offers them: listed with their day; one is given to the
 * signed-in user and comes down to the tab, so does one given while the first one's sync still runs;
 * another is deleted, on the server.
 */
@RunWith(RobolectricTestRunner::class)
class UnKnownMeasureDataActivityTest {

    @After fun tearDown() = TestBackend.finish()

    @Test fun unassignedMeasurementsAreGivenToAUserOrDeleted() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "dan@example.com", "password" to "secret4", "nick_name" to "Dan")))
        val account = TestBackend.await(UserService().loginWithThirdParty("dan@example.com", "secret4", "CZ"))!!.get("id").asLong
        val store = TestBackend.server.store
        // as a scale sent them: seconds since 1970, and every value of the weighing
        val weighing = listOf("bodyfat", "subfat", "visfat", "water", "bmr", "bodyage", "muscle", "bmi", "bone", "gender", "height",
            "person_type", "waistline", "hip", "resistance", "protein", "fat_free_weight", "sinew", "body_shape")
            .associateWith { 0 } + mapOf("scale_name" to "QN-Scale", "internal_model" to "0001")
        val first = store.addUnassignedMeasurement(account, weighing + mapOf("weight" to 70.5, "time_stamp" to 1_700_000_000L))
        val second = store.addUnassignedMeasurement(account, weighing + mapOf("weight" to 82.0, "time_stamp" to 1_700_000_600L))
        val third = store.addUnassignedMeasurement(account, weighing + mapOf("weight" to 90.0, "time_stamp" to 1_700_001_200L))
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        val root = main.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        TestBackend.until { main.findViewById<View>(R.id.unknown_rl)?.visibility == View.VISIBLE }

        main.findViewById<View>(R.id.unknown_btn).performClick()
        val screen = next<UnKnownMeasureDataActivity>(main)
        val rows = screen.findViewById<LinearLayout>(R.id.unknown_data_list)
        val users = screen.findViewById<RadioGroup>(R.id.unknown_user_list)
        // the day of 1 700 000 000 s (14 November 2023, the 15th east of UTC+2)
        assertTrue((rows.getChildAt(0) as CheckBox).text.toString(), (rows.getChildAt(0) as CheckBox).text.startsWith("2023-11-1"))

        (rows.getChildAt(0) as CheckBox).isChecked = true
        (users.getChildAt(0) as RadioButton).isChecked = true
        screen.findViewById<View>(R.id.unknown_assign).performClick()
        // the main thread waits while the background pool answers; the first assign's sync is held at the server
        val pool = TestBackend.pool
        fun answered(what: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while ((!what() || pool.activeCount > 0 || pool.queue.isNotEmpty()) && System.currentTimeMillis() < end) Thread.sleep(10)
        }
        answered { synchronized(store) { first.userId == account } }
        synchronized(store) { shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(2, rows.childCount)
        // the second is given after that sync's answer, before the answer reaches the main thread
        answered { MeasuredDataRepository.findAllByUser(account).isNotEmpty() }
        (rows.getChildAt(0) as CheckBox).isChecked = true
        screen.findViewById<View>(R.id.unknown_assign).performClick()
        answered { synchronized(store) { second.userId == account } }
        TestBackend.until { rows.childCount == 1 }
        // both weighings given to the user come down to the phone; the later is the tab's latest
        TestBackend.until { MeasuredDataRepository.findAllByUser(account).map { it.weight }.sorted() == listOf(70.5f, 82f) }
        val weight = NumberUtils.format2(WeightUnits.convertWeight(context, 82f))
        TestBackend.until { main.findViewById<TextView>(R.id.first_measure_head_weight).text.startsWith(weight) }
        (rows.getChildAt(0) as CheckBox).isChecked = true
        screen.findViewById<View>(R.id.unknown_delete).performClick()
        TestBackend.until { rows.childCount == 0 }

        synchronized(store) {
            assertEquals(listOf(account, account, false), listOf(first.userId, second.userId, second.deleted))
            assertEquals(listOf(0L, true), listOf(third.userId, third.deleted))
        }
    }
}
