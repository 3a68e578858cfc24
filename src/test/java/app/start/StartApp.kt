package app.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.api.client.ApiClient
import app.api.client.ApiConfig
import app.api.client.RequestParams
import app.testing.TestBackend
import cz.umax.uscale.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.torravel.foreign.main.view.activity.LauncherActivity

/**
 * Starts the app as a phone would, against the stand-in server, and prints each screen it reaches:
 * `mvn -B test -Dtest=StartApp` (not part of the test run; its name is no test's).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test fun run() {
        TestBackend.start()
        println("stand-in server: ${TestBackend.server.url()}")
        ApiClient.getInstance().postRequest(ApiConfig.apiV2Url + "users/sign_up.json", RequestParams(
            mapOf("email" to "demo@example.com", "password" to "demo123", "nick_name" to "Demo")))
        var screen: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        println("screen: ${screen.javaClass.simpleName}")
        while (true) {
            // What a user does on each screen: pick English, keep the units, sign in with the demo account.
            screen.findViewById<ListView>(R.id.languageList)?.performItemClick(null, 0, 0)
            screen.findViewById<Button>(R.id.unit_next)?.performClick()
            screen.findViewById<Button>(R.id.welcome_login_btn)?.performClick()
            screen.findViewById<EditText>(R.id.login_email)?.setText("demo@example.com")
            screen.findViewById<EditText>(R.id.login_password)?.setText("demo123")
            screen.findViewById<Button>(R.id.login_btn)?.performClick()
            if (screen.javaClass.simpleName == "MainActivity") break
            val next = nextScreen(screen) ?: break
            @Suppress("UNCHECKED_CAST")
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            println("screen: ${screen.javaClass.simpleName}")
        }
        TestBackend.finish()
    }

    private fun nextScreen(from: Activity): Intent? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }
}
