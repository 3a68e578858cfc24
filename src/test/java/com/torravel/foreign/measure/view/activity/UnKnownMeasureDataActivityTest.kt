package com.torravel.foreign.measure.view.activity

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.mine.next
import app.testing.TestBackend
import com.torravel.foreign.main.view.activity.MainActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Measurements no user owns: one is given to the signed-in user, another deleted, on the server. */
@RunWith(RobolectricTestRunner::class)
class UnKnownMeasureDataActivityTest {

    @After fun tearDown() = TestBackend.finish()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun unassignedMeasurementsAreGivenToAUserOrDeleted() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "dan@example.com", "password" to "secret4", "nick_name" to "Dan")))
        val account = TestBackend.await(UserService().loginWithThirdParty("dan@example.com", "secret4", "CZ"))!!.get("id").asLong
        val store = TestBackend.server.store
        val first = store.addUnassignedMeasurement(account, mapOf("weight" to 70.5, "time_stamp" to 1_700_000_000L))
        val second = store.addUnassignedMeasurement(account, mapOf("weight" to 82.0, "time_stamp" to 1_700_000_600L))
        // the measure tab lists them on its head; its button opens them
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.newIntent(context)).setup().get()
        val root = main.window.decorView
        TestBackend.until {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            main.findViewById<View>(R.id.unknown_btn)?.isShown == true
        }
        main.findViewById<View>(R.id.unknown_btn).performClick()
        val screen = next<UnKnownMeasureDataActivity>(main)
        val rows = screen.findViewById<LinearLayout>(R.id.unknown_data_list)
        val users = screen.findViewById<RadioGroup>(R.id.unknown_user_list)

        (rows.getChildAt(0) as CheckBox).isChecked = true
        (users.getChildAt(0) as RadioButton).isChecked = true
        screen.findViewById<View>(R.id.unknown_assign).performClick()
        idleUntil { rows.childCount == 1 }
        (rows.getChildAt(0) as CheckBox).isChecked = true
        screen.findViewById<View>(R.id.unknown_delete).performClick()
        idleUntil { rows.childCount == 0 }

        synchronized(store) {
            assertEquals(listOf(account, false), listOf(first.userId, first.deleted))
            assertEquals(listOf(0L, true), listOf(second.userId, second.deleted))
        }
    }
}
