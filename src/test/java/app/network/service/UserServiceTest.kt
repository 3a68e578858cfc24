/*
 * Checks what a successful loginWithThirdParty leaves behind. The session key the server issued
 * must be mapped there to the returned id, saved in SystemConfigHelper and set on ApiConfig. The
 * area code passed in must be saved too, and the current user row must match the account.
 */
package app.network.service

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.UserRepository
import app.systemconfig.SystemConfigHelper
import app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserServiceTest {

    @After fun tearDown() = TestBackend.finish()

    @Test fun signingInStoresTheSessionAndTheUser() {
        TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann", "birthday" to "1990-04-02")))

        // await blocks until the call completes; the !! fails the test at once if it yields null.
        val answer = TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))!!

        val key = answer.get("terminal_user_session_key").asString
        assertEquals(TestBackend.server.store.sessions[key], answer.get("id").asLong)
        // Both settings are read with user id 0L, the same id the sign-in test in StartRouteTest
        // reads the session with.
        assertEquals(key, SystemConfigHelper.getString("session_key", "", 0L))
        assertEquals(key, ApiConfig.sessionKey)
        assertEquals("CZ", SystemConfigHelper.getString("sp_key_area_code", "", 0L))
        val user = UserRepository().currentUser
        assertEquals(listOf<Any?>("ann@example.com", "Ann", answer.get("id").asLong),
            listOf(user.email, user.nickName, user.serverId))
    }
}
