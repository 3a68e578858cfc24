package com.torravel.foreign.user

import android.os.Looper
import android.view.View
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.chart.fragment.TrendFragment
import app.mine.next
import app.mine.openMine
import app.mine.tapRow
import app.mine.waitFor
import app.testing.TestBackend
import com.github.mikephil.charting.charts.LineChartWithClick
import com.google.gson.Gson
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.FriendChartActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A friend's charts: the trend tab of the friend, left by its back button. */
@RunWith(RobolectricTestRunner::class)
class FriendChartTest {

    @After fun tearDown() {
        UserManager.clearCache()
        TestBackend.finish()
    }

    /** Gus's weighing on the server comes down by his server id (his row on the phone has another) and shows on his chart. */
    @Test fun theFriendsChartsShowHisWeighingFromTheServerAndTheBackButtonLeaves() {
        TestBackend.start()
        val main = openMine { // Gus shares his data with Ann
            repeat(100) { TestBackend.server.store.nextId() } // the server's ids run ahead of the phone's rows
            ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/second_user_sign_up.json", RequestParams(
                mapOf("email" to "gus@example.com", "password" to "secret9", "nick_name" to "Gus")))
            val weighing = listOf("bodyfat", "subfat", "visfat", "water", "bmr", "bodyage", "muscle", "bmi", "bone", "gender", "height",
                "person_type", "waistline", "hip", "resistance", "protein", "fat_free_weight", "sinew", "body_shape").associateWith { 0 } +
                mapOf("scale_name" to "QN-Scale", "internal_model" to "0001", "weight" to 81.5, "time_stamp" to System.currentTimeMillis() / 1000)
            ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "measurements/synchronize.json", RequestParams(mapOf(
                "user_id" to "${TestBackend.server.store.userByEmail("gus@example.com").id}", "measurements" to Gson().toJson(listOf(weighing)))))
        }
        tapRow(main.findViewById(R.id.recyclerView), R.id.mine_user_name, "Gus")

        val screen = next<FriendChartActivity>(main)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.supportFragmentManager.findFragmentById(android.R.id.content) is TrendFragment)
        val chart = screen.findViewById<LineChartWithClick>(R.id.mChart)
        waitFor { chart.data != null } // brought down as the tab listed him and as his row was tapped
        assertEquals(81.5f, chart.data?.getDataSetByIndex(0)?.getEntryForIndex(0)?.y)
        screen.findViewById<View>(R.id.leftImage).performClick()
        assertTrue(screen.isFinishing)
    }
}
