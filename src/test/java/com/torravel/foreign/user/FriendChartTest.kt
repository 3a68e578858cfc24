package com.torravel.foreign.user

import android.os.Looper
import android.view.View
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.chart.fragment.TrendFragment
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.FriendChartActivity
import cz.umax.uscale.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        val context = TestBackend.start()
        UserManager.clearCache()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "fay@example.com", "password" to "secret8", "nick_name" to "Fay")))
        TestBackend.await(UserService().loginWithThirdParty("fay@example.com", "secret8", "CZ"))
        val friend = UserModel().apply { id = 91; userId = 9001; nickName = "Gus"; userType = 2 }

        val screen = Robolectric.buildActivity(FriendChartActivity::class.java, FriendChartActivity.newIntent(context, friend)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.supportFragmentManager.findFragmentById(android.R.id.content) is TrendFragment)
        screen.findViewById<View>(R.id.leftImage).performClick()
        assertTrue(screen.isFinishing)
    }
}
