/*
 * Shows PickerDialog anchored to a bare view on a plain Activity. With showSwitch on, a signed-in
 * user taps the one visible SwitchButton2, and the test drives the main looper until the dialog
 * closes itself. It then checks the server's allow_notification_flag and the local master user.
 * Without showSwitch no switch is visible and no sign-in is needed; switches walks the whole view
 * tree to collect every SwitchButton2.
 */
package app.ui.picker

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.network.service.UserService
import app.testing.TestBackend
import com.torravel.foreign.other.widget.switchbutton.SwitchButton2
import com.torravel.foreign.user.model.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickerDialogTest {

    @After fun tearDown() {
        UserManager.clearCache()
        TestBackend.finish()
    }

    @Test fun switchingTheUserTypeSavesItOnTheServer() {
        TestBackend.start()
        UserManager.clearCache()
        // The sign-up goes straight to the test server so that the login below finds a known
        // account; the sign-up's answer is not checked.
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "ann@example.com", "password" to "secret1", "nick_name" to "Ann", "birthday" to "1990-04-02")))
        // await runs the main looper until the login completes and rethrows any error; the id in
        // the returned account later finds the user in the server store.
        val account = TestBackend.await(UserService().loginWithThirdParty("ann@example.com", "secret1", "CZ"))!!
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(anchor)

        val dialog = PickerDialog(activity, Color.BLUE, listOf(0 to "Share", 0 to "Type"), showSwitch = true)
        dialog.show(anchor)
        shadowOf(Looper.getMainLooper()).idle()
        val switch = switches(dialog.contentView).single { it.visibility == View.VISIBLE }
        switch.performClick()
        // The switch's save goes to the server and the dialog closes when it answers; the loop
        // idles the main looper for up to 10 s of wall time, and assertFalse below fails if the
        // dialog never closed.
        val end = System.currentTimeMillis() + 10_000
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertFalse(dialog.isShowing())
        val onServer = TestBackend.server.store.users.single { it.id == account.get("id").asLong }
        assertEquals("1", onServer.fields["allow_notification_flag"].toString())
        assertEquals(true, UserManager.getMasterUser()!!.isUserTypeEnabled())
    }

    @Test fun aPickerWithoutTheSwitchShowsNoneAndNeedsNoSignedInUser() {
        TestBackend.start()
        UserManager.clearCache()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(anchor)

        val dialog = PickerDialog(activity, Color.BLUE, listOf(0 to "Share", 0 to "Type"))
        dialog.show(anchor)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(emptyList<SwitchButton2>(), switches(dialog.contentView).filter { it.visibility == View.VISIBLE })
    }

    private fun switches(view: View): List<SwitchButton2> = when (view) {
        is SwitchButton2 -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { switches(view.getChildAt(it)) }
        else -> emptyList()
    }
}
