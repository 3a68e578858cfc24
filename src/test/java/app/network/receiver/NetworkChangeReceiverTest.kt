/*
 * Checks that a connectivity broadcast makes the app pull the signed-in user's measurements from
 * the server into the local store. The test creates an account with a raw sign-up post, signs in
 * through UserService to learn the server user id, and stores one weighing on the server for that
 * id; only then does it send the broadcast. The work the broadcast starts ends on other threads
 * and posts back to the main looper, so the test pumps that looper until a row appears or ten
 * seconds pass.
 */
package app.network.receiver

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.device.MeasuredDataRepository
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.user.model.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetworkChangeReceiverTest {

    /**
     * Runs after each test, a failing one too, so the backend started inside the test is always
     * shut down.
     */
    @After fun tearDown() = TestBackend.finish()

    @Test fun aConnectivityChangePullsTheSignedInUsersMeasurements() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "dee@example.com", "password" to "secret4", "nick_name" to "Dee")))
        // The id from the sign-in answer is the server's user id; the synchronize post and the
        // local lookup both key on it.
        val userId = TestBackend.await(UserService().loginWithThirdParty("dee@example.com", "secret4", "CZ"))!!.get("id").asLong
        UserManager.clearCache()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "measurements/synchronize.json", RequestParams(
            mapOf("user_id" to "$userId", "measurements" to """[{"time_stamp":1700000000,"weight":64.2,"bodyfat":21.5}]""")))

        context.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && MeasuredDataRepository.findAllByUser(userId).isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // single() fails if the pull stored nothing or stored the weighing twice; the weight must
        // match within 0.01.
        assertEquals(64.2, MeasuredDataRepository.findAllByUser(userId).single().weight.toDouble(), 0.01)
    }
}
