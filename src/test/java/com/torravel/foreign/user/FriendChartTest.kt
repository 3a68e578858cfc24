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
import app.testing.TestBackend
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.view.activity.FriendChartActivity
import cz.umax.uscale.R
import org.junit.After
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

    @Test fun theFriendsChartsShowTheTrendTabAndItsBackButtonLeaves() {
        TestBackend.start()
        val main = openMine { // Gus shares his data with Ann
            ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/second_user_sign_up.json", RequestParams(
                mapOf("email" to "gus@example.com", "password" to "secret9", "nick_name" to "Gus")))
        }
        tapRow(main.findViewById(R.id.recyclerView), R.id.mine_user_name, "Gus")

        val screen = next<FriendChartActivity>(main)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.supportFragmentManager.findFragmentById(android.R.id.content) is TrendFragment)
        screen.findViewById<View>(R.id.leftImage).performClick()
        assertTrue(screen.isFinishing)
    }
}
