/*
 * Checks that UserDataRepository.editUser sends a changed nickname and height to the server and
 * writes them to the local user row. The test signs up and in, turns the stored current user into
 * a model, edits it and awaits the result. It then compares three copies: the returned model, the
 * local row found by local id, and the server's record found by server id.
 */
package app.network.service

import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.measure.UserRepository
import app.testing.TestBackend
import app.user.convert.UserConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserDataRepositoryTest {

    @After fun tearDown() = TestBackend.finish()

    @Test fun editingTheProfileStoresItLocallyAndOnTheServer() {
        TestBackend.start()
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann", "birthday" to "1990-04-02")))
        TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))
        val user = UserConverter().toUserModel(UserRepository().currentUser)
        user.nickName = "Annie"
        user.height = 168

        val edited = TestBackend.await(UserDataRepository().editUser(user))!!

        assertEquals(listOf<Any?>(user.id, "Annie", 168), listOf(edited.id, edited.nickName, edited.height))
        val row = UserRepository().findUser(user.id)
        // Besides the edited fields, the local row must still hold userType 0 after the edit.
        assertEquals(listOf<Any?>("Annie", 168, 0), listOf(row.nickName, row.height, row.userType))
        val onServer = TestBackend.server.store.user(user.serverId).fields
        // The server record keeps the height as a Long, so an Int 168 would not be equal to it.
        assertEquals(listOf<Any?>("Annie", 168L), listOf(onServer["nick_name"], onServer["height"]))
    }
}
