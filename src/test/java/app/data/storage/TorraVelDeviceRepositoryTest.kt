/*
 * Checks device binding against the test backend. signUpBob creates an account on the backend's
 * server and sets its session, so that later requests go out as that user. Each test then binds
 * scales through TorraVelDeviceRepository and compares the local rows with the server's store. The
 * second test signs in twice to show that re-storing the server's bindings on each sign-in neither
 * duplicates a bound scale nor drops one that was bound only on the phone.
 */
package app.data.storage

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.data.entity.BindRecord
import app.network.service.UserService
import app.testing.TestBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TorraVelDeviceRepositoryTest {

    /**
     * Finishes the backend that signUpBob started.
     */
    @After fun tearDown() = TestBackend.finish()

    private fun signUpBob(): Long {
        TestBackend.start()
        val signUp = ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json",
            RequestParams(mapOf("email" to "bob@example.com", "password" to "secret2")))
        // Later requests, including the bind, carry this session key; the second argument is left
        // empty.
        ApiConfig.setSession(signUp.get("terminal_user_session_key").asString, "")
        return signUp.get("id").asLong
    }

    @Test fun bindingADeviceStoresItLocallyAndOnTheServer() {
        val userId = signUpBob()
        // uploadStatus starts at 0; after a bind sent to the server, the stored row reads 2.
        val record = BindRecord().apply { mac = "C4:7C:8D:00:11:22"; useId = userId; scaleName = "QN-Scale"; internalModel = "0001"; deviceType = 0; uploadStatus = 0 }
        val params = RequestParams(mapOf("mac" to record.mac, "scale_name" to "QN-Scale", "internal_model" to "0001", "device_type" to "0"))

        // true sends the bind to the server as well as storing it locally.
        TestBackend.await(TorraVelDeviceRepository().bindDevice(record, params, true))

        val stored = TorraVelDeviceRepository().findDevice("C4:7C:8D:00:11:22", userId)
        // uploadStatus 2 is what the repository stores once the server has taken the bind.
        assertEquals(listOf<Any?>("QN-Scale", 2), listOf(stored.scaleName, stored.uploadStatus))
        // single fails unless exactly one device reached the server.
        val onServer = TestBackend.server.store.devices.single()
        assertEquals(listOf<Any?>("C4:7C:8D:00:11:22", userId, "0001"),
            listOf(onServer.mac, onServer.accountId, onServer.fields["internal_model"]))
    }

    /** Each sign-in stores the server's bindings again: a bound scale stays one row, a bind not yet sent stays too. */
    @Test fun signingInTwiceKeepsOneRowForTheBoundScale() {
        val userId = signUpBob()
        val record = BindRecord().apply { mac = "C4:7C:8D:00:11:22"; useId = userId; scaleName = "QN-Scale"; internalModel = "0001"; deviceType = 0; uploadStatus = 0 }
        TestBackend.await(TorraVelDeviceRepository().bindDevice(record, RequestParams(mapOf("mac" to record.mac,
            "scale_name" to "QN-Scale", "internal_model" to "0001", "device_type" to "0")), true))
        val pending = BindRecord().apply { mac = "C4:7C:8D:00:11:33"; useId = userId; scaleName = "QN-Scale"; internalModel = "0001"; deviceType = 0; uploadStatus = 0 }
        // false with empty params binds this scale only on the phone; the server never receives
        // it.
        TestBackend.await(TorraVelDeviceRepository().bindDevice(pending, RequestParams(), false))

        // Each of the two sign-ins stores the server's bindings again.
        repeat(2) { TestBackend.await(UserService().loginWithThirdParty("bob@example.com", "secret2", "CZ")) }

        // Each MAC appears exactly once; the list is sorted, so the order of the rows does not
        // matter.
        assertEquals(listOf("C4:7C:8D:00:11:22", "C4:7C:8D:00:11:33"), TorraVelDeviceRepository().getDevicesByUser(userId).map { it.mac }.sorted())
        assertEquals("QN-Scale", TorraVelDeviceRepository().findDevice("C4:7C:8D:00:11:22", userId).scaleName)
    }
}
