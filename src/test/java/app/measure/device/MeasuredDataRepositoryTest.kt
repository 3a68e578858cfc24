/*
 * Checks that a measurement saved on the phone through the repository is uploaded by its sync, and
 * that the local row and the server's copy agree. The test signs up and logs in against the
 * in-process backend, then saves one model. It runs the main looper until the stored row carries a
 * server id. Finally it compares that row with the single measurement the fake server recorded.
 */
package app.measure.device

import android.os.Looper
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.measure.model.MeasuredDataModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeasuredDataRepositoryTest {

    /**
     * This pairs with the TestBackend.start() call that opens the test.
     */
    @After fun tearDown() = TestBackend.finish()

    @Test fun aSavedMeasurementIsReadBackAndReachesTheServerBySync() {
        val context = TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "cy@example.com", "password" to "secret3", "nick_name" to "Cy", "birthday" to "1985-06-01")))
        val userId = TestBackend.await(UserService().loginWithThirdParty("cy@example.com", "secret3", "CZ"))!!.get("id").asLong
        val measured = MeasuredDataModel().apply {
            this.userId = userId; timeStamp = 1_700_000_000_000L; weight = 71.5f
            scaleName = "QN-Scale"; internalModel = "0001"; water = 55.0f
        }

        MeasuredDataRepository.uploadModel(context, measured)
        // This polls for at most ten seconds of wall time. Each pass runs pending main-looper work
        // and sleeps 10 ms, and the loop stops once some stored row has a non-zero serverId.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end &&
            MeasuredDataRepository.findAllByUser(userId).none { it.serverId != 0L }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val stored = MeasuredDataRepository.findAllByUser(userId).single()
        // The store is read under its own lock. single() fails if the sync sent the measurement
        // twice or not at all.
        val onServer = synchronized(TestBackend.server.store) { TestBackend.server.store.measurements.single() }
        assertEquals(listOf<Any?>(71.5, 1_700_000_000_000L, onServer.serverId),
            listOf(stored.weight.toDouble(), stored.timeStamp, stored.serverId))
        // The server keeps time_stamp in seconds, so the phone's 1_700_000_000_000 ms arrives as
        // 1_700_000_000.
        assertEquals(listOf<Any?>(userId, 71.5, 1_700_000_000L),
            listOf(onServer.userId, (onServer.fields["weight"] as Number).toDouble(), (onServer.fields["time_stamp"] as Number).toLong()))
    }
}
